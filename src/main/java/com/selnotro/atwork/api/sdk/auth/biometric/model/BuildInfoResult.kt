/*
 * Holds a server build-information response that Gson maps from dotted keys, with three
 * language-specific key/value lists, and lets it travel through Android Parcels. serverInfoData
 * picks one of those lists by the app's current language setting. createFromParcel reads the
 * fields in exactly the order writeToParcel writes them. Each list goes out as its size followed
 * by every entry's own KeyValueEntity parcel form. The two methods therefore form one wire format
 * and must always change together.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

data class BuildInfoResult(
        @SerializedName("mongo.version")
        val mongoVersion:String = "",
        @SerializedName("os.memory.available")
        val osMemoryAvailable:Long = 0,
        @SerializedName("os.system.computer_system")
        val osSystemComputerSystem:String = "",
        @SerializedName("rdb.version")
        val rdbVersion:String = "",
        @SerializedName("zh_tw")
        val zhTw:ArrayList<KeyValueEntity> = arrayListOf(),
        @SerializedName("os.version")
        val osVersion:String = "",
        @SerializedName("os.name")
        val osName:String = "",
        @SerializedName("en_us")
        val enUs:ArrayList<KeyValueEntity> = arrayListOf(),
        @SerializedName("os.arch")
        val osArch:String = "",
        @SerializedName("os.store.count")
        val osStoreCount:Long = 0,
        @SerializedName("redis.version")
        val redisVersion:String = "",
        @SerializedName("os.memory.total")
        val osMemoryTotal:Long = 0,
        @SerializedName("os.system.operating_system")
        val osSystemOperatingSystem:String = "",
        @SerializedName("version")
        val version:String = "",
        @SerializedName("os.cpu.count")
        val osCpuCount:Int = 0,
        @SerializedName("rdb.driver")
        val rdbDriver:String = "",
        @SerializedName("zh_cn")
        val zhCn:ArrayList<KeyValueEntity> = arrayListOf()

): Parcelable{


    // 1 = traditional Chinese, 2 = English, anything else falls back to simplified Chinese
    val serverInfoData get() = run {
        // Recomputed on every read instead of being stored, so it returns whichever list matches
        // what LanguageUtil reports at that moment.
        when(LanguageUtil.getLanguageSupport(ctxApp)){
            LanguageUtil.LANGUAGE_ZH_TW -> zhTw
            LanguageUtil.LANGUAGE_EN -> enUs
            else -> zhCn
        }
    }




    companion object CREATOR : Parcelable.Creator<BuildInfoResult> {
        override fun createFromParcel(parcel: Parcel): BuildInfoResult {
            // readString returns a nullable String, and the !! throws NullPointerException if this
            // position in the parcel holds null.
            val mongoVersion = parcel.readString()!!
            val osMemoryAvailable = parcel.readLong()
            val osSystemComputerSystem = parcel.readString()!!
            val rdbVersion = parcel.readString()!!
            // Each list is prefixed by its size. For example, a size of 2 makes the loop read two
            // KeyValueEntity records, two strings each, before osVersion is read.
            val zhtwSize = parcel.readInt()
            val zhtw = ArrayList<KeyValueEntity>(zhtwSize).apply {
                for (i in 0 until zhtwSize)
                    add(KeyValueEntity.CREATOR.createFromParcel(parcel))
            }
            val osVersion = parcel.readString()!!
            val osName = parcel.readString()!!
            val enUsSize = parcel.readInt()
            val enus = ArrayList<KeyValueEntity>(enUsSize).apply {
                for (i in 0 until enUsSize)
                    add(KeyValueEntity.CREATOR.createFromParcel(parcel))
            }
            val osArch = parcel.readString()!!
            val osStoreCount = parcel.readLong()
            val redisVersion = parcel.readString()!!
            val osMemoryTotal = parcel.readLong()
            val osSystemOperatingSystem = parcel.readString()!!
            val version = parcel.readString()!!
            val osCpuCount = parcel.readInt()
            val rdbDriver = parcel.readString()!!
            val zhcnSize = parcel.readInt()
            // java.util.ArrayList is the same type as the Kotlin ArrayList alias used for the
            // other two lists.
            val zhcn = java.util.ArrayList<KeyValueEntity>(zhcnSize).apply {
                for (i in 0 until zhcnSize)
                    add(KeyValueEntity.CREATOR.createFromParcel(parcel))
            }
            // Arguments are positional, so they must follow the primary constructor's parameter
            // order, which here matches the read order.
            return BuildInfoResult(
                mongoVersion,
                osMemoryAvailable,
                osSystemComputerSystem,
                rdbVersion,
                zhtw,
                osVersion,
                osName,
                enus,
                osArch,
                osStoreCount,
                redisVersion,
                osMemoryTotal,
                osSystemOperatingSystem,
                version,
                osCpuCount,
                rdbDriver,
                zhcn
            )
        }

        /**
         * Part of the Parcelable.Creator contract; it returns an array of the requested size
         * filled with nulls.
         */
        override fun newArray(size: Int): Array<BuildInfoResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the format createFromParcel reads back. Adding, dropping or reordering a
     * write here without the same change there shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mongoVersion)
        dest.writeLong(osMemoryAvailable)
        dest.writeString(osSystemComputerSystem)
        dest.writeString(rdbVersion)
        dest.writeInt(zhTw.size)
        // Entries are written inline through their own writeToParcel, not writeParcelable. No
        // class name is stored, so the reader must call KeyValueEntity.CREATOR directly for each
        // entry.
        zhTw.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(osVersion)
        dest.writeString(osName)
        dest.writeInt(enUs.size)
        enUs.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(osArch)
        dest.writeLong(osStoreCount)
        dest.writeString(redisVersion)
        dest.writeLong(osMemoryTotal)
        dest.writeString(osSystemOperatingSystem)
        dest.writeString(version)
        dest.writeInt(osCpuCount)
        dest.writeString(rdbDriver)
        dest.writeInt(zhCn.size)
        zhCn.forEach { it.writeToParcel(dest, flags) }
    }


}
