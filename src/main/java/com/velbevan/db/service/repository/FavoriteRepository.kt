package com.velbevan.db.service.repository

import com.w6s.model.favorite.Favorite

/**
 * The login user's favourites.
 */
class FavoriteRepository {

    /**
     * Hears the favourites a query found; searchKey tells which query answered, so a late answer
     * to an older query can be dropped.
     */
    interface OnQueryFavoritesListener {
        fun onQueryResult(searchKey: String?, favorites: MutableList<Favorite>)
    }
}
