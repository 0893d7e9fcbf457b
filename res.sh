#!/usr/bin/env bash
# Run by pom.xml in generate-sources, after the AARs are copied to target/aar: puts their classes
# on the class paths (target/classes), links the app's and their resources with Debian's aapt v1
# (R classes and target/resources.ap_) and tells Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aars" "$t/fix" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/fix/values" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
# core's R.styleable.ColorStateListItem_android_lStar stays, under a name aapt v1 accepts.
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$t/fix/values/lstar.xml"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  [ -d "$d/res" ] || continue
  # aapt v1 knows API 29 at most and none of the newer resource syntax.
  rm -rf "$d"/res/*-v[3-9][0-9]*
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr [^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
    -e 's#(<attr [^>]*)format="[^"]*"([^>]*name="android:)#\1\2#g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
    -e 's#<attr name="android:lStar"#<attr name="android_lStar"#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$t/fix" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/generated-sources/r" -name '*.java')
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.RennoDor.RandomSan
EOF
