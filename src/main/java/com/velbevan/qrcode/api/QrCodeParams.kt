/*
 * Declares a Parcelable type that has no fields to carry.
 */
package com.velbevan.qrcode.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class QrCodeParams : Parcelable
