package com.selnotro.atwork.utils

/**
 * What to show in an image view and how: an icon of the icon font, else a drawable resource, else
 * a picture (media id or address), with size, tint, padding and corners.
 *
 * @param res "iconfont://name" for an icon of the font, otherwise a media id or address
 * @param iconfontRes, iconFontCode, skinInconName string resources naming an icon of the font
 * @param iconfont, fontIcon names of an icon of the font
 * @param iconRes, defaultResId, iconFontRes, resTopId drawable shown when no icon of the font is
 *   available (tried in this order)
 * @param iconWidth size in px; iconFontSize size in dp (used when no other size is given)
 */
class DisplayInfo @JvmOverloads constructor(
    var res: String? = null,
    var mediaId: String? = null,
    var iconfontRes: Int? = null,
    var iconfont: String? = null,
    var fontIcon: String? = null,
    var iconFontCode: Int? = null,
    var skinInconName: Int? = null,
    var tintColorInt: Int? = null,
    var tintColorRes: Int? = null,
    var resTopId: Int? = null,
    var iconRes: Int? = null,
    var defaultResId: Int? = null,
    var iconFontRes: Int? = null,
    var sizePx: Int? = null,
    var sizeDp: Float? = null,
    var iconWidth: Float? = null,
    var iconFontSize: Float = 0f,
    var paddingDp: Float = 0f,
    var cornerRadiusDp: Float = 0f,
    var contentDescription: String? = null,
) {
    /** Padding around an icon of the font, in px. */
    var iconfontPaddingPx: Int = 0

    /** Corner radius of the icon's background, in dp. */
    var iconfontCornerRadius: Int = 0

    /** Shift of an icon of the font to the right, in px. */
    var iconOffsetXPx: Int = 0
}
