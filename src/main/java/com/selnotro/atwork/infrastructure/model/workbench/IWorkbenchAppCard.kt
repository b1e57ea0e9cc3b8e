package com.selnotro.atwork.infrastructure.model.workbench

/** A workbench card that shows apps (whose bundles carry their own unread counts). */
interface IWorkbenchAppCard {
    val id: String
}
