/*
 * Limits text input to a fixed number of chars, cutting new text to fit and toasting an optional
 * tip when nothing fits.
 */
package com.selnotro.atwork.modules.conversationTab.util

import android.text.InputFilter
import android.text.Spanned

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.workplus.ui.component.AtworkToast

class MyLengthFilter : InputFilter {

    private var mMax = 0

    private var exceedCharTip: String? = ""

    constructor(max: Int, tip: String?): super() {
        mMax = max
        exceedCharTip = tip
    }


    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        //dest 当前已经输入的值
        //length可输入字符
        val length = mMax - (dest.length - (dend - dstart))
        // The replaced range is subtracted first: with max 10, dest length 8 and 2 chars being
        // replaced, room is 10 - (8 - 2) = 4.
        if (length <= 0) {
            //当前已经输入的长度>=限制输入的最大长度，返回空字符串
            if(exceedCharTip.isNotNullAndEmpty()) {
                AtworkToast.showToast(exceedCharTip)
            }

            return ""
        }
        // 要添加的长度小于可输入的长度，全部放入
        if (length >= end - start) {
            // Returning null keeps the source text unchanged.
            return null
        }

        var keep = length + start
        val c1 = source[keep - 1]
        // Cutting inside a surrogate pair would leave half a character, so the high half is
        // dropped too; if that leaves nothing, the input is rejected.
        if (Character.isHighSurrogate(c1)) {
            keep--
            if (keep == start) {
                return ""
            }
        }
        return source.subSequence(start, keep)
    }
}
