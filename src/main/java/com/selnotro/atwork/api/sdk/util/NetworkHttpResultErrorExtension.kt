/*
 * Kotlin extension shorthands that pass conversions between Throwable, HttpResult and
 * HttpResultException to NetworkHttpResultErrorHandler.
 */
package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException

fun Throwable.toHttpResult(): HttpResult = NetworkHttpResultErrorHandler.toHttpResult(this)

fun HttpResult.toException(): HttpResultException = NetworkHttpResultErrorHandler.toException(this)
