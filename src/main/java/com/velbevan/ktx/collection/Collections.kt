package com.velbevan.ktx.collection

/**
 * 获取单一数据 list
 */
fun <T> T.singleList() = listOf(this)

/**
 * True only for a non-null collection with at least one element.
 */
fun <T> Collection<T>?.isNotNullAndEmpty() = null != this && false == isEmpty()

/**
 * 转成有序的 set，保证添加多次的数据于 list 的顺序一致
 */
fun <T> Collection<T>.toLinkedHashSet() = LinkedHashSet(this)
