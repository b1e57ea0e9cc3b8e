package com.selnotro.atwork.utils.selecttext

/**
 * The current selection in a text view: [mStart] to [mEnd] (end excluded), the selected text, and
 * whether the message it belongs to is a special one (which offers fewer actions).
 */
class SelectionInfo {
    var mStart: Int = 0
    var mEnd: Int = 0
    var mSelectionContent: CharSequence? = null
    var mSpecialMessage: Boolean = false
}
