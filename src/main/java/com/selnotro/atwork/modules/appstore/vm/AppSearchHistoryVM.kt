/*
 * Keeps the search words as a Gson JSON list in a SharedPreferences file named by the login user
 * id. Each change reads the stored list, edits it, writes it back and then publishes it to
 * historyList. Searches run in viewModelScope and publish their bundles together with the caller's
 * key.
 */
package com.selnotro.atwork.modules.appstore.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.searchAppsRemote
import com.w6s.ctxApp
import kotlinx.coroutines.launch

/**
 * The app store search: the words searched before (newest first, kept per user) and the apps a
 * search found.
 */
class AppSearchHistoryVM : ViewModel() {

    /** What one search found; searchKey tells a search from the ones before it. */
    class AppSearchResult(val searchKey: String, val searchValue: String, val resultList: MutableList<AppBundles>)

    /**
     * This holds no value until loadHistoryTags or a change sets it.
     */
    private val _historyList = MutableLiveData<ArrayList<String>>()
    val historyList: LiveData<ArrayList<String>> = _historyList

    private val _appSearchResultCompat = MutableLiveData<AppSearchResult>()
    val appSearchResultCompat: LiveData<AppSearchResult> = _appSearchResultCompat

    fun loadHistoryTags() {
        _historyList.value = readHistory()
    }

    /**
     * Puts the word first in the history (once), keeping the newest MAX_HISTORY words.
     */
    fun updateSearchHistoryTag(searchValue: String) {
        // Trimming makes " hello" and "hello" the same word, and blank input changes nothing.
        val word = searchValue.trim()
        if (word.isEmpty()) {
            return
        }
        val history = readHistory()
        // Removing the word first keeps each word only once: searching "a" again with history [b,
        // a] gives [a, b].
        history.remove(word)
        history.add(0, word)
        // For example, with 10 words stored, a new word makes 11, and the last one (the oldest) is
        // dropped.
        while (history.size > MAX_HISTORY) {
            history.removeAt(history.size - 1)
        }
        saveHistory(history)
        _historyList.value = history
    }

    fun deleteSearchHistoryTag(tag: String) {
        val history = readHistory()
        // The tag is not trimmed, so it must match the stored word exactly; a tag that is absent
        // still rewrites the unchanged list.
        history.remove(tag)
        saveHistory(history)
        _historyList.value = history
    }

    fun appSearchLog(context: Context, searchValue: String) {
        LogUtil.d("[appstore] search: $searchValue, org: ${PersonalShareInfo.getInstance().getCurrentOrg(context)}")
    }

    /**
     * Searches the current organisation's app store; a failed search finds nothing.
     */
    fun searchApp(context: Context, searchKey: String, searchValue: String) {
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        viewModelScope.launch {
            // Any exception yields an empty result rather than no result, so the observer still
            // hears back.
            val bundles = try {
                AppManager.getInstance().searchAppsRemote(context, orgCode, searchValue).second.toMutableList()
            } catch (e: Exception) {
                mutableListOf<AppBundles>()
            }
            _appSearchResultCompat.value = AppSearchResult(searchKey, searchValue, bundles)
        }
    }

    /**
     * There is one file per login user id, looked up again on each call, so a user switch takes
     * effect at once.
     */
    private fun preferences() = ctxApp.getSharedPreferences(
        SP_NAME + "_" + LoginUserInfo.getInstance().getLoginUserId(ctxApp), Context.MODE_PRIVATE
    )

    private fun readHistory(): ArrayList<String> {
        // A history that was never stored, or JSON that cannot be read, gives an empty list
        // instead of failing.
        val json = preferences().getString(KEY_HISTORY, null) ?: return ArrayList()
        return try {
            Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    private fun saveHistory(history: List<String>) {
        preferences().edit().putString(KEY_HISTORY, Gson().toJson(history)).apply()
    }

    companion object {
        private const val SP_NAME = "app_search_history"

        private const val KEY_HISTORY = "history"

        const val MAX_HISTORY = 10
    }
}
