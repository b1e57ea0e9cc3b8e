/*
 * Holds one scan outcome: the decoded text, the region where it was found and a suggested zoom. It
 * implements Parcelable by hand, so writeToParcel and Creator.createFromParcel must keep the same
 * field order (string, Rect, double), or the values read back will misalign.
 */
package com.velbevan.qrcode.util

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

/**
 * 扫码结果
 */
data class QrCodeResult(
    /**
     * 识别出二维码的结果字符串，此属性有可能为空
     */
    var resultText: String? = null,

    /**
     * 扫出结果的时候识别到的区域
     */
    var resultRect: Rect? = null,

    /**
     * 如果没有识别出二维码，尝试去使用该值缩放，如果该值不为1，则表示尝试使用该预设值去缩放镜头
     */
    var zoomValue: Double = 1.0
): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<QrCodeResult> = Creator()
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resultText)
        dest.writeParcelable(resultRect, flags)
        dest.writeDouble(zoomValue)
    }

    class Creator: Parcelable.Creator<QrCodeResult> {
        override fun createFromParcel(`in`: Parcel): QrCodeResult {
            return QrCodeResult(`in`.readString(), `in`.readParcelable(QrCodeResult::class.java.classLoader), `in`.readDouble())
        }

        override fun newArray(size: Int): Array<QrCodeResult?> {
            return arrayOfNulls<QrCodeResult?>(size)
        }

    }
}
