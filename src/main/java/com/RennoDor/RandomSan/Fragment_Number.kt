/*
 * Draws random integers between a From and an Upto bound, limited to multiples of a step set on a
 * seek bar, and shows them as one comma-separated list. onCreateView wires every control: the
 * bounds change through a numeric dialog in editvalues, the add and remove buttons change how many
 * extra values are drawn and redraw at once, and the copy button puts the result text on the
 * clipboard. The cap on that count lives in the activity-scoped MainActivityViewModel and is
 * edited in number_updatelimit, opened from the activity's settings button. vw, from_txt and
 * upto_txt are set in onCreateView, which must run before any draw or dialog.
 */
package com.RennoDor.RandomSan

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

class Fragment_Number : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    var section_name = "Random Number"
    private lateinit var viewModel: MainActivityViewModel
    /**
     * Number of values drawn beyond the first, so a draw shows count + 1 values; the add and
     * remove buttons keep it between 0 and viewModel.number_max.
     */
    var count = 0
    /**
     * Root view inflated in onCreateView; the dialogs and draws find their widgets through it.
     */
    lateinit var vw: View
    /**
     * Step factor for drawn values, set to seek bar progress + 1, so it starts at 1 and every
     * result is a multiple of it.
     */
    var multip=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built without newInstance, which leaves both
        // params null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        vw = inflater.inflate(R.layout.fragment__number, container, false)

        // Scoped to the activity, so number_max and the app bar and settings button views are
        // shared with it rather than owned by this fragment.
        viewModel = ViewModelProvider(requireActivity()).get(MainActivityViewModel:: class.java)

        viewModel.app_bar.setElevation(0f)

        vw.findViewById<FloatingActionButton>(R.id.floatbutton_addnum).setOnClickListener {
            // count stays within 0..number_max. Each change redraws the results at once, so the
            // shown total matches count whenever the range holds a multiple of multip.
            if (count<viewModel.number_max) {
                count++
                getrandom(vw)
            }
        }

        // The count never goes below 0, so at least one value is always drawn.
        vw.findViewById<FloatingActionButton>(R.id.floatbutton_removenum).setOnClickListener {
            if (count>0) {
                count--
                getrandom(vw)
            }
        }

        vw.findViewById<ImageButton>(R.id.imageButton_copy).setOnClickListener {
            copynumbers(vw)
        }

        vw.findViewById<Button>(R.id.button_getrandom).setOnClickListener {
            getrandom(vw)
        }

        val multipTxt=vw.findViewById<TextView>(R.id.textView_multip)
        val multipSeekbar=vw.findViewById<SeekBar>(R.id.seekBar_multip)
        multipSeekbar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?){
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 gives multip 1. The new step applies from the next draw; results
                // already shown are not redrawn.
                multip=multipSeekbar.getProgress()+1
                multipTxt.setText(multip.toString())
            }
        })

        from_txt=vw.findViewById(R.id.text_from)
        upto_txt=vw.findViewById(R.id.text_upto)

        // Long-press is disabled on both bound fields; editvalues writes them from its dialog.
        from_txt.setLongClickable(false)
        upto_txt.setLongClickable(false)

        val fromButton=vw.findViewById<ImageButton>(R.id.imageButton_from)
        val uptoButton=vw.findViewById<ImageButton>(R.id.imageButton_upto)

        fromButton.setOnClickListener {
            editvalues(from_txt,"Minimum Number")
        }
        uptoButton.setOnClickListener {
            editvalues(upto_txt,"Maximum Number")
        }

        // setOnClickListener replaces any earlier listener, so the activity's settings button
        // opens this fragment's limit dialog each time this view is created.
        viewModel.setting_button.setOnClickListener {
            number_updatelimit()
        }

        return vw
    }

    lateinit var from_txt:TextInputEditText
    lateinit var upto_txt:TextInputEditText

    @SuppressLint("SetTextI18n")
    private fun editvalues(txt: TextInputEditText, hinttxt: String){
        val multipLabel=vw.findViewById<TextView>(R.id.textView_multipleLable)
        val multipTxt=vw.findViewById<TextView>(R.id.textView_multip)
        val multipSeekbar=vw.findViewById<SeekBar>(R.id.seekBar_multip)

        // The multiplier controls stay hidden while the dialog is open; Ok, Cancel and any other
        // dismissal each show them again.
        multipLabel.setVisibility(View.GONE)
        multipTxt.setVisibility(View.GONE)
        multipSeekbar.setVisibility(View.GONE)

        val dialog = MaterialAlertDialogBuilder(requireContext())
        val inflater = this.requireActivity().layoutInflater
        val dialogLayout = inflater.inflate(R.layout.card_text_input, null)
        val dialogTextinputLayout=dialogLayout.findViewById<TextInputLayout>(R.id.textinputlayout_card)
        val dialogTextBox=dialogLayout.findViewById<EditText>(R.id.textobj_cardinputtext)
        dialogTextinputLayout.setHint(hinttxt)
        dialogTextBox.setInputType(InputType.TYPE_CLASS_NUMBER)
        // The dialog starts with the bound's current text.
        dialogTextBox.setText(txt.text)
        dialogTextBox.setLongClickable(false)

        dialog.setView(dialogLayout)
        dialog.setTitle("Enter $hinttxt")

        dialog.setPositiveButton("Ok") { _, _ ->
            val number=dialogTextBox.text.toString()
            try {
                // Only input that parses to a nonzero Int is written back; zero fails the test,
                // and empty or too large input throws and is caught, so the field keeps its value.
                if (number.toInt()<0 || number.toInt()>0){
                    txt.setText(dialogTextBox.text)
                }
            } catch (e : Exception){

            }
            multipLabel.setVisibility(View.VISIBLE)
            multipTxt.setVisibility(View.VISIBLE)
            multipSeekbar.setVisibility(View.VISIBLE)
        }

        dialog.setNegativeButton("Cancel") { dialogInterface, _ ->
            dialogInterface.cancel()
            multipLabel.setVisibility(View.VISIBLE)
            multipTxt.setVisibility(View.VISIBLE)
            multipSeekbar.setVisibility(View.VISIBLE)
        }

        // Runs on any dismissal, including back presses or outside taps, which neither button
        // callback covers.
        dialog.setOnDismissListener {
            multipLabel.setVisibility(View.VISIBLE)
            multipTxt.setVisibility(View.VISIBLE)
            multipSeekbar.setVisibility(View.VISIBLE)
        }

        dialog.setBackground(this.context?.getDrawable(R.drawable.round_dialog_background))
        dialog.show()
    }

    private fun getrandom(view: View) {
        val ptxt= view.findViewById<TextView>(R.id.textView_results)
        // Both bounds are scaled down to counts of multip: From rounded up, Upto rounded down, so
        // every drawn value times multip is a multiple of multip within From..Upto
        val f= -Math.floorDiv(-from_txt.text.toString().toInt(), multip)
        // Example: From 7, Upto 20, multip 3 gives f = -floorDiv(-7, 3) = 3 and u = floorDiv(20,
        // 3) = 6, so values come from 9, 12, 15 and 18; floorDiv rounds toward negative infinity,
        // which keeps the rounding right for negative bounds too.
        val u= Math.floorDiv(upto_txt.text.toString().toInt(), multip)
        // With no multiple of multip within From..Upto there is nothing to draw.
        if (f > u) {
            Toast.makeText(context, "No multiple of $multip from ${from_txt.text} to ${upto_txt.text}", Toast.LENGTH_SHORT).show()
            // Returning here also keeps IntRange.random() away from an empty range, where it would
            // throw.
            return
        }
        // The first value replaces the old text; each value is drawn on its own, so repeats can
        // appear.
        ptxt.text=(((f..u).random())* multip).toString()
        if(count>0) {
            // Appends count more values, for count + 1 in total, each after a comma and two
            // spaces.
            for (i in 1..count) {
                ptxt.text = ptxt.text.toString() + ",  " + (((f..u).random())* multip).toString()
            }
        }
    }

    @SuppressLint("ServiceCast")
    private fun copynumbers(view: View){
        val ptxt= view.findViewById<TextView>(R.id.textView_results)
        val clipboard:ClipboardManager=requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied content is the results text as shown, separators included; "Copy Text" is
        // only the clip's label.
        val clip=ClipData.newPlainText("Copy Text",ptxt.text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_SHORT).show()
    }

    fun number_updatelimit() {
        val dialog = MaterialAlertDialogBuilder(requireContext())
        val inflater = this.requireActivity().layoutInflater
        val dialogLayout = inflater.inflate(R.layout.settings, null)
        val dialogtxt=dialogLayout.findViewById<EditText>(R.id.lim_txt)
        dialogtxt.setLongClickable(false)
        val dialogIncrease=dialogLayout.findViewById<ImageButton>(R.id.lim_add)
        val dialogDecrease=dialogLayout.findViewById<ImageButton>(R.id.lim_remove)

        dialog.setView(dialogLayout)
        dialog.setTitle("Random Numbers Max Limit")
        dialog.setMessage("Warning : Increasing limit beyond '50' may cause this app to Crash.")

        // Reset sets the limit back to 50, and like Close it also closes the dialog.
        dialog.setNeutralButton("Reset"){ _, _ ->
            viewModel.number_max=50
        }

        dialog.setNegativeButton("Close") { dialogInterface, _ ->
            dialogInterface.cancel()
        }

        dialogtxt.setText(viewModel.number_max.toString())

        // Both buttons write straight to the view model, so each click takes effect at once with
        // no confirm step; the increase has no upper bound.
        dialogIncrease.setOnClickListener {
            viewModel.number_max++
            dialogtxt.setText(viewModel.number_max.toString())
        }

        dialogDecrease.setOnClickListener {
            // The limit never drops below 1. Lowering it leaves count unchanged, so count can stay
            // above the limit until the remove button brings it down.
            if (viewModel.number_max>1){
                viewModel.number_max--
            }
            dialogtxt.setText(viewModel.number_max.toString())
        }

        dialog.setBackground(this.context?.getDrawable(R.drawable.round_dialog_background))
        dialog.show()
    }
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Fragment_Number().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
