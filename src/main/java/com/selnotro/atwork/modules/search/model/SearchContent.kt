package com.selnotro.atwork.modules.search.model

/** What a search looks through; SEARCH_ALL shows every kind on one page. */
enum class SearchContent {
    SEARCH_ALL,
    SEARCH_USER_W6S,
    SEARCH_DISCUSSION_W6S,
    SEARCH_APP,
    SEARCH_EMPLOYEE_REMARK
}
