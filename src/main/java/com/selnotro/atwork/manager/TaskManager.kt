package com.selnotro.atwork.manager

/** What the logged-in user may do with tasks. */
enum class TaskManager {
    INSTANCE;

    /** Whether the user may create tasks; true until the server says otherwise. */
    @Volatile
    var canTask: Boolean = true
}
