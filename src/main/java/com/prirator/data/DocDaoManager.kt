package com.prirator.data

/**
 * The document space's data access objects.
 */
class DocDaoManager private constructor() {

    private val docTransferDao = DocTransferDao()

    fun docTransferDao(): DocTransferDao = docTransferDao

    companion object {
        private val instance = DocDaoManager()

        @JvmStatic
        fun getInstance(): DocDaoManager = instance
    }
}
