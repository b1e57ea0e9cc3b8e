package com.selnotro.atwork.modules.chat.loader

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.selnotro.atwork.infrastructure.model.Session

/** Loads the chat sessions (the cached ones, else those stored) off the main thread for a session list screen. */
class ChatSessionListLoader(context: Context) : AsyncTaskLoader<@JvmSuppressWildcards List<Session>>(context) {

    override fun loadInBackground(): List<Session> = querySessionListSync()
}
