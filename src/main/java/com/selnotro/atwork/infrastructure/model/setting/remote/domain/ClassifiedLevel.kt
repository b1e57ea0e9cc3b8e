/*
 * Holds one classified level (a number, titles in three languages and a disabled flag), mapped
 * from JSON through Gson names and passed between Android components as a Parcel; the parcel
 * constructor must read fields in the order writeToParcel writes them.
 */
package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

class ClassifiedLevel(
    @SerializedName("level")
    val level: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("en_title")
    val enTitle: String,
    @SerializedName("tw_title")
    val twTitle: String,
    @SerializedName("disabled")
    val disabled: Boolean
): Parcelable {


    /**
     * Reads an int, three strings, then an int; a null string throws through !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(title)
        parcel.writeString(enTitle)
        parcel.writeString(twTitle)
        // Stored as an int, so any nonzero value reads back as true.
        parcel.writeInt(if (disabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Computed on every read and not cached; I18nInfo.getNameI18n chooses among the three titles.
     */
    val i18nTitle: String
        get() = I18nInfo.getNameI18n(ctxApp, object : I18nInfo{
            override fun getStringName(): String {
                return title
            }

            override fun getStringEnName(): String {
                return enTitle
            }

            override fun getStringTwName(): String {
                return twTitle
            }
        })

    /**
     * Android finds this creator by the name CREATOR to rebuild the class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ClassifiedLevel> {
        override fun createFromParcel(parcel: Parcel): ClassifiedLevel {
            return ClassifiedLevel(parcel)
        }

        override fun newArray(size: Int): Array<ClassifiedLevel?> {
            return arrayOfNulls(size)
        }
    }
}
