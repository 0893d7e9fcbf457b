/*
 * Drives the random-number section: minimum and maximum come from edit dialogs, the multiplier
 * from a seek bar whose progress is the multiplier minus one, and the count from the add and
 * remove buttons. The results text is parsed by splitting on a comma followed by two spaces. The
 * tests check the range and multiples of drawn values, copying to the clipboard, the message for
 * an empty range, coverage of every multiple, which dialog inputs are accepted, and the count
 * limit.
 */
package com.RennoDor.RandomSan

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NumberTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.select(R.id.fragment_Number)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * For example, "12,  36" parses to [12, 36].
     */
    private fun results() = text(R.id.textView_results).split(",  ").map { it.toInt() }

    private fun enter(button: Int, title: String, value: String) {
        activity.click(button)
        val dialog = latestDialog()
        assertEquals(title, dialog.title())
        // The seek bar is hidden while an edit dialog is open and shown again once it closes.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.seekBar_multip).visibility)
        dialog.findViewById<EditText>(R.id.textobj_cardinputtext)!!.setText(value)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.seekBar_multip).visibility)
    }

    private fun setRange(from: String, upto: String, multiplier: Int) {
        enter(R.id.imageButton_from, "Enter Minimum Number", from)
        enter(R.id.imageButton_upto, "Enter Maximum Number", upto)
        // Progress 2 gives a multiplier of 3.
        activity.findViewById<SeekBar>(R.id.seekBar_multip).progress = multiplier - 1
        assertEquals("$multiplier", text(R.id.textView_multip))
    }

    @Test
    fun randomNumbersAreShownAndCopied() {
        setRange("2", "40", 3)
        // The section starts with one number, so two adds give three per draw.
        repeat(2) { activity.click(R.id.floatbutton_addnum) }
        activity.click(R.id.button_getrandom)
        assertEquals(3, results().size)
        // Each value must be a multiple of 3 between 2 and 40, so one of 3, 6, …, 39.
        assertTrue(results().all { it % 3 == 0 && it in 2..40 })

        activity.click(R.id.imageButton_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text(R.id.textView_results), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast())

        // A range that holds no multiple draws nothing and says so.
        setRange("50", "10", 1)
        activity.click(R.id.button_getrandom)
        // The message names the multiplier, the minimum and the maximum as they were entered.
        assertEquals("No multiple of 1 from 50 to 10", ShadowToast.getTextOfLatestToast())
        // The failed draw leaves the earlier three results shown.
        assertEquals(3, results().size)
    }

    @Test
    fun everyMultipleWithinTheRangeCanComeUp() {
        // Four adds give five numbers per draw, so 40 draws produce 200 values per range.
        repeat(4) { activity.click(R.id.floatbutton_addnum) }
        // From 10 the multiples of 10 up to 50 are 10 through 50; from -10 they also include -10
        // and 0.
        for ((from, lowest) in listOf("10" to 10, "-10" to -10)) {
            setRange(from, "50", 10)
            val seen = mutableSetOf<Int>()
            repeat(40) {
                activity.click(R.id.button_getrandom)
                seen += results()
            }
            // With 200 random values over at most seven multiples, a missing value is unlikely but
            // not ruled out.
            assertEquals((lowest..50 step 10).toSet(), seen)
        }
    }

    @Test
    fun editDialogsTakeOnlyNonzeroIntegers() {
        // Zero, an empty field and an 11-digit number beyond Int range are all refused, so the
        // field keeps its starting "1".
        for (value in listOf("0", "", "12345678901")) {
            enter(R.id.imageButton_from, "Enter Minimum Number", value)
            assertEquals("1", text(R.id.text_from))
        }
        enter(R.id.imageButton_from, "Enter Minimum Number", "-7")
        // A negative nonzero value is accepted as typed.
        assertEquals("-7", text(R.id.text_from))
    }

    @Test
    fun countStaysWithinZeroAndTheLimit() {
        activity.click(R.id.floatbutton_removenum)
        activity.click(R.id.button_getrandom)
        // After one removal, a draw still shows one number.
        assertEquals(1, results().size)
        activity.setLimit("Random Numbers Max Limit", 1)
        repeat(2) { activity.click(R.id.floatbutton_addnum) }
        // With the limit at 1, the results text holds two values after two more add clicks.
        assertEquals(2, results().size)
    }
}
