/*
 * Caches one binding per view in tag R.id.tag_view_binding. When the tag holds nothing, bind runs
 * and its result is stored, and later calls return the stored object.
 */
package com.velbevan.ktx.viewbinding.nonreflection

import android.view.View
import androidx.viewbinding.ViewBinding
import com.velbevan.ktx.R

fun <T : ViewBinding> View.getBinding(
    bind: (View) -> T
): T {
    val viewBinding = getTag(R.id.tag_view_binding) as? T ?: run {
        val inflatedViewBinding = bind.invoke(this)
        setTag(R.id.tag_view_binding, inflatedViewBinding)
        inflatedViewBinding
    }

    return viewBinding
}
