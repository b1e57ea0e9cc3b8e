/*
 * Loads and stores the account list as one Gson JSON string under a single shared-preferences key,
 * next to a settings version. Every read goes through getAccounts, which may run the version 20
 * migration and write back. Every change reads the whole list, edits it and rewrites it through
 * write, so each save replaces the stored list.
 */
package com.melletix.k9

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melletix.k9.preferences.migrations.migration20.MigrationTo20

/**
 * The mail accounts, kept as JSON in the module's shared preferences.
 */
object Preferences {
    private const val PREFS = "k9_preferences"
    private const val KEY_ACCOUNTS = "accounts"
    private const val KEY_VERSION = "settings_version"
    private val gson = Gson()

    @JvmStatic
    @Synchronized
    fun getAccounts(context: Context): List<Account> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // With no stored JSON yet the result is an empty list and no migration runs.
        val json = prefs.getString(KEY_ACCOUNTS, null) ?: return emptyList()
        val accounts = gson.fromJson<List<Account>>(json, object : TypeToken<List<Account>>() {}.type) ?: emptyList()
        // Settings stored before version 20 go through that migration once, when its provider is set.
        if (prefs.getInt(KEY_VERSION, 0) < MigrationTo20.VERSION && MigrationTo20.provider != null) {
            MigrationTo20.migrate(accounts)
            // Writing back stamps the current version, so later reads skip the migration.
            write(context, accounts)
        }
        return accounts
    }

    @JvmStatic
    fun getAccount(context: Context, uuid: String?): Account? = getAccounts(context).firstOrNull { it.uuid == uuid }

    /**
     * Adds the account, or replaces the one with the same uuid.
     */
    @JvmStatic
    @Synchronized
    fun saveAccount(context: Context, account: Account) {
        // The new or replaced account goes to the end. Saving an account therefore moves it behind
        // the others, and callers that take the first account then get a different one.
        val accounts = getAccounts(context).filter { it.uuid != account.uuid } + account
        write(context, accounts)
    }

    @JvmStatic
    @Synchronized
    fun deleteAccount(context: Context, uuid: String) {
        write(context, getAccounts(context).filter { it.uuid != uuid })
    }

    private fun write(context: Context, accounts: List<Account>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_ACCOUNTS, gson.toJson(accounts))
            .putInt(KEY_VERSION, MigrationTo20.VERSION)
            .apply()
    }
}
