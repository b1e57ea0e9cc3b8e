package com.prirator.utli

/*
 * The rights of the acl bits (ACL_* in CommonUtil) that the docs center's lists check.
 */

fun canDownload(acl: Int): Boolean = acl and ACL_DOWNLOAD == ACL_DOWNLOAD

/** May add files and folders. */
fun canUpload(acl: Int): Boolean = acl and ACL_UPLOAD == ACL_UPLOAD

/** May rename and edit. */
fun canEdit(acl: Int): Boolean = acl and ACL_EDIT == ACL_EDIT

/** May delete and move away. */
fun canDelete(acl: Int): Boolean = acl and ACL_DELETE == ACL_DELETE

fun canShare(acl: Int): Boolean = acl and ACL_SHARE == ACL_SHARE
