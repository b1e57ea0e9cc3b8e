/*
 * Callbacks a voice search view fires on missing audio permission and on recognition start.
 */
package com.selnotro.atwork.modules.search.component.searchVoice

/**
 * FloatView's handler
 */

interface OnSearchVoiceViewHandleListener {

    fun noPermission()

    fun onStart()
}
