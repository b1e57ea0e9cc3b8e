package com.selnotro.atwork.utils

/** The app's toast, also reachable from this package. */
typealias AtworkToast = com.velbevan.workplus.ui.component.AtworkToast
