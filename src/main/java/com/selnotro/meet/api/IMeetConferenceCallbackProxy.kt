/*
 * Declares the conference event callbacks that IMeetPlugin.addMeetSdkListener accepts; each event
 * passes its details in an untyped map.
 */
package com.selnotro.meet.api

import android.content.Context

/** The events of a running conference, as the business side listens to them. */
interface IMeetConferenceCallbackProxy {
    /**
     * extraData is nullable and no keys are fixed here, so each handler must check for every value
     * it reads.
     */
    fun onConferenceJoined(context: Context, extraData: HashMap<String, Any?>?)
    fun onConferenceTerminated(context: Context, extraData: HashMap<String, Any?>?)
    fun onConferenceWillJoin(context: Context, extraData: HashMap<String, Any?>?)
    fun onExternalInvitation(context: Context, extraData: HashMap<String, Any?>?)
    fun onNewJwtUserJoined(context: Context, extraData: HashMap<String, Any?>?)
    fun onParticipantJoined(context: Context, extraData: HashMap<String, Any?>?)
    fun onParticipantLeft(context: Context, extraData: HashMap<String, Any?>?)
    fun onReadyToClose(context: Context)
}
