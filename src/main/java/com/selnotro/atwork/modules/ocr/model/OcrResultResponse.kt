/*
 * Carries an OCR crop result that Gson fills from crop_path and crop_img, and passes it between
 * Android components as a Parcelable.
 */
package com.selnotro.atwork.modules.ocr.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OcrResultResponse(@SerializedName("crop_path") val cropPath: String, @SerializedName("crop_img") var cropImg: String? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes cropPath and then cropImg, and createFromParcel reads them back in that same order,
     * so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cropPath)
        dest.writeString(cropImg)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OcrResultResponse> =
            object : Parcelable.Creator<OcrResultResponse> {
                // If the first string read is null, the !! throws.
                override fun createFromParcel(pc: Parcel) = OcrResultResponse(
                    pc.readString()!!,
                    pc.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<OcrResultResponse>(size)
            }
    }
}
