/*
 * Lets a string call UrlHandleHelper.checkEndPath on itself as a receiver.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper

fun String.checkEndPath() = UrlHandleHelper.checkEndPath(this)
