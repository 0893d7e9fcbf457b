/*
 * Shows an editable list of text cards that the user can add, edit, delete, open, or have one
 * picked at random. Each card's text lives in cardstr and its row view in carditem, and the two
 * lists must keep the same order because edits and deletes look up a row's index to find its
 * string. The list is written to the activity's shared view model on save and destroy and read
 * back when the view is created, with the saved bundle as a fallback. The fragment also sets the
 * app bar elevation from the scroll position and takes over the shared settings button to change
 * the card limit.
 */
package com.RennoDor.RandomSan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads them
 * back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [Fragment_Card.newInstance] factory method to
 * create an instance of this fragment.
 */
class Fragment_Card : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Root of the inflated layout, set in onCreateView and passed to the row helpers so they can
     * find the card container.
     */
    lateinit var vw : View
    var section_name : String = "Card Picker"

    /**
     * Row views in display order; index i here belongs to the string at index i of cardstr.
     */
    private val carditem = mutableListOf<View>()
    private var cardstr = ArrayList<String>()
    /**
     * Assigned in onCreateView; the save and destroy callbacks use it and rely on that assignment
     * having happened.
     */
    private lateinit var viewModel: MainActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onCreateView, so when the bundle holds a list, cardstr is replaced by it
        // after the rows have already been built.
        if(savedInstanceState?.getStringArrayList("cardlist") != null){
            cardstr = savedInstanceState?.getStringArrayList("cardlist") as ArrayList<String>
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.updatecardlist(cardstr)
        // An empty list adds no key to the bundle, so the fallback in onCreateView finds null and
        // keeps the view model's empty list.
        if(cardstr.size > 0){
            outState.putStringArrayList("cardlist", cardstr)
        }
    }

    //Save changes before the fragment is destroyed
    override fun onDestroy() {
        super.onDestroy()
        viewModel.updatecardlist(cardstr)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        vw = inflater.inflate(R.layout.fragment__card, container, false)

        // Scoped to the activity, so the card list, scroll offset and limit outlive this
        // fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(MainActivityViewModel::class.java)
        // Rows are rebuilt from the view model's list on every view creation, or from the saved
        // one when a restored process left the view model empty; carditem is cleared first so each
        // rebuilt row lines up with one entry of cardstr.
        cardstr = viewModel.cardstr
        if(cardstr.size == 0) savedInstanceState?.getStringArrayList("cardlist")?.let { cardstr = it }
        carditem.clear()
        if(cardstr.size > 0){
            for (str in cardstr){
                restorecard(vw, str)
            }
        }

        vw.findViewById<FloatingActionButton>(R.id.add_card_button).setOnClickListener{
            // Clicks past the limit do nothing; with card_max at 50 and 50 rows, no dialog opens.
            // Lowering the limit never removes existing rows.
            if(carditem.size < viewModel.card_max){
                addcard(vw)
            }
        }

        vw.findViewById<Button>(R.id.button_pickcard).setOnClickListener {
            pickrandomcard()
        }

        val mViewToObserveForScrolling: ScrollView = vw.findViewById(R.id.scrollview_card)

        // Sets the elevation once from the stored offset so the bar matches the restored position
        // before any scroll event arrives.
        if(viewModel.card_sec_scroll > 0) {
            viewModel.app_bar.elevation = 10F
        } else {
            viewModel.app_bar.elevation = 0F
        }

        mViewToObserveForScrolling
            .setOnScrollChangeListener { _, _, _, _, _ ->
                viewModel.card_sec_scroll = mViewToObserveForScrolling.scrollY
                if(viewModel.card_sec_scroll > 0) {
                    viewModel.app_bar.elevation = 10F
                } else {
                    viewModel.app_bar.elevation = 0F
                }
            }

        // A view keeps only one click listener, so each time this view is created the shared
        // button is pointed at this fragment's limit dialog.
        viewModel.setting_button.setOnClickListener {
            card_updatelimit()
        }


        return vw
    }

    /**
     * Builds a row for a string that is already in cardstr, so it appends only to carditem, unlike
     * addcard, which appends to both.
     */
    private fun restorecard(view: View, str : String = "") {
        val cardlayout: LinearLayout = view.findViewById(R.id.linearlayot_card)
        // Inflated without a parent and attached to the container afterwards with addView.
        var newview = layoutInflater.inflate(R.layout.carditem_card, null)
        val textView : TextView = newview.findViewById(R.id.textView_carditem)

        newview.findViewById<ImageButton>(R.id.imagebutton_delete).setOnClickListener(){
            deletewithdialog(view,newview)
        }

        newview.findViewById<ImageButton>(R.id.imagebutton_edit).setOnClickListener(){
            editcard(newview,textView)
        }

        newview.setOnClickListener(){
            showcard(textView)
        }

        textView.text = str

        cardlayout.addView(newview)
        carditem.add(newview)
    }

    /**
     * The row and its listeners are built before the dialog opens; if the user cancels, the row is
     * never attached and neither list changes.
     */
    private fun addcard(view: View) {
        val cardlayout: LinearLayout = view.findViewById(R.id.linearlayot_card)
        var newview = layoutInflater.inflate(R.layout.carditem_card, null)
        val textView : TextView = newview.findViewById(R.id.textView_carditem)

        newview.findViewById<ImageButton>(R.id.imagebutton_delete).setOnClickListener(){
            deletewithdialog(view,newview)
        }

        newview.findViewById<ImageButton>(R.id.imagebutton_edit).setOnClickListener(){
            editcard(newview,textView)
        }

        newview.setOnClickListener(){
            showcard(textView)
        }

        val builder = MaterialAlertDialogBuilder(requireContext())

        val inflater: LayoutInflater = requireActivity().getLayoutInflater()
        val dialogLayout = inflater.inflate(R.layout.card_text_input, null)
        val edittext = dialogLayout.findViewById<EditText>(R.id.textobj_cardinputtext)

        builder.setView(dialogLayout)
        builder.setTitle("New Card")

        // The card is only added to the list once the user confirms its text
        builder.setPositiveButton("Ok") { dialog, which ->
            cardlayout.addView(newview)
            carditem.add(newview)
            textView.text = edittext.text
            // Appending to both lists keeps them paired; with two cards present, the new one gets
            // index 2 in each.
            cardstr.add(textView.text.toString())
        }

        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }

        builder.setBackground(getContext()?.getDrawable(R.drawable.round_dialog_background));
        builder.show()
    }

    private fun deletewithdialog(view: View, newview : View){
        val root: LinearLayout = view.findViewById(R.id.linearlayot_card)

        val builder = MaterialAlertDialogBuilder(requireContext())

        builder.setTitle("Delete this card ?")

        builder.setPositiveButton("Delete") { dialog, which ->
            root.removeView(newview)
            // The index must be read while the row is still in carditem; removing it first would
            // make indexOf return -1. Deleting the row at index 1 of 3 removes cardstr[1], and
            // both lists then shift down together.
            cardstr.removeAt(carditem.indexOf(newview))
            carditem.remove(newview)
        }

        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }

        builder.setBackground(getContext()?.getDrawable(R.drawable.round_dialog_background));
        builder.show()
    }

    private fun editcard(newview: View, textcomp : TextView){
        val builder = MaterialAlertDialogBuilder(requireContext())

        val inflater: LayoutInflater = requireActivity().getLayoutInflater()
        val dialogLayout = inflater.inflate(R.layout.card_text_input, null)
        val edittext = dialogLayout.findViewById<EditText>(R.id.textobj_cardinputtext)

        builder.setView(dialogLayout)
        builder.setTitle("Edit card")

        builder.setPositiveButton("Ok") { dialog, which ->
            textcomp.text = edittext.text
            // The row's position in carditem selects the matching string to overwrite.
            cardstr[carditem.indexOf(newview)] = textcomp.text.toString()
        }

        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }

        builder.setBackground(getContext()?.getDrawable(R.drawable.round_dialog_background));
        builder.show()
        // The field is filled with the current text so the dialog opens with the card's text
        // already in it.
        edittext.setText(textcomp.text)
    }

    /**
     * Copies the row's text into a read-only dialog; a plain tap uses the default title, and
     * pickrandomcard passes its own.
     */
    private fun showcard(textcomp : TextView, title : String = "Selected Card"){
        val builder = MaterialAlertDialogBuilder(requireContext())

        val inflater: LayoutInflater = requireActivity().getLayoutInflater()
        val dialogLayout = inflater.inflate(R.layout.card_show_text, null)
        val contenttext = dialogLayout.findViewById<TextView>(R.id.textView_show_text_content)
        contenttext.text = textcomp.text

        builder.setTitle(title)
        builder.setView(dialogLayout)

        builder.setNegativeButton("Ok") { dialog, which -> dialog.cancel() }

        builder.setBackground(getContext()?.getDrawable(R.drawable.round_dialog_background));
        builder.show()
    }

    private fun pickrandomcard() {
        // Kotlin's random() throws on an empty range, so nothing happens when there are no cards.
        if(carditem.size >= 1)
        {
            // The range is inclusive at both ends; with 3 rows it yields 0, 1 or 2.
            val random = (0..carditem.size - 1).random()
            val textcomp = carditem[random].findViewById<TextView>(R.id.textView_carditem)
            showcard(textcomp,"Randomly Selected Card")
        }
    }

    /**
     * The plus and minus buttons change card_max at once; Close does not undo those changes, and
     * Reset sets the limit to 50.
     */
    fun card_updatelimit(){
        val builder = MaterialAlertDialogBuilder(requireContext())

        val inflater: LayoutInflater = requireActivity().getLayoutInflater()
        val dialogLayout = inflater.inflate(R.layout.settings, null)
        val text = dialogLayout.findViewById<EditText>(R.id.lim_txt)
        text.isLongClickable = false
        val add = dialogLayout.findViewById<ImageButton>(R.id.lim_add)
        val remove = dialogLayout.findViewById<ImageButton>(R.id.lim_remove)

        builder.setView(dialogLayout)
        builder.setTitle("Cards Max Limit")
        builder.setMessage("Warning : Increasing limit beyond '50' may cause this app to Crash.")

        builder.setNeutralButton("Reset") { dialog, which ->
            viewModel.card_max = 50
        }

        builder.setNegativeButton("Close") { dialog, which -> dialog.cancel() }

        text.setText(viewModel.card_max.toString())

        add.setOnClickListener{
            viewModel.card_max = viewModel.card_max + 1
            text.setText(viewModel.card_max.toString())
        }

        remove.setOnClickListener{
            // The limit never drops below 1; pressing minus at 1 only redraws the text.
            if(viewModel.card_max > 1){
                viewModel.card_max = viewModel.card_max - 1
            }
            text.setText(viewModel.card_max.toString())
        }

        builder.setBackground(getContext()?.getDrawable(R.drawable.round_dialog_background));
        builder.show()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment Fragment_Card.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Fragment_Card().apply {
                // The two strings are stored as arguments so that onCreate can read them back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
