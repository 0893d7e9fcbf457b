package com.RennoDor.RandomSan

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Runs the main looper, with the clock moved on far enough for the flip and roll animations. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun MainActivity.select(item: Int) {
    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
    idle()
}

/** Robolectric draws nothing, so a scroll is dispatched as a drawn frame would. */
fun MainActivity.scrollFrame() =
    ReflectionHelpers.callInstanceMethod<Unit>(window.decorView.viewTreeObserver, "dispatchOnScrollChanged")

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** The drawable resource shown by each item of a coin or dice grid. */
fun MainActivity.faces(grid: Int, image: Int): List<Int> {
    val items = findViewById<GridLayout>(grid)
    return (0 until items.childCount).map {
        shadowOf(items.getChildAt(it).findViewById<ImageView>(image).drawable).createdFromResId
    }
}

val MainActivity.model get() = ViewModelProvider(this)[MainActivityViewModel::class.java]

fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    idle()
}

/**
 * Works the shown section's max-limit dialog: + shows 51 at once, Reset brings 50 back, - stops
 * at 1; it leaves the limit at [limit].
 */
fun MainActivity.setLimit(title: String, limit: Int) {
    click(R.id.imageButton_settings)
    var dialog = latestDialog()
    assertEquals(title, dialog.title())
    dialog.findViewById<View>(R.id.lim_add)!!.performClick()
    assertEquals("51", dialog.findViewById<EditText>(R.id.lim_txt)!!.text.toString())
    dialog.press(DialogInterface.BUTTON_NEUTRAL)

    click(R.id.imageButton_settings)
    dialog = latestDialog()
    val shown = dialog.findViewById<EditText>(R.id.lim_txt)!!
    assertEquals("50", shown.text.toString())
    repeat(60) { dialog.findViewById<View>(R.id.lim_remove)!!.performClick() }
    assertEquals("1", shown.text.toString())
    repeat(limit - 1) { dialog.findViewById<View>(R.id.lim_add)!!.performClick() }
    assertEquals("$limit", shown.text.toString())
    dialog.press(DialogInterface.BUTTON_NEGATIVE)
}
