/*
 * Shows one search result: the owner's avatar, the bing's content with the search keyword tinted,
 * and a summary line of readable name plus creation time. setSearchData must set the content text
 * before calling highlightKey, because the highlight reads the TextView's current text back. In
 * the same way, showSummary must let the name helper write the date view first, since the time is
 * appended to whatever that view then holds.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.databinding.ItemBingSearchBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.w6s.model.bing.Bing

class BingSearchItemView(context: Context) : LinearLayout(context) {
    private val binding: ItemBingSearchBinding = inflate(ItemBingSearchBinding::inflate)

    fun setSearchData(bing: Bing?, kw: String) {
        AvatarHelper.setUserAvatarById(binding.ivBingIcon, bing?.ownerId, AtworkConfig.DOMAIN_ID, true, true)
        binding.tvBingContent.text = bing?.content?.content
        showSummary(bing)
        binding.tvBingContent.highlightKey(kw)

    }

    private fun showSummary(bing: Bing?) {
        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                .setTextView(binding.tvBingDate)
                .setUserId(bing?.ownerId)
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setDiscussionId(bing?.discussionId)
        )

        // Name and time are separated by two spaces; a null bing passes -1 as the millis to the
        // formatter.
        binding.tvBingDate.text = "${binding.tvBingDate.text}" +
                "  " + TimeUtil.getStringForMillis(bing?.createTime
                        ?: -1L, TimeUtil.getTimeFormat8(context))
    }

    /**
     * Only the first occurrence is tinted and matching is case-sensitive: text "weekly plan" with
     * kw "plan" gives startIndex 7 and endIndex 11.
     */
    private fun TextView.highlightKey(kw: String) {
        val spanColor = SkinThemeResource.getColor(this@BingSearchItemView.context, R.color.skin_secondary)
        SpannableString(text.toString())
                .apply {
                    // Empty text leaves the view untouched.
                    if (!StringUtils.isEmpty(text.toString())) {
                        val startIndex = text.indexOf(kw)

                        val endIndex = startIndex + kw.length
                        // This return leaves highlightKey itself, not just the apply block, so
                        // when kw is absent no span is set and the text is not replaced.
                        if (startIndex == -1)
                            return
                        setSpan(ForegroundColorSpan(spanColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // This resolves to the TextView's setText, swapping the plain text for the
                        // spanned copy so the color becomes visible.
                        setText(this)
                    }

                }
    }
}
