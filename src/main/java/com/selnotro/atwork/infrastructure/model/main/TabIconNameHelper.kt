/*
 * Maps a tab id, matched case-insensitively, to the tab's skin image names, animation file and
 * localized title. "im" and "message" resolve to the same resources, as do "contact" and
 * "contacttree".
 */
package com.selnotro.atwork.infrastructure.model.main

import com.selnotro.atwork.infrastructure.R
import com.w6s.ctxApp

/**
 * Any id outside the six listed, including "find", yields an empty string.
 */
fun doGetIconUnSelected(tabId: String): String {
    return when(tabId.lowercase()) {
        "im" -> "w6s_skin_img_tab_message"
        "contact", "contacttree" -> "w6s_skin_img_tab_contact"
        "app" -> "w6s_skin_img_tab_application"
        "me" -> "w6s_skin_img_tab_me"
        "message" -> "w6s_skin_img_tab_message"
        "workbench" -> "w6s_skin_img_tab_workbench"
        else -> ""
    }
}

/**
 * Each name is the unselected name from doGetIconUnSelected with "_selected" appended, so the two
 * lookups must keep the same set of ids.
 */
fun doGetIconSelected(tabId: String): String {
    return when(tabId.lowercase()) {
        "im" -> "w6s_skin_img_tab_message_selected"
        "contact", "contacttree" -> "w6s_skin_img_tab_contact_selected"
        "app" -> "w6s_skin_img_tab_application_selected"
        "me" -> "w6s_skin_img_tab_me_selected"
        "message" -> "w6s_skin_img_tab_message_selected"
        "workbench" -> "w6s_skin_img_tab_workbench_selected"
        else -> ""
    }
}

/**
 * Returns a bare file name, so "App" gives "application.json" with no folder prefix.
 */
fun doGetAnimationPath(tabId: String): String {
    return when(tabId.lowercase()) {
        "im" -> "im.json"
        "contact", "contacttree" -> "contact.json"
        "app" -> "application.json"
        "me" -> "me.json"
        "message" -> "im.json"
        "workbench" -> "workbench.json"
        else -> ""
    }
}

/**
 * Unlike the other lookups, this one knows "find" but not "workbench", so a workbench tab gets an
 * empty title. Titles are read from the app's string resources on every call.
 */
fun doGetTabTitle(tabId: String): String {
    return when (tabId.lowercase()) {
        "im" -> ctxApp.getString(R.string.item_chat)
        "contact", "contacttree" -> ctxApp.getString(R.string.item_contact)
        "app" -> ctxApp.getString(R.string.item_app)
        "me" -> ctxApp.getString(R.string.item_about_me)
        "find" -> ctxApp.getString(R.string.item_find)
        "message" -> ctxApp.getString(R.string.item_chat)
        else -> ""
    }
}
