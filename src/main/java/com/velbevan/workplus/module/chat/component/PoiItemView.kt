/*
 * Renders one location search result row for an AMap PoiItem. The title has the first occurrence
 * of the search keyword coloured. The address line is a distance label followed by the item's
 * snippet. A check marker can be shown or hidden by the list that owns the row.
 */
package com.velbevan.workplus.module.chat.component

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ComponentPoiItemBinding
import kotlin.math.roundToInt

class PoiItemView(context: Context) : RelativeLayout(context) {

    private val binding: ComponentPoiItemBinding = inflate(ComponentPoiItemBinding::inflate)

    fun refreshView(poiItem: PoiItem, myLocation: AMapLocation?, keyword: String) {

        if (TextUtils.isEmpty(keyword)) {
            binding.tvAoi.text = poiItem.title
        } else {
            val spanFraction = SpannableString(poiItem.title)
            // Case-sensitive search for the first occurrence only; when the keyword is absent the
            // plain title is shown.
            val start = poiItem.title.indexOf(keyword)
            if (start < 0) {
                binding.tvAoi.text = poiItem.title
            } else {
                spanFraction.setSpan(
                    ForegroundColorSpan(context.resources.getColor(SkinR.color.skin_secondary)),
                    start,
                    start + keyword.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvAoi.text = spanFraction
            }
        }

        // Uses the distance reported with the item unless the user's own location is known, in
        // which case the straight-line distance in metres replaces it.
        var mPlaneDist = poiItem.distance

        if (null != myLocation) {
            val lineDistance = AMapUtils.calculateLineDistance(
                LatLng(
                    poiItem.latLonPoint.latitude,
                    poiItem.latLonPoint.longitude
                ), LatLng(myLocation.latitude, myLocation.longitude)
            )
            // toInt truncates, so 99.9 m becomes 99 and falls into the under-100 branch.
            mPlaneDist = lineDistance.toInt()
        }

        // Under 100 m, "100m" is formatted into the R.string.`in` template. Over 1000 m, the value
        // is shown in km with one decimal, for example 1234 gives 12.34, rounds to 12, then 1.2km.
        // Values from 100 to 1000 are shown in metres, so exactly 1000 shows "1000m".
        val dis = if (mPlaneDist < 100)
            String.format(context.getString(R.string.`in`), "100m")
        else if (mPlaneDist > 1000) {
            val dist = mPlaneDist / 100.0f
            (dist.roundToInt() / 10.0f).toString() + "km"
        } else {
            "${mPlaneDist}m"
        }

        binding.tvAddress.text = "$dis | ${poiItem.snippet}"
    }

    /**
     * GONE removes the marker from the layout rather than leaving an empty gap.
     */
    fun setLocationSelected(selected: Boolean) {
        binding.ivLocationSelect.visibility = if (selected) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
