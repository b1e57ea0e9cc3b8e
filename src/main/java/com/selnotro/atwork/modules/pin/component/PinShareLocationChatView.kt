/*
 * Shows a pinned shared location as a static map image with a name and address, and opens a full
 * location screen when the map is tapped. setData stores the message and session, reads the
 * LocationBody under the "share_message" key, builds the map URL from its coordinates and loads it
 * with Glide. Tapping the map goes through the location-permission check and then starts
 * ShowLocationActivity with the stored activity, session identifier, message and location body.
 * Only the Activity constructor inflates the layout, attaches the listener and keeps the activity
 * needed for that launch.
 */
package com.selnotro.atwork.modules.pin.component

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.workplus.amap.AmapManager
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.androidPermission.checkRequestLocationPermissions

class PinShareLocationChatView : RelativeLayout {

    private var viewContent: LinearLayout? = null

    private var tvAddress: TextView? = null

    private var tvPoi: TextView? = null

    private var mapView: ImageView? = null

    private var message: ShareChatMessage? = null

    /**
     * Caches the decoded image on disk and shows the grey placeholder when the URL is null or the
     * load fails.
     */
    val options: RequestOptions = RequestOptions()
    .skipMemoryCache(false)
    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    .fallback(R.mipmap.loading_gray_holding)
    .error(R.mipmap.loading_gray_holding)

    private var mActivity: Activity? = null

    private var mSession: Session? = null

    constructor(activity: Activity) : super(activity) {
        mActivity = activity

        findView()
        registerListener()
    }

    /**
     * Keeps no activity and inflates nothing, so the map, the text lines and the tap action stay
     * unset.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    private fun findView() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_pin_share_location_chat, this)

        viewContent = view.findViewById(R.id.view_content)
        tvAddress = view.findViewById(R.id.tv_address_name)
        tvPoi = view.findViewById(R.id.tv_address_poi)
        mapView = view.findViewById(R.id.mapview_chat_left)

    }

    private fun registerListener() {
        mapView?.setOnClickListener {
            // The block is passed to checkRequestLocationPermissions; inside it, a missing
            // message, a body of another type or a missing activity ends it silently.
            context.checkRequestLocationPermissions {
                val locationBody = (message ?: return@checkRequestLocationPermissions).chatBody["share_message"] as? ShareChatMessage.LocationBody ?: return@checkRequestLocationPermissions
                // Uses the session stored by setData through a force-unwrap, so setData must have
                // run before the map can be tapped.
                ShowLocationActivity.startActivity(mActivity ?: return@checkRequestLocationPermissions, mSession!!.identifier, message, locationBody)
            }

        }
    }

    fun setData(message: ShareChatMessage, session: Session) {
        this.message = message
        this.mSession = session

        // A hard cast: the message must hold a LocationBody under "share_message", otherwise this
        // throws.
        val locationBody = message.chatBody["share_message"] as ShareChatMessage.LocationBody

        // 静态地图地址：经纬度 + 高德 REST key
        val imageUrl = String.format(
            UrlConstantManager.getInstance().staticMapUrl,
            "${locationBody.mLongitude},${locationBody.mLatitude}",
            AmapManager.getInstance().amapAppRestKey
        )

        // Loads into mapView with the shared options; the force-unwrap needs the layout from the
        // Activity constructor.
        Glide.with(context)
            .load(imageUrl)
            .apply(options)
            .into(mapView!!)

        tvAddress?.let {
            it.text = locationBody.mName
        }
        tvPoi?.let {
            it.text = locationBody.mAddress
        }
    }
}
