/*
 * Checks MainActivity's own behaviour: the bottom bar choosing the fragment and title, the shown
 * section surviving recreation, app bar elevation following a scroll, the theme dialog, the stored
 * theme applied at start, and each fragment's newInstance factory. The theme tests use the
 * "Save_on_Exit" preferences file and its "Theme_val" key. Night mode is global AppCompatDelegate
 * state, so the @After hook restores follow-system after every test to keep one test's choice out
 * of the next.
 */
package com.RennoDor.RandomSan

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This runs after every test, whichever way it ended.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * This reads the app bar title.
     */
    private fun MainActivity.title() = findViewById<TextView>(R.id.textView).text.toString()

    /**
     * This returns the fragment currently hosted in the container.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

    @Test
    fun bottomBarSwitchesSectionsAndTitles() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // A fresh start opens on Coin Flip, both in the bar and in the container.
        assertEquals(R.id.fragment_Coin, bar.selectedItemId)
        assertTrue(activity.shown() is Fragment_Coin)
        // The order starts away from Coin, the shown section, and returns to it last, so each
        // selection differs from the one before.
        val sections = listOf(
            Triple(R.id.fragment_Dice, "Dice Roll", Fragment_Dice::class.java),
            Triple(R.id.fragment_Card, "Card Picker", Fragment_Card::class.java),
            Triple(R.id.fragment_Number, "Random Number", Fragment_Number::class.java),
            Triple(R.id.fragment_Coin, "Coin Flip", Fragment_Coin::class.java))
        for ((item, title, type) in sections) {
            activity.select(item)
            assertEquals(title, activity.title())
            assertTrue(type.isInstance(activity.shown()))
        }
        // showtoast puts its text into a Toast.
        activity.showtoast("hello")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shownSectionSurvivesRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().select(R.id.fragment_Card)
        controller.recreate()
        idle()
        assertEquals("Card Picker", controller.get().title())
        assertTrue(controller.get().shown() is Fragment_Card)
        // The model records the card section as index 2, which is how the section returns after
        // recreation.
        assertEquals(2, controller.get().model.fragmentindex)
    }

    @Test
    fun appBarElevationFollowsScroll() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Twenty extra coins make the coin list tall enough to scroll.
        repeat(20) { activity.click(R.id.floatbutton_addcoin) }
        val scroll = activity.findViewById<ScrollView>(R.id.scrollview_coin)
        val appBar = activity.findViewById<View>(R.id.constraintLayout2)
        // Each pair is a scroll y and the expected elevation: 200 gives 10, and going back to 0
        // gives 0.
        for ((y, elevation) in listOf(200 to 10f, 0 to 0f)) {
            scroll.scrollTo(0, y)
            activity.scrollFrame()
            assertEquals(elevation, appBar.elevation)
        }
    }

    @Test
    fun themeChoiceSetsNightModeAndIsStored() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.click(R.id.imageButton_theme)
        val dialog = latestDialog()
        assertEquals("Select Theme", dialog.title())
        // With no stored choice, item 0 is checked.
        assertEquals(0, dialog.listView.checkedItemPosition)
        // The recreation that the new mode asks for is left queued: AppCompat also asks it of the
        // activities that earlier tests left behind.
        dialog.listView.performItemClick(null, 2, 2)
        // Choosing an item closes the dialog without a button press.
        assertFalse(dialog.isShowing)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val prefs = activity.getSharedPreferences("Save_on_Exit", Context.MODE_PRIVATE)
        // Item 2 maps to MODE_NIGHT_YES and is stored as 2.
        assertEquals(2, prefs.getInt("Theme_val", -1))
    }

    @Test
    fun storedThemeIsAppliedAtStart() {
        // commit writes synchronously, so the value is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Save_on_Exit", Context.MODE_PRIVATE)
            .edit().putInt("Theme_val", 2).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The mask keeps only the night bits of uiMode.
        val night = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night)
    }

    @Test
    fun factoriesHandBothParamsToTheFragment() {
        // Every factory must put its two strings under the keys "param1" and "param2".
        for (fragment in listOf(Fragment_Coin.newInstance("a", "b"), Fragment_Dice.newInstance("a", "b"),
                Fragment_Card.newInstance("a", "b"), Fragment_Number.newInstance("a", "b"))) {
            assertEquals("a", fragment.requireArguments().getString("param1"))
            assertEquals("b", fragment.requireArguments().getString("param2"))
        }
    }
}
