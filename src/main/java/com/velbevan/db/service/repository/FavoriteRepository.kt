package com.velbevan.db.service.repository

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.dbHelper.FavoriteDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag

/**
 * The login user's favourites.
 */
class FavoriteRepository private constructor() : W6sBaseRepository() {

    /**
     * Hears the favourites a query found; searchKey tells which query answered, so a late answer
     * to an older query can be dropped.
     */
    interface OnQueryFavoritesListener {
        fun onQueryResult(searchKey: String?, favorites: MutableList<Favorite>)
    }

    companion object {
        private val instance = FavoriteRepository()

        @JvmStatic
        fun getInstance(): FavoriteRepository = instance

        private const val TABLE = FavoriteDBHelper.TABLE_NAME
    }

    fun saveFavorites(favorites: List<Favorite>) {
        getWritableDatabase().useTransaction {
            favorites.forEach { getWritableDatabase().insertWithOnConflict(TABLE, null, FavoriteDBHelper.getContentValues(it), SQLiteDatabase.CONFLICT_REPLACE) }
        }
    }

    fun deleteFavorites(ids: List<String>) {
        getWritableDatabase().useTransaction {
            ids.forEach { getWritableDatabase().delete(TABLE, "id_ = ?", arrayOf(it)) }
        }
    }

    /** All favourites, the latest saved first. */
    fun queryFavorites(): MutableList<Favorite> = query("1 = 1", emptyArray())

    /** The favourites of the given message kinds, the latest saved first. */
    fun queryFavoritesByTypes(types: List<String>): MutableList<Favorite> =
        query("type_ in (${types.joinToString { "?" }})", types.toTypedArray())

    /** The favourites whose text holds value and, unless tag is empty, that carry tag. */
    fun searchFavorites(value: String, tag: String): MutableList<Favorite> {
        val byText = query("search_text_ like ? escape '\\'", arrayOf(containsPattern(value)))
        return if (tag.isEmpty()) byText else byText.filterTo(ArrayList()) { tag in it.tags }
    }

    /** Every tag in use, with how many favourites carry it, in the order first used. */
    fun queryTags(): MutableList<FavoriteTag> {
        val counts = LinkedHashMap<String, Int>()
        queryFavorites().reversed().forEach { favorite -> favorite.tags.forEach { counts[it] = (counts[it] ?: 0) + 1 } }
        return counts.mapTo(ArrayList()) { (name, count) -> FavoriteTag(name, count) }
    }

    private fun query(where: String, args: Array<String>): MutableList<Favorite> {
        val favorites = ArrayList<Favorite>()
        getReadableDatabase().rawQuery("select * from $TABLE where $where order by create_time_ desc", args).use { cursor ->
            while (cursor.moveToNext()) {
                favorites.add(FavoriteDBHelper.fromCursor(cursor))
            }
        }
        return favorites
    }
}
