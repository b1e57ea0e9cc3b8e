/*
 * Hands the folder list and page result of the repository set on it straight to the screen.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.DocDirRepository
import com.prirator.ui.common.CommonDocsAdapter

/** One folder of a volume, from its repository once set. */
class DocDirVM : ViewModel() {

    /**
     * Must be set before either member below is read.
     */
    lateinit var repository: DocDirRepository

    val currentDocResult: LiveData<DocsResult.Result> get() = repository.currentDocResult

    /**
     * A null adapter is replaced by a new CommonDocsAdapter that no list shows.
     */
    fun getDocDirList(adapter: CommonDocsAdapter?): LiveData<Resource<ArrayList<Doc>>> =
        repository.getDocList(adapter ?: CommonDocsAdapter())
}
