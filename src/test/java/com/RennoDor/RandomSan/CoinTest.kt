/*
 * Checks the coin section, which MainActivity shows at start, by matching each grid item's
 * drawable with the model's coinlst. Even values map to heads and odd values to tails. Because a
 * flip is random, the expected faces are built from the model after the flip, not written in
 * advance.
 */
package com.RennoDor.RandomSan

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinTest {
    /**
     * Idling after setup lets the first section's fragment and its animations settle.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun faces() = activity.faces(R.id.gridlayout_coin, R.id.imageView_coin)

    @Test
    fun coinsAreAddedFlippedAndKept() {
        assertEquals(listOf(R.drawable.coin_heads), faces())
        repeat(3) { activity.click(R.id.floatbutton_addcoin) }
        activity.click(R.id.button_flipcoin)
        // For example, a coinlst of [0, 3, 2, 1] maps to heads, tails, heads, tails.
        val flipped = activity.model.coinlst.map { if (it % 2 == 0) R.drawable.coin_heads else R.drawable.coin_tails }
        assertEquals(4, flipped.size)
        assertEquals(flipped, faces())

        activity.select(R.id.fragment_Dice)
        activity.select(R.id.fragment_Coin)
        assertEquals(flipped, faces())
    }

    @Test
    fun limitCapsAddingAndOneCoinStays() {
        activity.setLimit("Coins Max Limit", 2)
        // At limit 2 the third click adds nothing.
        repeat(3) { activity.click(R.id.floatbutton_addcoin) }
        assertEquals(2, faces().size)
        // The second removal leaves the last coin in place.
        repeat(2) { activity.click(R.id.floatbutton_removecoin) }
        assertEquals(1, faces().size)
        assertEquals(1, activity.model.coinlst.size)
    }
}
