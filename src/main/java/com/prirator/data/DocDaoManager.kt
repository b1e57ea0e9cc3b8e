/*
 * A single instance, made when the companion is loaded, holds one of each DAO and hands the same
 * object to every caller.
 */
package com.prirator.data

/**
 * The document space's data access objects.
 */
class DocDaoManager private constructor() {

    private val docTransferDao = DocTransferDao()
    private val docDao = DocsDao()
    private val docRoleDao = DocRoleDao()
    private val docConfigDao = DocConfigDao()
    private val docCollectionDao = DocCollectionDao()
    private val volumeDao = VolumeDao()

    fun docTransferDao(): DocTransferDao = docTransferDao

    fun docDao(): DocsDao = docDao

    fun docRoleDao(): DocRoleDao = docRoleDao

    fun docConfigDao(): DocConfigDao = docConfigDao

    fun docCollectionDao(): DocCollectionDao = docCollectionDao

    fun volumeDao(): VolumeDao = volumeDao

    companion object {
        /**
         * Built once and eagerly, so getInstance never returns a different manager or new DAOs.
         */
        private val instance = DocDaoManager()

        @JvmStatic
        fun getInstance(): DocDaoManager = instance
    }
}
