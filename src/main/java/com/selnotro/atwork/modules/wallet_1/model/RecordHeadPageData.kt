/*
 * Two parcelable holders for the header above the red envelope records. The first holds the totals
 * parsed from the billing summary with Gson. The second pairs those totals with a user and an
 * income or expenditure side. Both write their fields in declaration order and read them back in
 * that same order, so adding or moving a field means changing the constructor, writeToParcel and
 * the read order together.
 */
package com.selnotro.atwork.modules.wallet_1.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME

/**
 * The red envelope totals of the login user, as the billing summary gives them. Amounts are in
 * cents.
 */
class RecordBillInfo(
    @SerializedName("total_income")
    var totalIncome: Long = 0,
    @SerializedName("expenditure")
    var expenditure: Long = 0,
    @SerializedName("send_count")
    var sendCount: Int = 0,
    @SerializedName("total_receive_count")
    var totalReceiveCount: Int = 0,
    @SerializedName("best_luck_count")
    var bestLuckCount: Int = 0
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes: two longs, then three ints.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(totalIncome)
        dest.writeLong(expenditure)
        dest.writeInt(sendCount)
        dest.writeInt(totalReceiveCount)
        dest.writeInt(bestLuckCount)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordBillInfo> = object : Parcelable.Creator<RecordBillInfo> {
            override fun createFromParcel(parcel: Parcel) = RecordBillInfo(parcel)
            override fun newArray(size: Int): Array<RecordBillInfo?> = arrayOfNulls(size)
        }
    }
}

/**
 * One page of the header above the red envelope records: the income page ([TYPE_INCOME]) or
 * the expenditure page ([TYPE_EXPENDITURE]) of the user [name] / [avatar].
 */
class RecordHeadPageData(
    var fromType: Int = TYPE_INCOME,
    var name: String? = null,
    var avatar: String? = null,
    var billInfo: RecordBillInfo? = null
) : Parcelable {

    /**
     * A fromType other than TYPE_INCOME or TYPE_EXPENDITURE makes both checks false.
     */
    fun isIncome() = TYPE_INCOME == fromType

    fun isExpenditure() = TYPE_EXPENDITURE == fromType

    /**
     * Mirrors writeToParcel: type, name, avatar, then the nested totals, which may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(RecordBillInfo::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fromType)
        dest.writeString(name)
        dest.writeString(avatar)
        // Null totals are written as a null parcelable and read back as null.
        dest.writeParcelable(billInfo, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordHeadPageData> = object : Parcelable.Creator<RecordHeadPageData> {
            override fun createFromParcel(parcel: Parcel) = RecordHeadPageData(parcel)
            override fun newArray(size: Int): Array<RecordHeadPageData?> = arrayOfNulls(size)
        }
    }
}
