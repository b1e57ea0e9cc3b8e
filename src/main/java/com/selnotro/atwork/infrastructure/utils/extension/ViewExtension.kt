/*
 * Sets a click listener wrapped by ClickGuard.wrap; a null listener installs a wrapper that does
 * nothing.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import android.view.View

import com.selnotro.atwork.infrastructure.utils.ClickGuard

fun View.setOnClickListenerDebounce(l: View.OnClickListener?) {
    setOnClickListener(ClickGuard.wrap { view -> l?.onClick(view) })
}
