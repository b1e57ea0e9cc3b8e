/*
 * Shows one shared place from its arguments and offers routing to it and forwarding it.
 * onViewCreated reads the location body and message, shows the forward button only when a message
 * exists and forwarding is not turned off, fills name, address and coordinates, and wires the
 * navigate button. navigate hands the coordinates and address to routeMapLocation and shows a
 * toast when that returns false. forward opens TransferMessageActivity in FORWARD mode with the
 * message.
 */
package com.velbevan.workplus.module.chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.location.RouteMapLocationAction
import com.selnotro.atwork.modules.location.routeMapLocation
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Shows a shared place (argument BUNDLE_LOCATION_INFO): its name, address and coordinates; routes
 * to it in an installed map app; forwards its message (BUNDLE_SHARE_MESSAGE) unless
 * BUNDLE_NO_SHOW_TRANSFER is set or there is no message.
 */
class ShowLocationFragment : BackHandledFragment(R.layout.fragment_show_location) {

    /**
     * Null when the argument is missing or of another type. The fields then show "" and navigate
     * returns at once.
     */
    private var locationBody: ShareChatMessage.LocationBody? = null
    private var message: ChatPostMessage? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast turns a wrong type into null instead of throwing.
        locationBody = arguments?.getSerializable("BUNDLE_LOCATION_INFO") as? ShareChatMessage.LocationBody
        message = arguments?.getSerializable("BUNDLE_SHARE_MESSAGE") as? ChatPostMessage
        // False when the key is absent, so forwarding is allowed by default.
        val noShowTransfer = arguments?.getBoolean("BUNDLE_NO_SHOW_TRANSFER") ?: false

        val titleBar = view.findViewById<View>(R.id.title_bar)
        titleBar.findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.share_location_title)
        titleBar.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val tvForward = titleBar.findViewById<TextView>(R.id.title_bar_common_right_text)
        // Forwarding needs both a message and the flag being unset.
        if (!noShowTransfer && message != null) {
            tvForward.visibility = View.VISIBLE
            tvForward.text = getString(R.string.show_location_forward)
            tvForward.setOnClickListener { forward() }
        } else {
            tvForward.visibility = View.GONE
        }
        // The lookup tolerates a missing image; when the view exists, it is hidden.
        titleBar.findViewById<ImageView?>(R.id.title_bar_common_right_img)?.visibility = View.GONE

        val body = locationBody
        view.findViewById<TextView>(R.id.tv_show_location_name).text = body?.mName ?: ""
        view.findViewById<TextView>(R.id.tv_show_location_address).text = body?.mAddress ?: ""
        view.findViewById<TextView>(R.id.tv_show_location_coordinates).text =
            if (body == null) "" else "${getString(R.string.map_tude)}: ${body.mLatitude},${body.mLongitude}"
        view.findViewById<View>(R.id.tv_show_location_navigate).setOnClickListener { navigate() }
    }

    /** Offers the installed map apps; says so when there is none. */
    fun navigate() {
        val body = locationBody ?: return
        // routeMapLocation reports whether anything was shown, and false leads to the toast.
        val shown = routeMapLocation(mActivity, RouteMapLocationAction(body.mLatitude, body.mLongitude, body.mAddress))
        if (!shown) {
            toast(R.string.show_location_no_map_app)
        }
    }

    /** Opens the contact picker to forward the location message. */
    fun forward() {
        val msg = message ?: return
        // Forwards just this one message, in FORWARD mode.
        val action = TransferMessageControlAction(sendMessageList = listOf(msg), sendMode = TransferMessageMode.FORWARD)
        startActivity(TransferMessageActivity.getIntent(requireContext(), action))
    }
}
