/*
 * Checks the dice section by mapping each value in the model's dicelst to a face drawable and
 * comparing the result with the grid. It also checks that app bar elevation follows the dice
 * scroll view only while dice is the shown section. A second test caps adding at a limit of 2 and
 * checks that removal stops at one die.
 */
package com.RennoDor.RandomSan

import android.view.View
import android.widget.ScrollView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiceTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.select(R.id.fragment_Dice)
    }

    /**
     * The entry at index i is the face for value i + 1.
     */
    private val faceIds = listOf(R.drawable.dice_face_1, R.drawable.dice_face_2, R.drawable.dice_face_3,
        R.drawable.dice_face_4, R.drawable.dice_face_5, R.drawable.dice_face_6)

    private fun faces() = activity.faces(R.id.gridlayout_dice, R.id.imageView_dice)

    @Test
    fun diceAreAddedRolledAndKept() {
        assertEquals(listOf(R.drawable.dice_face_6), faces())
        repeat(2) { activity.click(R.id.floatbutton_adddice) }
        activity.click(R.id.button_rolldice)
        // For example, a value of 4 gives faceIds[3], which is dice_face_4.
        val rolled = activity.model.dicelst.map { faceIds[it - 1] }
        assertEquals(3, rolled.size)
        assertEquals(rolled, faces())

        activity.select(R.id.fragment_Coin)
        activity.select(R.id.fragment_Dice)
        assertEquals(rolled, faces())

        // Scrolled down, the dice view no longer sets the app bar once another section shows.
        repeat(20) { activity.click(R.id.floatbutton_adddice) }
        // The extra twenty dice make the content tall enough to scroll to y = 200.
        val appBar = activity.findViewById<View>(R.id.constraintLayout2)
        activity.findViewById<ScrollView>(R.id.scrollview_dice).scrollTo(0, 200)
        activity.scrollFrame()
        // Once the dice view is scrolled away from the top, the app bar rises to 10.
        assertEquals(10f, appBar.elevation)
        activity.select(R.id.fragment_Number)
        activity.scrollFrame()
        assertEquals(0f, appBar.elevation)
    }

    @Test
    fun limitCapsAddingAndOneDieStays() {
        activity.setLimit("Dice Max Limit", 2)
        repeat(3) { activity.click(R.id.floatbutton_adddice) }
        assertEquals(2, faces().size)
        repeat(2) { activity.click(R.id.floatbutton_removedice) }
        assertEquals(1, faces().size)
        // Removal stops at one die, in the model as well as in the grid.
        assertEquals(1, activity.model.dicelst.size)
    }
}
