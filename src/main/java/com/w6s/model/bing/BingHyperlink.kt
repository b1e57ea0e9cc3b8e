/*
 * Represents a link in a message: Gson maps its url, title, icon, summary and status, and the
 * BingMediaFollow accessors expose the title, id and status. The companion turns an ArticleItem
 * into a hyperlink and supplies the Parcelable creator. The parcel writes and the private
 * constructor must keep the same field order.
 */
package com.w6s.model.bing

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID

class BingHyperlink(
    private val attachmentId: String = UUID.randomUUID().toString(),
    @Expose
    @SerializedName("url")
    var linkUrl: String = "",
    @Expose
    @SerializedName("title")
    var linkTitle: String = "",
    @Expose
    @SerializedName("icon")
    var linkIcon: String = "",
    @Expose
    @SerializedName("intro")
    var linkSummary: String = "",

    @Expose
    var linkFileStatus: FileStatus = FileStatus.NOT_DOWNLOAD,
    ) : Parcelable, BingMediaFollow {

    override fun getTitle(): String {
        return linkTitle
    }

    fun getContent(): String {
        return linkSummary
    }

    override fun getId(): String {
        return attachmentId
    }

    override fun getStatus(): FileStatus {
        return linkFileStatus
    }

    companion object {

        /**
         * Copies the article's url, its cover url as the icon, its title and its summary. The id
         * is a new UUID, and the status stays NOT_DOWNLOAD.
         */
        fun getBingHyperlink(articleItem:ArticleItem):BingHyperlink{
            var bingHyperlink = BingHyperlink()
            bingHyperlink.linkUrl = articleItem.url
            bingHyperlink.linkIcon =articleItem.mCoverUrl
            bingHyperlink.linkTitle = articleItem.title
            bingHyperlink.linkSummary = articleItem.summary
            return bingHyperlink
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BingHyperlink> = object : Parcelable.Creator<BingHyperlink> {
            override fun newArray(size: Int) = arrayOfNulls<BingHyperlink>(size)

            override fun createFromParcel(source: Parcel) = BingHyperlink(source)
        }
    }
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(attachmentId)
        writeString(linkUrl)
        writeString(linkTitle)
        writeString(linkIcon)
        writeString(linkSummary)
        writeString(linkFileStatus.name)
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The status comes back by enum name
     * through FileStatus.valueOf, so an unknown name throws IllegalArgumentException.
     */
    private constructor(source: Parcel) : this(
        attachmentId = source.readString(),
        linkUrl = source.readString(),
        linkTitle = source.readString(),
        linkIcon = source.readString(),
        linkSummary = source.readString(),
        linkFileStatus = FileStatus.valueOf(source.readString())
    )
}
