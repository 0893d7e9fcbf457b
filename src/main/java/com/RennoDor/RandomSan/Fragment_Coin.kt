/*
 * Shows a grid of coin cards, flips each one to a random face, and lets the user add or remove
 * coins up to a limit kept in the activity-scoped MainActivityViewModel. coinitem holds the card
 * views and coinlist holds each coin's last value at the same index. coinlist is the same list
 * object as viewModel.coinlst, so values live on when the view is rebuilt, and they are also
 * written back on save and destroy. onCreateView must run first because it sets viewModel and
 * rebuilds the cards. Every add, remove, restore and flip ends in sizefix, which resizes the first
 * coin and picks grid parameters from the coin count.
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

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class Fragment_Coin : Fragment() {
    lateinit var grid_ref1 : GridLayout
    lateinit var grid_ref2 : GridLayout
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var viewModel: MainActivityViewModel
    lateinit var vw : View
    var section_name = "Coin Flip"
    /**
     * Card views in grid order, where index i pairs with coinlist[i].
     */
    var coinitem : MutableList<View> = mutableListOf()
    /**
     * Holds one number per coin: an even value shows heads and an odd value shows tails.
     */
    private var coinlist : ArrayList<Int> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pushes the current coin values into the shared ViewModel so they can be restored later.
        viewModel.updatecoinlist(coinlist)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.updatecoinlist(coinlist)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        vw = inflater.inflate(R.layout.fragment__coin, container, false)
        grid_ref1 = vw.findViewById(R.id.gridlayout_ref1)
        grid_ref2 = vw.findViewById(R.id.gridlayout_ref2)

        viewModel = ViewModelProvider(requireActivity()).get(MainActivityViewModel::class.java)
        // Clears the views first, because the fragment instance can outlive its view; old entries
        // would shift every index against coinlist.
        coinitem.clear()
        // Rebinds to the ViewModel's list, so restore only has to add views, since the values are
        // already present.
        coinlist = viewModel.coinlst
        if (coinlist.isNotEmpty()){
            for (i in coinlist){

                restore(vw, i)

            }
        }else{
            addcoin(vw)
        }

        vw.findViewById<Button>(R.id.button_flipcoin).setOnClickListener {
            flipcoin(vw)
        }

        vw.findViewById<FloatingActionButton>(R.id.floatbutton_addcoin).setOnClickListener {
            // Stops adding at viewModel.coin_max, which the settings dialog edits.
            if (coinitem.size < viewModel.coin_max){
                addcoin(vw)
            }
        }
        vw.findViewById<FloatingActionButton>(R.id.floatbutton_removecoin).setOnClickListener {

            removecoin(vw)
        }
        viewModel.setting_button.setOnClickListener {
            coin_updatelimit()
        }

        val scrollview = vw.findViewById<ScrollView>(R.id.scrollview_coin)

            // Applies the saved scroll offset to the app bar when the view is rebuilt, so the
            // shadow matches the current scroll state.
            if (viewModel.coin_sec_scroll>0){
                viewModel.app_bar.elevation = 10F

            }else{
                viewModel.app_bar.elevation = 0F
            }
        scrollview
            .setOnScrollChangeListener { _, _, _, _, _ ->
                viewModel.coin_sec_scroll = scrollview.scrollY
                if (viewModel.coin_sec_scroll>0){
                    viewModel.app_bar.elevation = 10F
                }else{
                    viewModel.app_bar.elevation = 0F
                }
            }



        return vw

    }

    private fun flipcoin(vw: View){

        for(i in coinitem){
            val coin = i.findViewById<ImageView>(R.id.imageView_coin)
            // Values 1 to 10 give five even and five odd outcomes, so each face has an equal
            // chance. For example, 7 is odd, so the coin shows tails.
            val rand = (1..10).random()
            // indexOf gives the position of this card, which keeps the stored value aligned with
            // its view.
            coinlist[coinitem.indexOf(i)] = rand
            if (rand%2==0){
                rotatecoin(coin,R.drawable.coin_heads)
            }else{
                rotatecoin(coin,R.drawable.coin_tails)
            }

        }
        sizefix(vw)
    }
    private fun addcoin(vw: View){
        val lay = vw.findViewById<GridLayout>(R.id.gridlayout_coin)
        val view = layoutInflater.inflate(R.layout.coin_card,null,false)
        coinitem.add(view)
        // The value 2 is even, so a new coin comes back as heads if the view is restored.
        coinlist.add(2)
        lay.addView(view)
        sizefix(vw)
    }
    /**
     * Builds a card whose face comes from a stored value. It leaves coinlist untouched because the
     * value is already in it.
     */
    private fun restore(vw: View, num : Int = 0){
        val lay = vw.findViewById<GridLayout>(R.id.gridlayout_coin)
        val view = layoutInflater.inflate(R.layout.coin_card,null,false)
        val coin = view.findViewById<ImageView>(R.id.imageView_coin)
        if (num%2==0){
            coin.setImageResource(R.drawable.coin_heads)
        }else{
            coin.setImageResource(R.drawable.coin_tails)
        }

        coinitem.add(view)
        lay.addView(view)
        sizefix(vw)
    }

    private fun removecoin(vw: View){
        val lay = vw.findViewById<GridLayout>(R.id.gridlayout_coin)
        val lastindex = coinitem.size-1
        // Always keeps at least one coin, because sizefix reads coinitem[0].
        if (coinitem.size<=1){
            sizefix(vw)
        }else{
            // Removes the last coin from the grid, the values and the views together, so the
            // indexes stay paired.
            lay.removeView(coinitem[lastindex])
            coinlist.removeAt(lastindex)
            coinitem.removeAt(lastindex)

            sizefix(vw)
        }


    }


    private fun sizefix(view: View) {
        val lay = view.findViewById<GridLayout>(R.id.gridlayout_coin)
        // Only the first coin is resized, and this needs coinitem to be non-empty.
        val one = coinitem[0].findViewById<ImageView>(R.id.imageView_coin)
        val ref = view.findViewById<View>(R.id.view_ref)


        val element = one.layoutParams
        //Change settings of objects
        if (coinitem.size==1){
            element.width = ref.layoutParams.width*3
            element.height = ref.layoutParams.height*3
        }else{
            element.width = ref.layoutParams.width
            element.height = ref.layoutParams.height
        }

        one.layoutParams = element

        //Applyback changes
        if (coinlist.size>8){
            lay.layoutParams = grid_ref2.layoutParams
        }else{
            lay.layoutParams = grid_ref1.layoutParams
        }

    }


    /**
     * Animates a flip in two stages. First it tilts the image edge-on to 90 degrees while fading
     * out over 250 ms, then it swaps the image while it is invisible. After that it turns back to
     * 0 degrees and fades in over another 250 ms.
     */
    private fun rotatecoin(image: ImageView, imageres : Int){

        val animator = image.animate()
        animator.setDuration(250)
        animator.rotationX(90f)
        animator.alpha(0f)
        animator.withEndAction {
            image.setImageResource(imageres)
            val animatorfront = image.animate()
            animatorfront.setDuration(250)
            animatorfront.rotationX(0f)
            animatorfront.alpha(1f)
        }.start()
    }

    /**
     * The dialog changes viewModel.coin_max at once on each press, with no confirm step. The minus
     * button will not go below 1, Reset sets the limit to 50, and the text field shows the new
     * value after each change.
     */
    fun coin_updatelimit(){
        val builder = MaterialAlertDialogBuilder(requireContext())
        val inflater = requireActivity().layoutInflater
        val dialogLayout = inflater.inflate(R.layout.settings,null)
        val textinp = dialogLayout.findViewById<EditText>(R.id.lim_txt)
        textinp.isLongClickable = false
        val addbtn = dialogLayout.findViewById<ImageButton>(R.id.lim_add)
        val removebtn = dialogLayout.findViewById<ImageButton>(R.id.lim_remove)
        builder.setView(dialogLayout)
        builder.setTitle("Coins Max Limit")
        builder.setMessage("Warning : Increasing limit beyond '50' may cause this app to Crash.")
        builder.setNeutralButton("Reset") {_, _ ->
            viewModel.coin_max = 50
        }
        builder.setNegativeButton("Close") { dialog, _ ->
            // Respond to negative button press
            dialog.cancel()
        }

        textinp.setText(viewModel.coin_max.toString())
        addbtn.setOnClickListener {
            viewModel.coin_max+=1
            textinp.setText(viewModel.coin_max.toString())

        }
        removebtn.setOnClickListener {
            if (viewModel.coin_max>1){
                viewModel.coin_max-=1

            }
            textinp.setText(viewModel.coin_max.toString())
        }
        builder.setBackground(context?.getDrawable(R.drawable.round_dialog_background))
        builder.show()
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment Fragment_Coin.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Fragment_Coin().apply {
                // Packs the two strings into the arguments Bundle, which onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
