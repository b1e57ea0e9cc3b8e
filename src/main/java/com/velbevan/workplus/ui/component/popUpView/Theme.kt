package com.velbevan.workplus.ui.component.popUpView

/**
 * The look of a popup menu: dark (over video) or light.
 */
enum class Theme {
    DARK, LIGHT
}
