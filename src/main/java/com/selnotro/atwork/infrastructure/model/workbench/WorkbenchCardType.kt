package com.selnotro.atwork.infrastructure.model.workbench

/** How a workbench card looks and what it holds. */
enum class WorkbenchCardType {
    APP_CONTAINER_0,
    LIST_0,
    BANNER_0,
    CUSTOM_0
}
