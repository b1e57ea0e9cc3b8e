package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Doc
import com.prirator.repository.DocSearchRepository

/** The results of the last search, from its repository once set. */
class DocSearchVM : ViewModel() {

    lateinit var repository: DocSearchRepository

    val searchList: LiveData<List<Doc>> get() = repository.getSearchList()
}
