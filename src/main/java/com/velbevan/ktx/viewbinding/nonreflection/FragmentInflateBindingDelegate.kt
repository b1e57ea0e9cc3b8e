package com.velbevan.ktx.viewbinding.nonreflection

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * A fragment's view binding made by inflating (not by binding an existing view): made on the
 * first read, kept until the fragment is destroyed (then cleared through [handler]).
 */
class FragmentInflateBindingDelegate(private val inflate: (LayoutInflater) -> ViewBinding) {

    val handler = Handler(Looper.getMainLooper())

    var binding: ViewBinding? = null

    @Suppress("UNCHECKED_CAST")
    operator fun <VB : ViewBinding> getValue(thisRef: Fragment, property: KProperty<*>): VB {
        binding?.let { return it as VB }
        val made = inflate(thisRef.layoutInflater)
        binding = made
        thisRef.lifecycle.addObserver(FragmentInflateBindingObserver(this))
        return made as VB
    }
}
