/*
 * Hosts the coin, dice, card and number fragments in one container, swapped by the bottom
 * navigation bar, and stores the user's theme choice. Each switch writes the fragment's position
 * to MainActivityViewModel. When the activity is recreated, for instance after a theme change,
 * onCreate reads that position back and reloads the same fragment. The theme value 0, 1 or 2 lives
 * in themechecked. switchtheme saves it to shared preferences, and loaddata reads it back at
 * start-up.
 */
package com.RennoDor.RandomSan

import android.os.Bundle
import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MainActivity : AppCompatActivity() {

    /**
     * Position of the shown fragment: 0 coin, 1 dice, 2 card, 3 number. The same numbers are used
     * by onCreate and by the navigation listener.
     */
    private var fragmentindex: Int = 0

    //list of fragments
    private val dice_frag = Fragment_Dice()
    private val coin_frag = Fragment_Coin()
    private val card_frag = Fragment_Card()
    private val number_frag = Fragment_Number()

    private lateinit var viewModel: MainActivityViewModel


    lateinit var textView: TextView

    private lateinit var sharedPreferences: SharedPreferences

    //variables for theme
    private var theme_pref: String = "Theme_val"
    /**
     * Index into the theme dialog's options and the value stored under theme_pref. 1 is light and
     * 2 is dark.
     */
    private var themechecked: Int = 0 //0 = default

    override fun onCreate(savedInstanceState: Bundle?) {

        // Must be assigned first, because loaddata reads it and switchtheme writes it through
        // savedata.
        sharedPreferences = getSharedPreferences("Save_on_Exit", Context.MODE_PRIVATE)

        loaddata()

        //theme user selection
        switchtheme(themechecked)

        // The saved night mode is set before super.onCreate and before the layout is inflated
        // here.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        //get button
        var buttontheme: ImageButton = findViewById(R.id.imageButton_theme)

        //call select theme
        buttontheme.setOnClickListener(){
            choosetheme()
        }

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        //get textview
        textView = findViewById(R.id.textView)

        //keep app bar, settings button and active fragment in the view model
        viewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)
        viewModel.apply {
            app_bar = findViewById(R.id.constraintLayout2)
            setting_button = findViewById(R.id.imageButton_settings)
            // The qualifier is needed because inside apply a bare fragmentindex would resolve to
            // the view model's own property and assign it to itself. A fresh view model holds 0,
            // so a first launch opens the coin fragment.
            this@MainActivity.fragmentindex = viewModel.fragmentindex
        }

        //load selected fragment
        if(fragmentindex == 0){
            //coins
            ChangeFragment(coin_frag, coin_frag.section_name, 0)
        }
        else if(fragmentindex == 1){
            //dice
            ChangeFragment(dice_frag, dice_frag.section_name, 1)
        }
        else if(fragmentindex == 2){
            //card
            ChangeFragment(card_frag, card_frag.section_name, 2)
        }
        else if(fragmentindex == 3){
            //number
            ChangeFragment(number_frag, number_frag.section_name, 3)
        }

        //navigate fragments
        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.fragment_Card ->{
                    ChangeFragment(card_frag, card_frag.section_name, 2)}
                R.id.fragment_Coin ->{
                    ChangeFragment(coin_frag, coin_frag.section_name, 0)}
                R.id.fragment_Dice ->{
                    ChangeFragment(dice_frag, dice_frag.section_name, 1)}
                R.id.fragment_Number ->{
                    ChangeFragment(number_frag, number_frag.section_name, 3)}
                else -> {}
            }
            // Returning true lets the navigation bar mark the tapped item as selected.
            true
        }
    }

    //set active fragment and set its name in the title
    private fun ChangeFragment(fragment: Fragment?, frag_name: String = "", index: Int){
        // onCreate sets textView and viewModel before the first call, since this method uses both.
        if(fragment != null){
            this.supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim)
                replace(R.id.fragmentContainerView, fragment)
                commit()
            }
            textView.text = frag_name

            //change index according to fragment
            fragmentindex = index
            // Mirrored into the view model so that a recreated activity restores this fragment
            // rather than the coin one.
            viewModel.fragmentindex = fragmentindex

        }
    }

    //function to set the theme mode from options
    private fun choosetheme(){
        val options = arrayOf("System Default", "Light Theme", "Dark Theme")
        val select_theme_dialogue = MaterialAlertDialogBuilder(this)

        select_theme_dialogue.apply{
            // which is the option's position, so it matches the values switchtheme accepts.
            // themechecked preselects the current choice.
            setSingleChoiceItems(options, themechecked) { dialog, which ->
                when(which) {
                    0 -> {
                        themechecked = which
                        switchtheme(themechecked)
                        dialog.cancel()
                    }
                    1 ->{
                        themechecked = which
                        switchtheme(themechecked)
                        dialog.cancel()
                    }
                    2 ->{
                        themechecked = which
                        switchtheme(themechecked)
                        dialog.cancel()
                    }
                }
            }

            setTitle("Select Theme")
            background = getDrawable(R.drawable.round_dialog_background)
            show()
        }

    }

    //switch theme active
    private fun switchtheme(themeselect: Int = 0){
        // Values outside 0 to 2 match no branch, so neither the night mode nor the saved value
        // changes. Example: 2 sets MODE_NIGHT_YES and stores 2, which loaddata returns on the next
        // launch.
        when(themeselect){
            0 -> { //default
                    themechecked = 0
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    delegate.applyDayNight()
                    savedata()
            }
            1 -> { //light theme
                themechecked = 1
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                delegate.applyDayNight()
                savedata()
            }
            2 -> { //dark theme
                  themechecked = 2
                  AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                  delegate.applyDayNight()
                  savedata()
            }
        }

    }

    //generic function to show toast in the app
    fun showtoast(msg: String) {
        val toast = Toast.makeText(this.applicationContext, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    //save theme
    fun savedata() {
        // apply writes the preference in the background without blocking the caller.
        sharedPreferences.edit().putInt(theme_pref, themechecked).apply()
    }

    //load theme
    fun loaddata() {
        // When nothing has been saved yet, 0 makes the app follow the system setting.
        themechecked = sharedPreferences.getInt(theme_pref, 0) //default 0
    }
}
