package com.prirator.repository

import java.util.concurrent.ConcurrentHashMap

/**
 * The repositories of the open document screens, by tag, so that work finishing later (an upload,
 * a download) can reach the screen's data.
 */
class RepositoryManager private constructor() {

    private val repositories = ConcurrentHashMap<String, Any>()

    fun setRepository(tag: String, repository: Any) {
        repositories[tag] = repository
    }

    fun getRepository(tag: String?): Any? = tag?.let { repositories[it] }

    fun removeRepository(tag: String?) {
        tag?.let { repositories.remove(it) }
    }

    companion object {
        private val instance = RepositoryManager()

        @JvmStatic
        fun getInstance(): RepositoryManager = instance
    }
}
