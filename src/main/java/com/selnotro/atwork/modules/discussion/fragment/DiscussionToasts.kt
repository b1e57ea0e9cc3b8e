package com.selnotro.atwork.modules.discussion.fragment

import androidx.annotation.StringRes
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.utils.ErrorHandleUtil

/*
 * The toasts of the group screens.
 */

/** Shows the text over the screen. */
fun toastOver(text: String?) = AtworkToast.showToast(text)

fun toastOver(@StringRes resId: Int) = AtworkToast.showResToast(resId)

/** Shows what went wrong in a request. */
fun toastExp(throwable: Throwable?) = ErrorHandleUtil.handleError(throwable)
