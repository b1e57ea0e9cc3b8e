package com.selnotro.atwork.infrastructure.manager.config

/** Told when a group of settings has changed. */
interface IConfigObserver {
    fun onChanged()
}
