/*
 * Inflates a binding with an inflater from this group's context, with the group as parent. The
 * three-argument form attaches the root to the group, and the two-argument form fits inflate
 * functions taking only inflater and parent.
 */
package com.velbevan.ktx.viewbinding.nonreflection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

inline fun <T : ViewBinding> ViewGroup.inflate(
    inflate: (LayoutInflater, ViewGroup, Boolean) -> T
): T {
    val layoutInflater = LayoutInflater.from(context)
    return inflate.invoke(layoutInflater, this, true)
}


inline fun <T : ViewBinding> ViewGroup.inflate(
    inflate: (LayoutInflater, ViewGroup) -> T
): T {
    val layoutInflater = LayoutInflater.from(context)
    return inflate.invoke(layoutInflater, this)
}
