/*
 * Extensions for ComponentActivity that return a Lazy binding. The first read either inflates the
 * binding through the activity's layoutInflater, optionally making its root the content view, or
 * binds an existing view. Data bindings then get the activity as their lifecycle owner.
 */
package com.velbevan.ktx.viewbinding.nonreflection

import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.velbevan.ktx.activity.getRootView
import kotlin.LazyThreadSafetyMode

/**
 * viewbinding
 *
 * ktx支持方式，通过调用对应ViewBinding 的 inflate() ，
 * 并返回一个只读的ViewBinding属性，将binding属性包在Lazy代理中
 * 作为实例化Activity时的处理手段之一
 *
 * */
inline fun <T : ViewBinding> ComponentActivity.binding(
    noinline inflate: (LayoutInflater) -> T,
    setContentView: Boolean = true
) =
    lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE uses no locking, so the first read must happen on a single
        // thread, normally the main one. Until then no content view is set.
        val binding = inflate.invoke(layoutInflater)
        if (setContentView) {
            setContentView(binding.root)
        }
        if (binding is ViewDataBinding) {
            binding.lifecycleOwner = this
        }
        binding
    }

inline fun <T : ViewBinding> ComponentActivity.binding(
    noinline bind: (View) -> T
) =
    lazy(LazyThreadSafetyMode.NONE) {
        // bind receives whatever getRootView returns for this activity, so the layout must already
        // be set before the first read.
        val binding = bind.invoke(getRootView(this))
        if (binding is ViewDataBinding) {
            binding.lifecycleOwner = this
        }
        binding
    }
