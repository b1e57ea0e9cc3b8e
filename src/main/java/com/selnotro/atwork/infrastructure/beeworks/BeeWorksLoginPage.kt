/*
 * Carries login page settings parsed from a JSON object, with each field's JSON key set by its
 * SerializedName annotation. createInstance is the entry point and returns null for a null object.
 * As a Parcelable it writes only one int marker and rebuilds a fresh default instance, so an
 * unparcelled copy comes back with default values, including multiDomain and bottomTip.
 */
package com.selnotro.atwork.infrastructure.beeworks

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class BeeWorksLoginPage() : Parcelable {

    @SerializedName("registerUrl")
    private var registerUrl: String? = null

    @SerializedName("defaultRegisterUrl")
    private var defaultRegisterUrl: String? = null

    @SerializedName("custom")
    private var customer: String? = null

    @JvmField
    @SerializedName("multi_domain")
    var multiDomain: Boolean = false

    @SerializedName("backgroupColor")
    private var backgroundColor: String? = null

    @SerializedName("backgroupImage")
    private var backgroundImage: String? = null

    @SerializedName("bottomTip")
    var bottomTip: String? = null
        private set


    override fun describeContents(): Int = 0

    // Only a marker is parcelled; the fields are not carried over.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<BeeWorksLoginPage> {
        override fun createFromParcel(parcel: Parcel): BeeWorksLoginPage {
            // Reads the marker int that writeToParcel wrote, so the parcel's read position lines
            // up with what was written.
            parcel.readInt()

            return BeeWorksLoginPage()
        }

        override fun newArray(size: Int): Array<BeeWorksLoginPage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmStatic
        fun createInstance(jsonObject: JSONObject?): BeeWorksLoginPage? {
            if (jsonObject != null) {
                return JsonUtil.fromJson(jsonObject.toString(), BeeWorksLoginPage::class.java)

            }

            return null
        }

        /**
         * Android looks for a static field named CREATOR when unparcelling, and JvmField exposes
         * this property as that field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BeeWorksLoginPage> = Creator()
    }
}
