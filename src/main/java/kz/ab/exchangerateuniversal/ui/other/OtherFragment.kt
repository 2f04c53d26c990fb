/*
 * Builds a menu screen: a vertical list of text labels paired with drawable names, shown through
 * an inner RecyclerView adapter whose click handler sends each label to a navigation action or to
 * a reward dialog. initViews fills the two parallel lists from the stored current country, the
 * app's package name and the activity's rewardedOn flag. The adapter reads both lists by position,
 * so they must stay the same length and order. The lists are fields, so they outlive view
 * recreation, and mActivity must be set in onCreate before any other method runs.
 */
package kz.ab.exchangerateuniversal.ui.other

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.TinyDB

class OtherFragment : Fragment() {
    /**
     * Menu labels; the label at index i is drawn with the icon named at images[i].
     */
    private val items: MutableList<String> = ArrayList<String>()
    /**
     * Drawable resource names, turned into resource ids by name when a row is bound.
     */
    private val images: MutableList<String> = ArrayList<String>()
    private lateinit var mActivity: MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is attached to any activity other than MainActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists are empty only the first time this fragment instance gets a view, so they are
        // built once per instance rather than once per view.
        if(items.isEmpty()){
            initViews()
        }else{
            // Menu already built earlier; just reattach it to the new view
            this.view!!.findViewById<RecyclerView>(R.id.rvMenu).layoutManager = LinearLayoutManager(mActivity)
            this.view!!.findViewById<RecyclerView>(R.id.rvMenu).adapter = OtherMenuAdapter(items, images, mActivity)
        }
    }

    fun initViews(){
        val db = TinyDB(mActivity)
        // Refreshes the activity's currentCountry from TinyDB; only the value "KZT" changes this
        // menu, by adding the KASE entry.
        mActivity.currentCountry = db.getString("current_country")

        // The lists are rebuilt, not appended to, when MainActivity calls this again after a reward.
        items.clear()
        images.clear()
        items.add(getString(R.string.s_all_currencies))
        items.add(getString(R.string.s_trading_chart))
        items.add(getString(R.string.s_cryptocurrency))
        // Each condition in the label block must match its twin in the image block, or every later
        // icon shifts by one. Base menu has 6 entries; for KZT in one of the three packages with
        // rewardedOn true it has 8.
        if(mActivity.currentCountry == "KZT"){
            items.add("KASE")
        }
        items.add(getString(R.string.s_valute_archive))
        items.add(getString(R.string.stocks))
        // The ad-removal entry appears only in these three package builds, and only while
        // mActivity.rewardedOn is true.
        if(mActivity.packageName == "ab.exchangerateuz" || mActivity.packageName == "ab.exchangeratekg" || mActivity.packageName == "ab.exchangerateru") {
            if(mActivity.rewardedOn) {
                items.add(getString(R.string.turn_off_ads))
            }
        }
        items.add(getString(R.string.s_settings))

        images.add("ic_all_currencies")
        images.add("ic_trading_chart")
        images.add("ic_crypto")
        if(mActivity.currentCountry == "KZT"){
            images.add("ic_kase")
        }
        images.add("ic_archive")
        images.add("ic_stocks")
        if(mActivity.packageName == "ab.exchangerateuz" || mActivity.packageName == "ab.exchangeratekg" || mActivity.packageName == "ab.exchangerateru") {
            if(mActivity.rewardedOn) {
                images.add("ic_no_ads")
            }
        }
        images.add("ic_settings")

        // view!! throws if this runs before onViewCreated or after the view has been destroyed.
        view!!.findViewById<RecyclerView>(R.id.rvMenu).layoutManager = LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.rvMenu).adapter = OtherMenuAdapter(items, images, mActivity)
    }

    /**
     * The dialog can be dismissed by back or outside tap; only the positive button starts the
     * rewarded flow through mActivity.showRewarded.
     */
    fun createTwoButtonAlertDialog(title: String, content: String){
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.MyThemeOverlay_MaterialComponents_MaterialAlertDialog)
        dialog.setCancelable(true)
        dialog.setTitle(title)
        dialog.setMessage(content)

        dialog.setPositiveButton(getString(R.string.view_add)){ dialogInterface: DialogInterface, i: Int ->
            mActivity.showRewarded()
        }
        // Empty listener: the cancel button just closes the dialog.
        dialog.setNegativeButton(getString(R.string.cancel)){ dialogInterface: DialogInterface, i: Int ->

        }
        dialog.show()
    }

    private inner class OtherMenuViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_other_menu_item, parent, false)) {
        val txtName: TextView = itemView.findViewById<TextView>(R.id.txtField)
        val imgMenu: ImageView = itemView.findViewById<ImageView>(R.id.imgMenu)
    }

    /**
     * The item count comes from mItems alone, so mImages must be at least as long as mItems or
     * binding throws an index error.
     */
    private inner class OtherMenuAdapter(private val mItems: List<String>, private val mImages: List<String>, private val context: Context) :
        RecyclerView.Adapter<OtherMenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherMenuViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return OtherMenuViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onBindViewHolder(holder: OtherMenuViewHolder, position: Int) {
            holder.txtName.text = mItems[position]
            // For example "ic_crypto" becomes "drawable/ic_crypto", which getIdentifier resolves
            // within this app's package.
            val name = "drawable/" + mImages[position]
            // getIdentifier returns 0 when no drawable has that name.
            val imageId: Int = context.resources.getIdentifier(name, null, context.packageName)
            holder.imgMenu.setImageResource(imageId)
            holder.itemView.setOnClickListener {
                // Choosing the action by comparing the label with the localized strings, instead
                // of by position, keeps the mapping right whether or not the optional KASE and
                // ad-removal rows are present.
                val item: String = mItems[position]
                if(item == getString(R.string.s_all_currencies)){
                    try {
                        // Any exception from navigation is printed and swallowed, so a failed tap
                        // leaves the user on this screen.
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_allCurrenciesFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == getString(R.string.s_trading_chart)){
                    try {
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_tradingChartFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == getString(R.string.s_cryptocurrency)){
                    try {
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_cryptoFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == getString(R.string.s_settings)){
                    try {
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_settingsFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == "KASE"){
                    try {
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_kaseFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == getString(R.string.turn_off_ads)){
                    try {
                        val title = getString(R.string.turn_off_ads)
                        val message = getString(R.string.turn_off_message)
                        // Unlike the other entries, this one stays on the screen and opens the
                        // reward dialog.
                        createTwoButtonAlertDialog(title, message)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == getString(R.string.s_valute_archive)){
                    try {
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_archiveFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }else if(item == getString(R.string.stocks)){
                    try {
                        holder.itemView.findNavController().navigate(R.id.action_navigation_other_to_stocksFragment)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
}
