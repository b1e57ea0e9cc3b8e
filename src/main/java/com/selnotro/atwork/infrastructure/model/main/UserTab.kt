package com.selnotro.atwork.infrastructure.model.main

/**
 * Tab 实体
 */
data class UserTab(val userId: String, val tabs: String)
