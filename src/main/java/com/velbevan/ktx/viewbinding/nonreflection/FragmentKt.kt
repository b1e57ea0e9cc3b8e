package com.velbevan.ktx.viewbinding.nonreflection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * viewbinding
 *
 * fragment ktx支持方式
 * 通过调用对应ViewBinding 的 bind() ，
 */
inline fun <T : ViewBinding> Fragment.binding(
    noinline bind: (View) -> T
) =
    FragmentBindingDelegate(bind)
