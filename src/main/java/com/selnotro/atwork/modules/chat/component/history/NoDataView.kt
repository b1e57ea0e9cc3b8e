/*
 * Shows a placeholder history row. Each refresh runs the base refresh and then sets tvNoData to
 * the no_data_temp string. It offers no time view, because getTimeView can only return null.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.LayoutCommonNothingBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.w6s.ctxApp

class NoDataView: BasicHistoryItemView {

    val binding = inflate(LayoutCommonNothingBinding::inflate)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs : AttributeSet?) : super(context, attrs)

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)
        // The string is read through ctxApp rather than this view's own context, and no message
        // field is used.
        binding.tvNoData.setText(ctxApp.getString(R.string.no_data_temp))
    }

    override fun getTimeView(): Nothing? {
        return null
    }

    companion object
}
