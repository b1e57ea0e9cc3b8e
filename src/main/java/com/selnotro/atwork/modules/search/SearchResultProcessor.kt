/*
 * Collects search results for each search content and rule, then merges them into one list with no
 * duplicates. Callers store or drop a rule's batch, then read the merge through process. clear
 * drops every stored batch. Two rule orders drive the merge: one fixes where an item sits, the
 * other which of several equal items is returned.
 */
package com.selnotro.atwork.modules.search

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.rule.SearchRule

class SearchResultProcessor {

    private val resultMap: HashMap<SearchContent, HashMap<SearchRule, ArrayList<ShowListItem>>> = hashMapOf()

    fun addResults(searchContent: SearchContent, searchRule: SearchRule, results: List<ShowListItem>) {
        // Batches for the same content and rule are appended. An item repeated across calls is
        // stored twice until process removes the copy.
        resultMap.getOrPut(searchContent) { hashMapOf() }.getOrPut(searchRule) { arrayListOf() }.also {
            it.addAll(results.distinct())
        }
    }

    fun removeResults(searchContent: SearchContent, searchRule: SearchRule) {
        resultMap[searchContent]?.remove(searchRule)
    }

    fun addResultsAndProcess(searchContent: SearchContent, searchRule: SearchRule, results: List<ShowListItem>): List<ShowListItem> {
        addResults(searchContent, searchRule, results)

        return process(searchContent)
    }

    fun clear() {
        resultMap.clear()
    }

    fun process(searchContent: SearchContent): List<ShowListItem> {
        // Returns an empty list when nothing was ever stored for this content.
        val ruleResultsMap = resultMap[searchContent] ?: return emptyList()

        // order decides which rule's results survive de-duplication
        val searchResultsForDuplicateDescending = ruleResultsMap.keys.sortedByDescending { it.duplicatePriority }
            .mapNotNull {
                ruleResultsMap[it]
            }
            .flatten()
            .distinct()

        // order decides which rule's equal item is shown in the result
        val searchResultsForResultDescending = ruleResultsMap.keys.sortedByDescending { it.resultPriority }
            .mapNotNull {
                ruleResultsMap[it]
            }
            .flatten()
            .distinct()


        // Keeps the duplicatePriority order but swaps each item for the first equal one in the
        // resultPriority order. If rule A has duplicatePriority 2 and resultPriority 1, and rule B
        // the reverse, an item found by both sits where A put it but is B's instance.
        var searchResults = searchResultsForDuplicateDescending.toMutableList()

        searchResultsForDuplicateDescending.forEachIndexed { index, list ->
            searchResultsForResultDescending.find {
                it == list
            }?.let {
                searchResults[index] = it
            }
        }

        return searchResults
    }
}
