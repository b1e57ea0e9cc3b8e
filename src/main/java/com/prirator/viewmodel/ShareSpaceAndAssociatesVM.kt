package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Volume
import com.prirator.repository.VolumeCompatRepository

/** The share spaces and associated volumes of the organisation, from their repository once set. */
class ShareSpaceAndAssociatesVM : ViewModel() {

    var volumeCompatRepository: VolumeCompatRepository? = null

    val volumeCompat: LiveData<ArrayList<Volume>>? get() = volumeCompatRepository?.getCompatList()
}
