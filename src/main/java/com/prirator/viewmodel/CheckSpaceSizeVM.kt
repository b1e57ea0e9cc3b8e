package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository

/** The volumes of the space check screen, from its repository once set. */
class CheckSpaceSizeVM : ViewModel() {

    var repository: CheckSpaceSizeRepository? = null

    val volumeList: LiveData<ArrayList<Volume>?>? get() = repository?.volumeList
}
