package com.selnotro.atwork.modules.workbench.component

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/** A workbench card view that can show a card and reload the card's content from its source. */
interface IWorkbenchCardRefreshView<T : WorkbenchCard> {

    /** [immediate]: reload now even when the content was loaded a moment ago. */
    fun refreshContentRemote(immediate: Boolean = false)

    fun refresh(workbenchCard: T)
}
