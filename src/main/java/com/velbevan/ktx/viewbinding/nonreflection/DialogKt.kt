/*
 * Lazy Dialog binding inflated with the dialog's layoutInflater. setContentView runs only on the
 * property's first read, so the dialog has no content before then, and that read must stay on one
 * thread.
 */
package com.velbevan.ktx.viewbinding.nonreflection

import android.app.Dialog
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.LazyThreadSafetyMode

/**
 * viewbinding
 *
 * ktx支持方式，通过调用对应ViewBinding 的 inflate() ，
 * 并返回一个只读的ViewBinding属性，将binding属性包在Lazy代理中，
 * 首次访问时设置为 Dialog 的内容视图
 *
 * */
inline fun <T : ViewBinding> Dialog.binding(
    noinline inflate: (LayoutInflater) -> T
) =
    lazy(LazyThreadSafetyMode.NONE) {
        val binding = inflate.invoke(layoutInflater)
        setContentView(binding.root)
        binding
    }
