/*
 * Lets the user pick a place to share. onViewCreated wires the Send button, the list and the
 * search box, then calls locate. Results from the location callback and from the geocoder's
 * background thread are posted to mainHandler, so places, selectedPosition, myLocation and keyword
 * are only changed on the main thread. showPlaces replaces the list and picks its first entry,
 * select moves the pick, and send returns the picked place. poiOf turns each place into the
 * PoiItem the row view draws, with its distance from myLocation when that is known.
 */
package com.velbevan.workplus.module.chat.fragment

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.amap.AmapLocationManager
import com.velbevan.workplus.module.chat.component.PoiItemView
import java.util.concurrent.Executors

/**
 * Picks a place to share: the device's location first, then the places found for a typed name
 * (device geocoder). Sending returns the picked place as the result extra CURRENT_LOCATION; sending
 * with nothing picked does nothing.
 */
class ShareLocationFragment : BackHandledFragment(R.layout.fragment_share_location) {

    /**
     * Replaced together with selectedPosition in showPlaces; -1 means nothing is picked.
     */
    val places = ArrayList<GetLocationInfo>()
    var selectedPosition = -1
        private set
    /**
     * Set only by a successful locate. It feeds the blank search and the row distances.
     */
    private var myLocation: GetLocationInfo? = null
    /**
     * The latest trimmed search text. It is passed to the rows and used to drop stale geocoder
     * results.
     */
    private var keyword = ""

    private lateinit var tvSend: TextView
    private lateinit var adapter: PlaceAdapter
    /**
     * Location and geocoder results arrive off the main thread and are posted here before they
     * touch views or lists.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = view.findViewById<View>(R.id.title_bar)
        titleBar.findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.share_location_title)
        titleBar.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        tvSend = titleBar.findViewById(R.id.title_bar_common_right_text)
        tvSend.visibility = View.VISIBLE
        tvSend.text = getString(R.string.share_location_send)
        tvSend.setOnClickListener { send() }

        adapter = PlaceAdapter()
        view.findViewById<RecyclerView>(R.id.rv_share_location_poi).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ShareLocationFragment.adapter
        }
        val etSearch = view.findViewById<EditText>(R.id.et_share_location_search)
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.text.toString())
                true
            } else false
        }
        // Runs before locate so Send starts disabled while selectedPosition is -1.
        refreshSend()
        locate()
    }

    /** Asks the device where it is; that place is listed first and picked. */
    private fun locate() {
        AmapLocationManager.getInstance().getLocationFlash(requireContext(), GetLocationRequest.newRequest(), null) { info ->
            mainHandler.post {
                // The result can arrive after the fragment has left; in that case nothing is
                // shown.
                if (!isAdded) return@post
                if (!info.isSuccess()) {
                    toast(R.string.share_location_fail)
                    return@post
                }
                myLocation = info
                // The device location replaces whatever is listed and becomes the pick at position
                // 0.
                showPlaces(listOf(info))
            }
        }
    }

    /** Looks the typed name up; a blank name lists the device's location again. */
    fun search(text: String) {
        keyword = text.trim()
        if (keyword.isEmpty()) {
            // A blank search lists only myLocation, or nothing if locate has not yet succeeded,
            // and then Send is disabled.
            showPlaces(listOfNotNull(myLocation))
            return
        }
        val context = requireContext().applicationContext
        val name = keyword
        // Each search gets its own executor. shutdown right after execute lets its thread end once
        // the lookup finishes, so several searches can run at the same time.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // Any exception from the geocoder gives an empty list instead of failing the search.
            val found = try {
                @Suppress("DEPRECATION")
                Geocoder(context).getFromLocationName(name, MAX_RESULTS).orEmpty().map { address ->
                    GetLocationInfo().apply {
                        errorCode = 0
                        latitude = address.latitude
                        longitude = address.longitude
                        country = address.countryName ?: ""
                        province = address.adminArea ?: ""
                        city = address.locality ?: ""
                        district = address.subLocality ?: ""
                        this.address = address.getAddressLine(0) ?: ""
                        // Missing address parts become "", and a missing feature name falls back
                        // to the typed text.
                        aoiName = address.featureName ?: name
                    }
                }
            } catch (e: Exception) {
                emptyList()
            }
            // Results are shown only while name still equals keyword. If "ab" is searched after
            // "a" and the result for "a" arrives last, that result is dropped.
            mainHandler.post { if (isAdded && name == keyword) showPlaces(found) }
        }
        executor.shutdown()
    }

    fun showPlaces(list: List<GetLocationInfo>) {
        places.clear()
        places.addAll(list)
        // A non-empty list always starts with its first entry picked.
        selectedPosition = if (places.isEmpty()) -1 else 0
        // Refreshes all rows because the selection highlight may move along with the data.
        adapter.notifyDataSetChanged()
        refreshSend()
    }

    fun select(position: Int) {
        selectedPosition = position
        // Refreshes all rows so the old pick loses its highlight and the new one gains it.
        adapter.notifyDataSetChanged()
        refreshSend()
    }

    /** Returns the picked place; false when none is picked. */
    fun send(): Boolean {
        // getOrNull covers both -1 and a position past the end.
        val place = places.getOrNull(selectedPosition) ?: return false
        mActivity.setResult(Activity.RESULT_OK, Intent().putExtra("CURRENT_LOCATION", place))
        finish()
        return true
    }

    private fun refreshSend() {
        tvSend.isEnabled = selectedPosition >= 0
    }

    private fun poiOf(place: GetLocationInfo): PoiItem {
        // Uses the address as the title when aoiName is empty.
        val title = place.aoiName.ifEmpty { place.address }
        return PoiItem("", LatLonPoint(place.latitude, place.longitude), title, place.address).apply {
            // Only set once the device location is known. distanceBetween gives metres, and toInt
            // truncates, so 152.8 becomes 152.
            myLocation?.let {
                val result = FloatArray(1)
                Location.distanceBetween(it.latitude, it.longitude, place.latitude, place.longitude, result)
                distance = result[0].toInt()
            }
        }
    }

    private inner class PlaceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = PoiItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // A plain holder is enough because binding only uses itemView cast to PoiItemView.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = places.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as PoiItemView
            // The keyword is passed with each place for the row to use.
            view.refreshView(poiOf(places[position]), null, keyword)
            view.setLocationSelected(position == selectedPosition)
            // Takes the position at click time, so the row picks the right item after list
            // changes.
            view.setOnClickListener { select(holder.bindingAdapterPosition) }
        }
    }

    companion object {
        /**
         * Limits how many geocoder matches one search can list.
         */
        private const val MAX_RESULTS = 10
    }
}
