package com.selnotro.atwork.infrastructure.model.skinTheme

/**
 * A skin theme kept on disk: where under the skin root folder its files are.
 */
interface ISkinThemeData {
    /** The folder of the theme relative to the skin root, ending with '/'. */
    val localPathInfix: String
}
