/*
 * Property delegate that, on every read, takes the Fragment's current view and reuses or creates
 * the binding cached on it through getBinding, so bind runs once per view. A data binding is
 * pointed at the view's lifecycle owner.
 */
package com.velbevan.ktx.viewbinding.nonreflection

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * 通过 bind() 从 Fragment 的 view 获取 ViewBinding
 * 1. 定义类：com.velbevan.ktx.viewbinding.nonreflection.FragmentBindingDelegate
 * 2. 使用： private val b: ChooseConfirmSimpleStyleBinding by binding(ChooseConfirmSimpleStyleBinding::bind)
 * */

class FragmentBindingDelegate<VB : ViewBinding>(
    private val bind: (View) -> VB
) {
    operator fun getValue(thisRef: Fragment, property: KProperty<*>): VB {
        val view = thisRef.view
        // Throws IllegalArgumentException when read before the fragment has a view or after that
        // view is destroyed.
        require(view != null) { "The constructor missing layout id or the property of ${property.name} has been destroyed." }
        return view.getBinding(bind).also {
            if (it is ViewDataBinding) {
                it.lifecycleOwner = thisRef.viewLifecycleOwner
            }
        }
    }

}
