package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.MyDocsRepository
import com.prirator.ui.common.CommonDocsAdapter

/** The "my docs" tab: the root of the login user's own volume, from its repository once set. */
class DocListVM : ViewModel() {

    private lateinit var repository: MyDocsRepository

    fun setRepository(repository: MyDocsRepository) {
        this.repository = repository
    }

    /** The folder's page and role (acl, space) as each page arrives. */
    val currentDocResult: LiveData<DocsResult.Result> get() = repository.currentDocResult

    /** The documents, loaded from the server; adapter is told when no more pages are left. */
    fun getMyDocs(adapter: CommonDocsAdapter?): LiveData<Resource<ArrayList<Doc>>> =
        repository.getDocList(adapter ?: CommonDocsAdapter())
}
