package com.selnotro.atwork.modules.workbench.model

import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** An app shown in an app card. */
class WorkbenchAppContainerItemDataWrapper(
    val appBundle: AppBundles,
)
