/*
 * DocShare lets a share link appear in a document list by implementing DocShower. It returns its
 * own id, names and creation and expiry times, reports the collection type "share" with shareId as
 * the collection id, and returns empty or zero values for volume, owner and size. reachable() is
 * the opposite of isOverdue, so a link stops being reachable once a set expiry has passed.
 */
package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A share link of a file. As listed, id is the file's item id and shareId the share's own.
 */
class DocShare : DocShower {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("file_item_id")
    var fileItemId: String = ""

    @SerializedName("name")
    var docName: String = ""

    /**
     * Has no SerializedName, so Gson matches this field, like shareId, by its field name.
     */
    var docDisplayName: String = ""

    var shareId: String = ""

    @SerializedName("url")
    var url: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    /** 0: never. */
    @SerializedName("expire_time")
    var expireTime: Long = 0

    /**
     * Zero falls outside 1..now, so a link with no expiry is never overdue; expireTime 1000 with
     * the clock at 5000 is overdue.
     */
    val isOverdue: Boolean get() = expireTime in 1..System.currentTimeMillis()

    override fun getItemId(): String = id
    override fun volumeId(): String = ""
    override fun volumeType(): String = ""
    override fun ownerCode(): String = ""
    override fun ownerCode(ownerCode: String) {}
    override fun docType(): String = "file"
    override fun fileType(): String = ""
    /**
     * Returns the text after the last dot, or "" when the name has none: "report.pdf" gives "pdf".
     */
    override fun fileExtension(): String = docName.substringAfterLast('.', "")
    override fun docDisplayName(): String = docDisplayName.ifEmpty { docName }
    override fun docName(): String = docName
    override fun fileSize(): Long = 0
    override fun ownerName(): String = ""
    override fun displayOwnerName(): String = ""
    override fun createTime(): Long = createTime
    /**
     * Returns the creation time, so sorting by modify time orders shares by when they were made.
     */
    override fun modifyTime(): Long = createTime
    override fun collectionId(): String = shareId
    override fun collectionType(): String = "share"
    override fun parentId(): String = ""
    override fun acl(): Int = 0
    override fun reachable(): Boolean = !isOverdue
    override fun expireTime(): Long = expireTime
    override fun isFavorite(): Boolean = false
    override fun isFollowed(): Boolean = false
    override fun docPin(): Boolean = false
    override fun downloads(): Int = 0
    override fun visits(): Int = 0
    override fun docItemOwnerId(): String = ""
    override fun docRemotePath(): String = ""
    override fun md5(): String = ""
    override fun owner(): DocOwner = DocOwner()
    override fun fileId(): String = fileItemId
    override fun smartTableProvider(): String = ""
}
