package com.velbevan.workplus.module.favorite.component

import android.content.Context
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

/** Builds the row view of a favourite; rows are told apart by their search group. */
object FavoriteItemViewBuild {

    @JvmStatic
    fun getInstance(): FavoriteItemViewBuild = this

    fun getItemView(context: Context, favorite: Favorite): FavoriteBaseItemView = FavoriteBaseItemView(context).apply {
        setFavorite(context, favorite)
    }

    /** The ordinal of the favourite's group: the message kind's name, else OTHER. */
    @JvmStatic
    fun getItemViewType(favorite: Favorite): Int =
        (FavoriteType.values().firstOrNull { it.name == favorite.type } ?: FavoriteType.OTHER).ordinal
}
