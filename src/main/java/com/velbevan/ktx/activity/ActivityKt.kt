package com.velbevan.ktx.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** The root of the layout set as the activity's content. */
fun getRootView(activity: Activity): View =
    activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

val Activity.rootView: View
    @JvmName("rootViewOf")
    get() = getRootView(this)
