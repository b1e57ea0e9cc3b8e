/*
 * Keeps the finished-transfer list and puts each newly finished transfer at the top, first
 * removing any entry with the same transferId.
 */
package com.prirator.repository

import com.prirator.Resource
import com.prirator.model.DocTransfer

/**
 * The finished uploads and downloads, newest first.
 */
class DoneTransferRepository : TransferRepository(0) {

    fun addTransferDone(docTransfer: DocTransfer) {
        if (checkLiveData()) return
        val list = transferList.asLiveData().value!!.data!!
        list.remove(docTransfer)
        list.add(0, docTransfer)
        transferList.setValue(Resource.Success(list))
    }
}
