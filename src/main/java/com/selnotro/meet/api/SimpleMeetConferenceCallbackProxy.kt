/*
 * Gives every callback declared here an empty body, so a subclass can override just the conference
 * events it needs while the others do nothing.
 */
package com.selnotro.meet.api

import android.content.Context

open class SimpleMeetConferenceCallbackProxy: IMeetConferenceCallbackProxy{

    override fun onConferenceJoined(context: Context, extraData: HashMap<String, Any?>?) {

    }

    override fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any?>?) {

    }

    override fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any?>?) {

    }

    override fun onExternalInvitation(context: Context, extraData: HashMap<String, Any?>?) {

    }

    override fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any?>?) {

    }

    override fun onParticipantJoined(context: Context, extraData: HashMap<String, Any?>?) {

    }

    override fun onParticipantLeft(context: Context, extraData: HashMap<String, Any?>?) {

    }

    /**
     * onReadyToClose is the only callback here without an extraData map.
     */
    override fun onReadyToClose(context: Context) {

    }

}
