/*
 * Holds state that outlives activity recreation: the active fragment index, result lists, scroll
 * positions, per-section maximums and the app bar views. The update functions replace the list
 * reference with the caller's list instead of copying it.
 */
package com.RennoDor.RandomSan

import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel

class MainActivityViewModel: ViewModel() {

    var fragmentindex: Int = 0

    var dicelst: ArrayList<Int> = ArrayList()

    var coinlst: ArrayList<Int> = ArrayList()

    var cardstr: ArrayList<String> = ArrayList()

    var dice_sec_scroll: Int = 0
    var coin_sec_scroll: Int = 0
    var card_sec_scroll: Int = 0


    var coin_max: Int = 50
    var dice_max: Int = 50
    var card_max: Int = 50
    var number_max: Int = 50

    /**
     * Assigned in MainActivity.onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var setting_button: ImageButton

    lateinit var app_bar: ConstraintLayout



    fun updatedicelist(dicelist: ArrayList<Int>) {
        dicelst = dicelist
    }

    fun updatecoinlist(coinlist: ArrayList<Int>) {
        coinlst = coinlist
    }

    fun updatecardlist(cardlist: ArrayList<String>) {
        cardstr = cardlist
    }
}
