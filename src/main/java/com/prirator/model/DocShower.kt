package com.prirator.model

/**
 * Something a row of a document list shows: a file or folder, or a collection entry.
 */
interface DocShower
