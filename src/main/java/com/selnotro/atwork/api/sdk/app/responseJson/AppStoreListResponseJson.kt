/*
 * Holds the app store list sent by the server: app records, subscription counts, subscription
 * entries and two lists of strings, each under its own JSON key. Result implements Parcelable
 * through a nested Creator. Writing stores one int, and reading consumes that int and returns a
 * new empty Result.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.SubscribedCount
import com.selnotro.atwork.infrastructure.model.app.SubscribedEntry
import com.google.gson.annotations.SerializedName

/**
 * 应用商店列表 远程Json
 */

class AppStoreListResponseJson : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Result = Result()

    class Result : Parcelable {

        @SerializedName("total_count")
        private var mTotalCount: Int = 0

        @SerializedName("records")
        var mRecords = ArrayList<App>()

        @SerializedName("subscribed_count")
        var mSubscribedCount = ArrayList<SubscribedCount>()

        @SerializedName("counts")
        private var mCounts: HashMap<String, Int> = HashMap()

        @SerializedName("subscribed_entry")
        var mSubscribedEntry = ArrayList<SubscribedEntry>()

        @SerializedName("access_list")
        var mAccessList: ArrayList<String> = ArrayList()

        @SerializedName("applying_list")
        var mApplyingList: ArrayList<String> = ArrayList()

        constructor() {}

        override fun describeContents(): Int {
            return 0
        }

        // Only a marker is parcelled; the content is not carried over
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        class Creator : Parcelable.Creator<Result> {
            override fun createFromParcel(source: Parcel): Result {
                // Reads back the single int that writeToParcel wrote, so the parcel's read
                // position stays in step for whatever follows it.
                source.readInt()
                return Result()
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Result> = Creator()
        }
    }
}
