package com.selnotro.atwork.modules.search.model.rule

/**
 * Where a search result was found. When several rules find the same item, the one with the
 * higher duplicatePriority decides its place and the one with the higher resultPriority the copy
 * shown.
 */
enum class SearchRule(val duplicatePriority: Int, val resultPriority: Int) {
    /** The name matched on the device. */
    LOCAL(3, 1),
    /** The name the user gave the contact matched. */
    REMARK(2, 2),
    /** The server found it. */
    REMOTE(1, 3)
}
