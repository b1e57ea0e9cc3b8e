package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.selnotro.atwork.manager.FavoriteManager
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

/** Loads the local favourites of one search group. */
class FavoriteSearchLoader(context: Context, private val favoriteType: FavoriteType?) : AsyncTaskLoader<List<Favorite>>(context) {

    override fun loadInBackground(): List<Favorite> = FavoriteManager.getInstance().queryFavoritesByType(favoriteType)
}
