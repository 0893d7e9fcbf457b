/*
 * Drives MainActivity's card section through its dialogs and row buttons, and checks the shown
 * rows against the view model's cardstr list. Each test gets its own activity from the field
 * initializers, and the init block switches to the card section first, so every helper can assume
 * the card list is on screen. The dialog helpers take the latest dialog from ShadowDialog, check
 * its title, type into the input field, and press a button; press also idles the looper. The tests
 * cover adding, editing, deleting and picking cards, keeping them across section switches and
 * recreation, a restore from saved state, and the count limit.
 */
package com.RennoDor.RandomSan

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CardTest {
    /**
     * setup() takes the activity through create, start, resume and visible; the controller is kept
     * so a test can recreate the activity or save its state.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * This is a getter, not a stored value, because controller.recreate() puts a new activity
     * instance behind the controller and later reads must reach that one.
     */
    private val activity get() = controller.get()

    init {
        // The init block runs after the field initializers, so the activity already exists; select
        // idles the looper, so the card fragment's view is in place before a test starts.
        activity.select(R.id.fragment_Card)
    }

    /**
     * This returns the child at that position in the card list, in display order.
     */
    private fun row(index: Int) = activity.findViewById<LinearLayout>(R.id.linearlayot_card).getChildAt(index)

    private fun rows(): List<String> {
        val list = activity.findViewById<LinearLayout>(R.id.linearlayot_card)
        // Each row's label is read in display order, so the result can be compared directly with
        // cardstr.
        return (0 until list.childCount).map { row(it).findViewById<TextView>(R.id.textView_carditem).text.toString() }
    }

    private fun enter(title: String, text: String, button: Int = DialogInterface.BUTTON_POSITIVE) {
        val dialog = latestDialog()
        // The title is checked before any typing, so a test that reached the wrong dialog fails
        // here and not on a later assertion.
        assertEquals(title, dialog.title())
        dialog.findViewById<EditText>(R.id.textobj_cardinputtext)!!.setText(text)
        dialog.press(button)
    }

    private fun add(text: String, button: Int = DialogInterface.BUTTON_POSITIVE) {
        activity.click(R.id.add_card_button)
        // Pressing the negative button closes the dialog without adding anything, which the delta
        // step relies on.
        enter("New Card", text, button)
    }

    private fun shownCard(title: String): String {
        val dialog = latestDialog()
        assertEquals(title, dialog.title())
        // This returns the body text of a show dialog once its title has matched.
        return dialog.findViewById<TextView>(R.id.textView_show_text_content)!!.text.toString()
    }

    @Test
    fun cardsAreAddedEditedDeletedPickedAndKept() {
        add("alpha")
        add("beta")
        add("gamma")
        // Cancelled with the negative button, delta never becomes a row, so three rows remain.
        add("delta", DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("alpha", "beta", "gamma"), rows())

        row(1).findViewById<View>(R.id.imagebutton_edit).performClick()
        // The edit dialog opens with the chosen row's text already in the field.
        assertEquals("beta", latestDialog().findViewById<EditText>(R.id.textobj_cardinputtext)!!.text.toString())
        enter("Edit card", "BETA")
        // Deleting row 0 after the edit removes alpha and leaves BETA and gamma.
        row(0).findViewById<View>(R.id.imagebutton_delete).performClick()
        assertEquals("Delete this card ?", latestDialog().title())
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("BETA", "gamma"), rows())
        // The model holds exactly what the list shows, in the same order.
        assertEquals(rows(), activity.model.cardstr)

        // Clicking the row itself, not one of its buttons, opens the show dialog for that card.
        row(1).performClick()
        assertEquals("gamma", shownCard("Selected Card"))
        activity.click(R.id.button_pickcard)
        // The pick is random, so the test only checks that it is one of the current rows.
        assertTrue(shownCard("Randomly Selected Card") in rows())

        // Switching away and back rebuilds the card view, which must come back with the same rows.
        activity.select(R.id.fragment_Dice)
        activity.select(R.id.fragment_Card)
        assertEquals(listOf("BETA", "gamma"), rows())
        // After recreate, idle flushes the work that recreation queued before the rows are read.
        controller.recreate()
        idle()
        assertEquals(listOf("BETA", "gamma"), rows())
        assertEquals(rows(), activity.model.cardstr)
    }

    @Test
    fun savedCardsComeBackInStepAfterTheProcessIsRestored() {
        add("alpha")
        add("beta")
        val saved = Bundle()
        // The lifecycle runs in order: pause, then save into the bundle, then stop.
        controller.pause().saveInstanceState(saved).stop()
        // A new activity, with no retained view model, stands for the restored process.
        val restored = Robolectric.buildActivity(MainActivity::class.java).create(saved)
        val restoredRows = mutableListOf<Int>()
        // The callback is registered before start, so it sees view teardown during the rest of the
        // lifecycle; false limits it to fragments of this manager, not their children.
        restored.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                // Each torn-down card view adds its row count to the list.
                if (f is Fragment_Card) restoredRows += f.vw.findViewById<LinearLayout>(R.id.linearlayot_card).childCount
            }
        }, false)
        // The saved bundle is passed to postCreate as well, finishing the restore.
        restored.start().postCreate(saved).resume().visible()
        idle()
        // Exactly one card view was torn down, and it already held both saved cards.
        assertEquals(listOf(2), restoredRows)
        assertEquals(listOf("alpha", "beta"), restored.get().model.cardstr)
    }

    @Test
    fun pickWithoutCardsShowsNothingAndLimitCapsAdding() {
        // With no cards, picking opens no dialog, so no dialog has appeared in this test.
        activity.click(R.id.button_pickcard)
        assertNull(ShadowDialog.getLatestDialog())
        activity.setLimit("Cards Max Limit", 2)
        repeat(2) { add("card $it") }
        // A third add at limit 2 leaves no open dialog, and the rows stay at two.
        activity.click(R.id.add_card_button)
        assertFalse(latestDialog().isShowing)
        assertEquals(listOf("card 0", "card 1"), rows())
    }
}
