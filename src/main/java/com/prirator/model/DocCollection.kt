/*
 * Holds one collected document entry deserialized by Gson from the snake_case keys in the
 * SerializedName annotations, and presents it through the DocShower accessors, several of which
 * return fixed values instead of stored fields. The same object can be turned into a Doc with
 * convertToDoc, or sent through a Parcel. writeToParcel and CREATOR.createFromParcel share one
 * fixed field order, so any field added, removed or reordered must change both in step.
 */
package com.prirator.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so the class can be built with no arguments. The
 * favorite default is computed once, from the collectionType argument, when the object is
 * constructed; assigning collectionType later does not change favorite.
 */
class DocCollection (
    @SerializedName("item_id")
    var id : String = "",
    @SerializedName("volume_id")
    var volumeId: String = "", // 卷id
    @SerializedName("volume_type")
    var volumeType: String = "", // 卷类型
    @SerializedName("owner_code")
    var ownerCode: String = "", //文件所有者,包含分号码（所有者id），以及所属应用的规范码（所有者规范码），采用=拼接xxx=xxx，前端无需理解其具体意义，保存返回即可

    //文档所有者id
    @SerializedName("owner_id")
    var ownerId: String = "",

    //收藏id
    @SerializedName("collection_id")
    var collectionId: String = "",

    //收藏类型(保留字段,保持全字段与其他接口字段一致)
    @SerializedName("collection_type")
    var collectionType: String = "",

    //文档类型
    @SerializedName("item_type")
    var itemType: String = "",

    //文档名称
    @SerializedName("item_name")
    var itemName: String = "",

    //文档所有者 id
    @SerializedName("item_owner_id")
    var itemOwnerId: String = "",

    //文档所有者名称
    @SerializedName("item_owner")
    var itemOwner: String = "",

    @SerializedName("item_file_type")
    var itemFileType: String = "",

    //文件远程路径, 用于标记文件在服务端的位置
    @SerializedName("item_name_path")
    var itemNamePath: String = "",

    //文档名称拼音
    @SerializedName("item_pinyin")
    var itemPinyin: String = "",

    @SerializedName("item_initial")
    var itemInitial: String = "",

    //文档创建时间
    @SerializedName("item_create_time")
    var itemCreateTime: Long = 0,

    //文档最新更新时间
    @SerializedName("item_modify_time")
    var itemModifyTime: Long = 0,

    //文件过期时间
    @SerializedName("item_expire_time")
    var itemExpireTime: Long = 0,

    //文件大小,单位byte
    @SerializedName("cost")
    var cost: Long = 0,

    //收藏时间
    @SerializedName("collection_time")
    var collectionTime: Long = 0,

    //文件可访问性
    @SerializedName("reachable")
    var reachable: Boolean = true,

    @SerializedName("favorite")
    var favorite: Boolean = collectionType == "favorite",

    @SerializedName("followed")
    var followed: Boolean  = false,

    @SerializedName("item_md5")
    var md5: String = "",

    @SerializedName("file_id")
    var fileId: String = "",

    @SerializedName("smart_table_provider")
    var smartTableProvider: String = "",

    var extension1: HashMap<String, String> = HashMap<String, String>()
) : Parcelable, DocShower {

    // Zero means the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    override fun getItemId(): String {
        return id
    }

    override fun volumeId(): String {
        return volumeId
    }

    override fun volumeType(): String {
        return volumeType
    }

    override fun ownerCode(): String {
        return ownerCode
    }

    override fun ownerCode(ownerCode: String) {
        this.ownerCode = ownerCode
    }

    override fun docType(): String {
        return itemType
    }

    override fun fileType(): String {
        return itemFileType
    }

    // Returns the text after the last dot of itemName, or "" when there is no dot. For example,
    // "report.v2.pdf" splits into three parts and gives "pdf", "archive." gives the empty trailing
    // part "", and ".env" gives "env".
    override fun fileExtension(): String {
        if (itemName.contains(".")) {
            val list = itemName.split(".")
            return list[list.size - 1]
        }

        return ""
    }

    override fun docDisplayName(): String {
        return itemName
    }

    override fun docName(): String {
        return itemName
    }

    override fun fileSize(): Long {
        return cost
    }

    override fun ownerName(): String {
        return itemOwner
    }

    // Looks up a name for ownerId and uses it only when it is non-null and non-empty; otherwise it
    // falls back to the stored itemOwner string.
    override fun displayOwnerName(): String {
        return  User.getNameFromProvider(ownerId)?.takeIf { it.isNotEmpty() } ?: itemOwner
     }

    override fun createTime(): Long {
        return itemCreateTime
    }

    override fun modifyTime(): Long {
        return itemModifyTime
    }

    override fun collectionId(): String {
        return collectionId
    }

    override fun collectionType(): String {
        return collectionType
    }

    // Collection entries carry no parent, so this is always empty.
    override fun parentId(): String {
        return ""
    }

    // A fixed value returned for every entry, whatever the stored fields hold.
    override fun acl(): Int = 1

    override fun reachable(): Boolean {
        return reachable
    }

    override fun expireTime(): Long {
        return itemExpireTime
    }


    override fun isFavorite(): Boolean {
        return favorite
    }

    override fun isFollowed(): Boolean {
        return followed
    }

    // Pin state, download count and visit count are not stored on this model, so these return
    // constants.
    override fun docPin(): Boolean {
        return false
    }

    override fun downloads(): Int {
        return 0
    }

    override fun visits(): Int {
        return 0
    }

    override fun docItemOwnerId(): String {
        return itemOwnerId
    }

    override fun docRemotePath(): String {
        return itemNamePath
    }

    override fun md5(): String {
        return md5
    }

    // Builds a new DocOwner on every call from the configured domain id and the item owner fields,
    // passing itemOwner for both the third and fourth arguments.
    override fun owner(): DocOwner {
        return DocOwner(
            AtworkConfig.DOMAIN_ID,
            itemOwnerId,
            itemOwner,
            itemOwner
        )
    }

    override fun fileId(): String {
        return fileId
    }

    override fun smartTableProvider(): String {
        return smartTableProvider
    }

    // Copies only a subset of the fields into a fresh Doc. Modify and expire times, size, md5, the
    // collection fields and the favorite and followed flags are not carried over. The owner values
    // are written into doc.owner, so the Doc built here must already have a non-null owner.
    fun convertToDoc(): Doc {

        val doc = Doc()
        doc.id = id
        doc.volumeId = volumeId
        doc.volumeType = volumeType
        doc.ownerCode = ownerCode
        doc.createTime = itemCreateTime
        doc.fileType = itemFileType
        doc.docDisplayName = itemName
        doc.owner.userId = itemOwnerId
        doc.owner.name = itemOwner
        doc.docType = itemType
        doc.fileType = itemFileType
        // The extension is derived from itemName through fileExtension instead of from
        // itemFileType.
        doc.extension = fileExtension()
        doc.fileId = fileId
        doc.smartTableProvider = smartTableProvider
        return doc

    }

    // Each write here is matched by a read in createFromParcel in exactly the same position, and a
    // mismatch shifts every later value. Booleans go out as the ints 1 or 0.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(volumeId)
        dest.writeString(volumeType)
        dest.writeString(ownerCode)
        dest.writeString(ownerId)
        dest.writeString(collectionId)
        dest.writeString(collectionType)
        dest.writeString(itemType)
        dest.writeString(itemName)
        dest.writeString(itemOwnerId)
        dest.writeString(itemOwner)
        dest.writeString(itemFileType)
        dest.writeString(itemNamePath)
        dest.writeString(itemPinyin)
        dest.writeString(itemInitial)
        dest.writeLong(itemCreateTime)
        dest.writeLong(itemModifyTime)
        dest.writeLong(itemExpireTime)
        dest.writeLong(cost)
        dest.writeLong(collectionTime)
        dest.writeInt(if (reachable) 1 else 0)
        dest.writeInt(if (favorite) 1 else 0)
        dest.writeInt(if (followed) 1 else 0)
        dest.writeString(md5)
        dest.writeString(fileId)
        dest.writeString(smartTableProvider)

        // The map is written as its entry count followed by alternating key and value strings, so
        // the reader knows how many pairs to read.
        dest.writeInt(extension1.size)
        for ((key, value) in extension1) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DocCollection> = object : Parcelable.Creator<DocCollection> {
            override fun createFromParcel(`in`: Parcel): DocCollection {
                // The non-null assertions rely on writeToParcel having written only non-null
                // Strings, which holds because every String property is non-nullable.
                val id  =  `in`.readString()!!
                val volumeId =  `in`.readString()!!
                val volumeType = `in`.readString()!!
                val ownerCode = `in`.readString()!!
                val ownerId = `in`.readString()!!
                val collectionId = `in`.readString()!!
                val collectionType = `in`.readString()!!
                val itemType = `in`.readString()!!
                val itemName = `in`.readString()!!
                val itemOwnerId = `in`.readString()!!
                val itemOwner = `in`.readString()!!
                val itemFileType = `in`.readString()!!
                val itemNamePath = `in`.readString()!!
                val itemPinyin = `in`.readString()!!
                val itemInitial = `in`.readString()!!
                val itemCreateTime = `in`.readLong()
                val itemModifyTime = `in`.readLong()
                val itemExpireTime = `in`.readLong()
                val cost = `in`.readLong()
                val collectionTime = `in`.readLong()
                // Any nonzero int reads back as true, matching the 1 or 0 written for each flag.
                val reachable = `in`.readInt() != 0
                val favorite = `in`.readInt() != 0
                val followed = `in`.readInt() != 0
                val md5 = `in`.readString()!!
                val fileId = `in`.readString()!!
                val smartTableProvider = `in`.readString()!!
                // Reads the entry count, then exactly that many key and value pairs. A count of 0
                // leaves the map empty, and for a count of 2 the loop reads four strings in total.
                val size = `in`.readInt()
                val extension1 = HashMap<String,String>(size)
                var count = 0
                while (count != size) {
                    extension1[`in`.readString()!!] = `in`.readString()!!
                    count++
                }

                // The first twenty arguments are positional and depend on the constructor's
                // parameter order; the rest are named.
                return DocCollection(
                    id,
                    volumeId,
                    volumeType,
                    ownerCode,
                    ownerId,
                    collectionId,
                    collectionType,
                    itemType,
                    itemName,
                    itemOwnerId,
                    itemOwner,
                    itemFileType,
                    itemNamePath,
                    itemPinyin,
                    itemInitial,
                    itemCreateTime,
                    itemModifyTime,
                    itemExpireTime,
                    cost,
                    collectionTime,
                    reachable = reachable,
                    favorite = favorite,
                    followed = followed,
                    md5 = md5,
                    fileId = fileId,
                    smartTableProvider = smartTableProvider,
                    extension1 = extension1
                )
            }

            // Creates an array of the requested size in which every slot starts as null.
            override fun newArray(size: Int): Array<DocCollection?> {
                return arrayOfNulls(size)
            }

        }
    }
}
