package com.prirator.model;

/**
 * Something a row of a document list shows: a file or folder of a volume (Doc), or an entry of the
 * user's recent, favourite or trash lists (DocCollection).
 */
public interface DocShower {

    String getItemId();

    String volumeId();

    String volumeType();

    /** The owner code the server gave the item, sent back with each call about it. */
    String ownerCode();

    void ownerCode(String ownerCode);

    /** "file" or "directory". */
    String docType();

    String fileType();

    String fileExtension();

    String docDisplayName();

    String docName();

    long fileSize();

    String ownerName();

    String displayOwnerName();

    long createTime();

    long modifyTime();

    String collectionId();

    String collectionType();

    String parentId();

    /** The login user's rights on the item (bit flags). */
    int acl();

    boolean reachable();

    long expireTime();

    boolean isFavorite();

    boolean isFollowed();

    boolean docPin();

    int downloads();

    int visits();

    String docItemOwnerId();

    String docRemotePath();

    String md5();

    DocOwner owner();

    String fileId();

    String smartTableProvider();
}
