package com.selnotro.atwork.modules.workbench.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType

/**
 * The workbench of the current organisation: its cards, the apps of its app cards, and what
 * tapping a card's item does.
 */
interface IWorkbenchManager {

    interface AppBundlesLoadListener {
        fun onLoaded()

        fun onFail()
    }

    fun getCurrentOrgWorkbenchWithoutContent(): Workbench?

    fun isCurrentOrgWorkbenchLegal(): Boolean

    fun getCurrentDisplayCardsSync(): List<WorkbenchCard>

    fun findAppBundlesByCardId(cardId: String): List<AppBundles>?

    fun loadAppBundles(listener: AppBundlesLoadListener)

    fun route(context: Context, workbenchCard: WorkbenchCard?, type: WorkbenchContentEventType, value: String)
}
