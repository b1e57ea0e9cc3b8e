package com.prirator.ui.inter

import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower

/** What a document row's buttons do; a screen overrides the ones it offers. */
interface IDocItemFunctionListener {

    /** The row's "more" button. */
    fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {}

    /** The row's favourite mark. */
    fun onDocFavoriteClick(shower: DocShower) {}
}
