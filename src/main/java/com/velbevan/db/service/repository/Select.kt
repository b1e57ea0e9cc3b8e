/*
 * Builds SQL LIKE conditions that match a column against each substring, joined by and or by or.
 * For "name" and ["a","b"] with or it gives "name LIKE '%a%' or name LIKE '%b%'", and an empty
 * array gives an empty string.
 */
@file:JvmName("Select")

package com.velbevan.db.service.repository

fun produceLikeSyntaxWithAnd(subjectField: String, params: Array<String>): String {
    return produceLikeSyntax(subjectField, "and", params)
}

fun produceLikeSyntaxWithOr(subjectField: String, params: Array<String>): String {
    return produceLikeSyntax(subjectField, "or", params)
}

fun produceLikeSyntax(subjectField: String, logic: String, params: Array<String>): String {
    return params.joinToString(" $logic ") {
        // single quotes are doubled so a param cannot close the literal
        "$subjectField LIKE '%${it.replace("'", "''")}%'"
    }
}
