package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirator.Resource
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.repository.DocCollectionRepository
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository
import kotlinx.coroutines.launch

/**
 * The recently used and favourite documents of the login user, and those about to expire, from
 * their repositories once set.
 */
class RecentAndFavoriteVM : ViewModel() {

    private lateinit var expiringRepository: DocExpiringRepository
    private lateinit var recentUseRepository: RecentUseListRepository
    private lateinit var favoriteRepository: DocFavoriteListRepository

    fun setExpiringDocRepository(repository: DocExpiringRepository) {
        expiringRepository = repository
    }

    fun setRecentUseRepository(repository: RecentUseListRepository) {
        recentUseRepository = repository
    }

    fun setFavoriteRepository(repository: DocFavoriteListRepository) {
        favoriteRepository = repository
    }

    val recentDocList: LiveData<Resource<List<DocCollection>>> by lazy { collections(recentUseRepository) }

    val favoriteList: LiveData<Resource<List<DocCollection>>> by lazy { collections(favoriteRepository) }

    /** The documents that expire before expireTime (epoch milliseconds): the stored ones, then the server's. */
    fun getExpiringDocList(expireTime: Long): LiveData<Resource<ArrayList<Doc>>> {
        viewModelScope.launch { expiringRepository.loadExpiringDocList(expireTime) }
        return expiringRepository.expiringDocs
    }

    /** The repository's list without its empty slots; null data stays null. */
    private fun collections(repository: DocCollectionRepository): LiveData<Resource<List<DocCollection>>> =
        MediatorLiveData<Resource<List<DocCollection>>>().apply {
            addSource(repository.getDocCollectionList()) { resource ->
                val list = resource?.data?.filterNotNull()
                value = when (resource) {
                    is Resource.Error -> Resource.Error(resource.message, list)
                    is Resource.Loading -> Resource.Loading(list)
                    else -> Resource.Success(list)
                }
            }
        }
}
