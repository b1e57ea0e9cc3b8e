/*
 * Doc maps one file or folder from the server's JSON; fields the JSON lacks keep the values set
 * here. It answers DocShower mostly by returning these fields, with null strings returned as empty
 * ones and the collection-only questions given fixed values. equals and hashCode use only id.
 * getDocLegalLocalPath builds a device path from volumeId, id and a display name made fit for a
 * file system.
 */
package com.prirator.model

import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp
import java.io.File

/**
 * A file or folder (docType "directory") of a volume of the document space.
 */
class Doc : DocShower, java.io.Serializable {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("volume_id")
    var volumeId: String = ""

    @SerializedName("volume_type")
    var volumeType: String = ""

    @SerializedName("parent_id")
    var parentId: String = ""

    @SerializedName("name")
    var docName: String = ""

    @SerializedName("display_name")
    var docDisplayName: String = ""

    @SerializedName("file_type")
    var fileType: String? = null

    @SerializedName("remote_path")
    var docRemotePath: String? = null

    @SerializedName("mime_type")
    var mimeType: String? = null

    @SerializedName("size")
    var size: Long = 0

    @SerializedName("extension")
    var extension: String? = null

    @SerializedName("pinyin")
    var pinYin: String? = null

    @SerializedName("initial")
    var initial: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("modify_time")
    var modifyTime: Long = 0

    @SerializedName("expire_time")
    var expireTime: Long = 0

    @SerializedName("index")
    var index: Int = 0

    @SerializedName("md5")
    var md5: String? = null

    /**
     * Defaults to "file"; isDirectory is true only for the exact value "directory".
     */
    @SerializedName("type")
    var docType: String = "file"

    /**
     * Starts as an empty DocOwner, so ownerName() and docItemOwnerId() have an object to read when
     * the answer carries no owner.
     */
    @SerializedName("owner")
    var owner: DocOwner = DocOwner()

    @SerializedName("shared")
    var shared: Boolean = false

    @SerializedName("metadata")
    var metadata: Map<String, Any>? = null

    @SerializedName("searchable")
    var searchable: Boolean = true

    @SerializedName("name_path")
    var namePath: String? = null

    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("downloads")
    var downloads: Int = 0

    @SerializedName("favorite")
    var favorite: Boolean = false

    @SerializedName("followed")
    var followed: Boolean = false

    @SerializedName("file_id")
    var fileId: String? = null

    @SerializedName("smart_table_provider")
    var smartTableProvider: String? = null

    @SerializedName("show_without_add_file")
    var showWithoutAddFile: Boolean = false

    @SerializedName("acl")
    var acl: Int = 0

    @SerializedName("pin")
    var pin: Boolean = false

    /** The item id the API knows the document by. */
    override fun getItemId(): String = id

    override fun volumeId(): String = volumeId

    override fun volumeType(): String = volumeType

    override fun ownerCode(): String = ownerCode

    /**
     * Overwrites the stored owner code, which ownerCode() then returns.
     */
    override fun ownerCode(ownerCode: String) {
        this.ownerCode = ownerCode
    }

    override fun docType(): String = docType

    /**
     * A null fileType comes back as "", as do the other nullable strings below that use orEmpty().
     */
    override fun fileType(): String = fileType.orEmpty()

    override fun fileExtension(): String = extension.orEmpty()

    /**
     * Falls back to docName only when the display name is empty: display "" and name "a.txt" give
     * "a.txt".
     */
    override fun docDisplayName(): String = docDisplayName.ifEmpty { docName }

    override fun docName(): String = docName

    override fun fileSize(): Long = size

    override fun ownerName(): String = owner.name.orEmpty()

    /**
     * Same as ownerName(): both read owner.name.
     */
    override fun displayOwnerName(): String = owner.name.orEmpty()

    override fun createTime(): Long = createTime

    override fun modifyTime(): Long = modifyTime

    /**
     * A volume document belongs to no collection, so its collection id and type are empty.
     */
    override fun collectionId(): String = ""

    override fun collectionType(): String = ""

    override fun parentId(): String = parentId

    override fun acl(): Int = acl

    /**
     * Always reachable, unlike a DocShare, which stops being reachable once its expiry has passed.
     */
    override fun reachable(): Boolean = true

    override fun expireTime(): Long = expireTime

    override fun isFavorite(): Boolean = favorite

    override fun isFollowed(): Boolean = followed

    override fun docPin(): Boolean = pin

    override fun downloads(): Int = downloads

    override fun visits(): Int = 0

    override fun docItemOwnerId(): String = owner.userId.orEmpty()

    override fun docRemotePath(): String = docRemotePath.orEmpty()

    override fun md5(): String = md5.orEmpty()

    override fun owner(): DocOwner = owner

    override fun fileId(): String = fileId.orEmpty()

    override fun smartTableProvider(): String = smartTableProvider.orEmpty()

    val isDirectory: Boolean get() = docType == "directory"

    /**
     * The id alone decides equality: copies with the same id are equal even if other fields
     * differ, so a set keeps one entry per id.
     */
    override fun equals(other: Any?): Boolean = other is Doc && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

/**
 * Where the document is kept on the device: the app's files, by volume, under a name that is
 * safe for a file system.
 */
fun Doc.getDocLegalLocalPath(): String {
    // Characters that file systems reserve (\ / : * ? " < > |) become "_": display name
    // "a/b:c.txt" gives "a_b_c.txt".
    val name = docDisplayName.ifEmpty { docName }.replace(Regex("[\\\\/:*?\"<>|]"), "_")
    // The doc id is a folder of its own under the volume, so two documents with the same name get
    // different paths.
    return File(ctxApp.filesDir, "docs/$volumeId/$id/$name").absolutePath
}
