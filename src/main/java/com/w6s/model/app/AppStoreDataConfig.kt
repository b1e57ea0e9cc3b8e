package com.w6s.model.app

/**
 * Which page of which app store category to load; categoryId "APP_STORE_ALL_CATEGORY_ID" means
 * every category.
 */
class AppStoreDataConfig(
    var categoryId: String = ALL_CATEGORY_ID,
    var skip: Int = 0,
    var limit: Int = 20
) {
    companion object {
        const val ALL_CATEGORY_ID = "APP_STORE_ALL_CATEGORY_ID"
    }
}
