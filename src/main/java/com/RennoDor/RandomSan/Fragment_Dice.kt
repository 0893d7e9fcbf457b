/*
 * Shows a grid of dice cards that the user can add, remove and roll, plus a settings dialog for
 * the maximum number of dice. The card views in diceitem and the face values in dicelist are
 * parallel lists: index i in one matches index i in the other. Faces are pushed to the
 * activity-scoped MainActivityViewModel on save and destroy, and read back in onCreateView to
 * rebuild the cards. The view model also carries the scroll position, the app bar whose elevation
 * follows it, the dice limit and the settings button this fragment binds.
 */
package com.RennoDor.RandomSan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Bundle keys that newInstance writes and onCreate reads back into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class Fragment_Dice : Fragment() {
    private lateinit var viewModel: MainActivityViewModel
    lateinit var vw : View
    lateinit var grid_ref1: GridLayout
    lateinit var grid_ref2: GridLayout
    var section_name = "Dice Roll"
    /**
     * Card views in grid order. rolldice, removedice and sizefix index this together with
     * dicelist, so both must keep the same length and order.
     */
    private val diceitem:MutableList<View> = mutableListOf()
    /**
     * Face value (1 to 6) of each card, at the same index as its view in diceitem.
     */
    private var dicelist = ArrayList<Int>()
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current faces so a recreated view can rebuild the same dice.
        viewModel.updatedicelist(dicelist)
    }
    override fun onDestroy() {
        super.onDestroy()
        viewModel.updatedicelist(dicelist)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        vw = inflater.inflate(R.layout.fragment__dice, container, false)
        grid_ref1 = vw.findViewById(R.id.gridlayout_dice_ref1)
        grid_ref2 = vw.findViewById(R.id.gridlayout_dice_ref2)
        viewModel = ViewModelProvider(requireActivity())[MainActivityViewModel::class.java]
        // A new layout was just inflated, so card views from any earlier view of this fragment are
        // dropped before cards are added again.
        diceitem.clear()
        dicelist = viewModel.dicelst

        // With saved faces, one card is rebuilt per value. Otherwise the grid starts with a single
        // die, since sizefix and removedice expect at least one card.
        if (dicelist.size > 0){
            for (face in dicelist){
                restore(vw, face)
            }
        } else {
            addmore(vw)
        }

        val rollbutton: Button = vw.findViewById(R.id.button_rolldice)
        rollbutton.setOnClickListener {
            rolldice(vw)
        }
        val addbutton: FloatingActionButton = vw.findViewById(R.id.floatbutton_adddice)
        addbutton.setOnClickListener {
            // Adding stops once the count reaches dice_max. For example, with a limit of 50 the
            // 51st tap does nothing.
            if (diceitem.size < viewModel.dice_max) {
                addmore(vw)
            }
        }
        val removebutton: FloatingActionButton = vw.findViewById(R.id.floatbutton_removedice)
        removebutton.setOnClickListener {
            removedice(vw)
        }
        val scroll: ScrollView = vw.findViewById(R.id.scrollview_dice)
        // The scroll listener only fires on a change, so the elevation is first set from the
        // stored scroll position, giving a shadow at once if the section was left scrolled down.
        if (viewModel.dice_sec_scroll > 0){
            viewModel.app_bar.elevation = 10f
        }else{
            viewModel.app_bar.elevation = 0f
        }
        scroll.setOnScrollChangeListener { _, _, _, _, _ ->
            viewModel.dice_sec_scroll = scroll.scrollY
            if (viewModel.dice_sec_scroll > 0){
                viewModel.app_bar.elevation = 10f
            }else{
                viewModel.app_bar.elevation = 0f
            }
        }
        // The settings button belongs to the activity. Each time this view is created, the click
        // is pointed at this fragment's limit dialog.
        viewModel.setting_button.setOnClickListener {
            dice_updatelimit()
        }
        return vw
    }
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Fragment_Dice().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
    /**
     * Picks a new face from 1 to 6 for every card, writes it at the card's index in dicelist and
     * animates the card to the matching image.
     */
    private fun rolldice(view: View){
        for (listitem in diceitem){
            val diceimage = listitem.findViewById<ImageView>(R.id.imageView_dice)
            val rand = (1..6).random()
            dicelist[diceitem.indexOf(listitem)] = rand
            if (rand == 1){
                rotatedice(diceimage, R.drawable.dice_face_1)
            }
            if (rand == 2){
                rotatedice(diceimage, R.drawable.dice_face_2)
            }
            if (rand == 3){
                rotatedice(diceimage, R.drawable.dice_face_3)
            }
            if (rand == 4){
                rotatedice(diceimage, R.drawable.dice_face_4)
            }
            if (rand == 5){
                rotatedice(diceimage, R.drawable.dice_face_5)
            }
            if (rand == 6){
                rotatedice(diceimage, R.drawable.dice_face_6)
            }
        }
        sizefix(view)
    }
    private fun addmore(view: View){
        val grid = view.findViewById<GridLayout>(R.id.gridlayout_dice)
        val newview: View = layoutInflater.inflate(R.layout.dice_card, null, false)
        diceitem.add(newview)
        // A new die is recorded as a six, the same default that restore uses.
        dicelist.add(6)
        grid.addView(newview)
        sizefix(view)
    }
    /**
     * Rebuilds a card from a saved face without animation. Only diceitem is appended, because the
     * value is already in dicelist.
     */
    private fun restore(view: View, num: Int = 6){
        val grid = view.findViewById<GridLayout>(R.id.gridlayout_dice)
        val newview: View = layoutInflater.inflate(R.layout.dice_card, null, false)
        val diceimg = newview.findViewById<ImageView>(R.id.imageView_dice)
        if (num == 1){
            diceimg.setImageResource(R.drawable.dice_face_1)
        }
        if (num == 2){
            diceimg.setImageResource(R.drawable.dice_face_2)
        }
        if (num == 3){
            diceimg.setImageResource(R.drawable.dice_face_3)
        }
        if (num == 4){
            diceimg.setImageResource(R.drawable.dice_face_4)
        }
        if (num == 5){
            diceimg.setImageResource(R.drawable.dice_face_5)
        }
        if (num == 6){
            diceimg.setImageResource(R.drawable.dice_face_6)
        }
        diceitem.add(newview)
        grid.addView(newview)
        sizefix(view)
    }
    private fun removedice(view: View){
        val grid = view.findViewById<GridLayout>(R.id.gridlayout_dice)
        val index = diceitem.size - 1
        // The last die is never removed, so diceitem[0] stays valid for sizefix.
        if (diceitem.size > 1) {
            grid.removeView(diceitem[index])
            dicelist.removeAt(index)
            diceitem.removeAt(index)
        }
        sizefix(view)
    }
    /**
     * A single die is drawn at three times the width and height of the reference view; two or more
     * use its exact size. More than 8 dice switch the grid to grid_ref2's layout params, and 8 or
     * fewer use grid_ref1's. For example, removing the ninth die brings back grid_ref1's layout.
     */
    private fun sizefix(view: View){
        val grid = view.findViewById<GridLayout>(R.id.gridlayout_dice)
        val diceimage = diceitem[0].findViewById<ImageView>(R.id.imageView_dice)
        val ref2 = view.findViewById<View>(R.id.view_ref2)
        val params = diceimage.layoutParams
        if (diceitem.size == 1){
            params.width = ref2.layoutParams.width * 3
            params.height = ref2.layoutParams.height * 3
        } else {
            params.width = ref2.layoutParams.width
            params.height = ref2.layoutParams.height
        }
        diceimage.layoutParams = params
        if (dicelist.size > 8){
            grid.layoutParams = grid_ref2.layoutParams
        } else {
            grid.layoutParams = grid_ref1.layoutParams
        }
    }
    /**
     * A two-stage animation of 250 ms each. First the image spins to 360 degrees, shrinks to a
     * mirrored 0.7 scale and fades out. Then the new face is set, and the image spins to -360
     * degrees and returns to full size and opacity. The rotation targets are absolute: the first
     * roll turns 0 to 360 and then back to -360, and later rolls go from -360 to 360 and back
     * again.
     */
    private fun rotatedice(imageView: ImageView, imageres: Int){
        imageView.animate()
            .setDuration(250)
            .rotation(360f)
            .scaleX(-0.7f)
            .scaleY(-0.7f)
            .alpha(0f)
            .withEndAction {
                imageView.setImageResource(imageres)
                imageView.animate()
                    .setDuration(250)
                    .rotation(-360f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
            }.start()
    }
    /**
     * Changes dice_max at once through the dialog's own buttons, not on confirmation. Plus has no
     * upper bound, minus stops at 1, Reset sets 50, and Close only dismisses. The text box is
     * refreshed after each change so it shows the current limit.
     */
    fun dice_updatelimit(){
        val builder = MaterialAlertDialogBuilder(requireContext())
        val layoutInflater = requireActivity().layoutInflater
        val dialogLayout =layoutInflater.inflate(R.layout.settings,null)
        val editTextBox = dialogLayout.findViewById<EditText>(R.id.lim_txt)
        // Long-press is turned off, so the field's text cannot be selected or pasted through the
        // long-press menu.
        editTextBox.isLongClickable = false     //Disables long click on widget
        val buttonadd = dialogLayout.findViewById<ImageButton>(R.id.lim_add)
        val buttonremove = dialogLayout.findViewById<ImageButton>(R.id.lim_remove)
        builder.setView(dialogLayout)
        builder.setTitle("Dice Max Limit")
        builder.setMessage("Warning : Increasing limit beyond '50' may cause this app to Crash.")
        builder.setNeutralButton("Reset"){_, _->
            viewModel.dice_max = 50
        }
        builder.setNegativeButton("Close"){dialog, _ ->
            dialog.cancel()
        }
        editTextBox.setText(viewModel.dice_max.toString())

        buttonadd.setOnClickListener{
            viewModel.dice_max += 1
            editTextBox.setText(viewModel.dice_max.toString())
        }
        buttonremove.setOnClickListener{
            if (viewModel.dice_max > 1) {
                viewModel.dice_max -= 1
            }
            editTextBox.setText(viewModel.dice_max.toString())
        }

        // Uses a rounded drawable as the dialog background. If the fragment has no context, the
        // background is set to null.
        builder.background = context?.getDrawable(R.drawable.round_dialog_background)
        builder.show()
    }
}
