package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.model.favorite.FavoriteTag

/** Loads every tag the local favourites carry, as the list type its caller asks for. */
class FavoriteTagLoader<T : List<FavoriteTag>>(context: Context) : AsyncTaskLoader<T>(context) {

    @Suppress("UNCHECKED_CAST")
    override fun loadInBackground(): T = FavoriteRepository.getInstance().queryTags() as T
}
