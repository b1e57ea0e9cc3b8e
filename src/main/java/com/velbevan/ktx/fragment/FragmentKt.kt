/*
 * Adds fragments to a container in one committed transaction. The fragment at the chosen position
 * is shown and resumed, and the rest are hidden and capped at STARTED. The root loader passes a
 * single fragment at position zero.
 */
package com.velbevan.ktx.fragment

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * Returns the existing arguments, or builds and stores a new Bundle so later calls get the same
 * one.
 */
fun Fragment.getArgumentsOrPut(defaultValue: () -> Bundle): Bundle =
    arguments ?: defaultValue().also { arguments = it }

fun FragmentActivity.loadRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId, 0, supportFragmentManager, rootFragment)
}

private fun loadFragmentsTransaction(
    @IdRes containerViewId: Int,
    showPosition: Int,
    fragmentManager: FragmentManager,
    vararg fragments: Fragment
) {
    if (fragments.isNotEmpty()) {
        fragmentManager.beginTransaction().apply {
            fragments.forEachIndexed { index, fragment ->
                if (fragment.id != containerViewId) {
                    add(containerViewId, fragment, fragment::class.java.name)
                }

                if (showPosition == index) {
                    show(fragment)
                    setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                } else {
                    hide(fragment)
                    setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                }
            }
        }.run {
            commit()
        }
    }
}
