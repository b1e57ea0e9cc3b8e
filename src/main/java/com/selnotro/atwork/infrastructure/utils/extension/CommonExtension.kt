package com.selnotro.atwork.infrastructure.utils.extension

import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import java.io.File

/** The dp value in px. */
val Float.dp2px: Int
    @JvmName("dp2pxOf")
    get() = DensityUtil.dip2px(this)

@JvmName("dp2pxOfFloat")
fun Float.getDp2px(): Int = DensityUtil.dip2px(this)

fun getDp2px(dp: Float): Int = DensityUtil.dip2px(dp)

fun getDp2px(dp: Int): Int = DensityUtil.dip2px(dp.toFloat())

/** The message to show for a failure: the server's message of a failed request, else the exception's. */
val Throwable.errorMsg: String?
    get() = if (this is HttpResultException) errorMsg.ifEmpty { message } else message

/** Whether a file exists at this path. */
fun String?.isFileExist(): Boolean = !isNullOrEmpty() && File(this).exists()

/** Whether a file or folder is at the path. */
@JvmName("isFileExistAt")
fun isFileExist(path: String?): Boolean = path.isFileExist()

@JvmName("dp2pxOfInt")
fun Int.getDp2px(): Int = DensityUtil.dip2px(this.toFloat())
