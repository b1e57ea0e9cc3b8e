package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemViewDiscussionFeatureEntryInChatDetailBinding
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.modules.chat.refreshChatDetailFeatureIcon
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.utils.ImageCacheHelper

class ChatDetailFeatureInChatDetailItemView : LinearLayout {

    private val binding = inflate(ItemViewDiscussionFeatureEntryInChatDetailBinding::inflate)

    interface OnFeatureAdditionalClickListener {
        fun onFeatureAdditionalClick(chatDetailFeature: ChatDetailFeature)
    }

    /**
     * This is read when the click happens, not when the row is refreshed, so it may be set after
     * refreshItem; while it is null, tapping the additional text does nothing.
     */
    var listener: OnFeatureAdditionalClickListener? = null

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {

    }

    fun refreshItem(chatDetailFeature: ChatDetailFeature) {
        if ("ID_MORE" == chatDetailFeature.id) {
            binding.tvName.text = context.getString(R.string.more)
            ImageCacheHelper.setImageResource(binding.ivIcon, R.mipmap.icon_feature_more)
            binding.doneDiver.visibility = GONE
            binding.tvAdditional.visibility = GONE
            binding.tvInfo.visibility = GONE
            return
        }

        DiscussionUIHelper.refreshFeatureI18N(context, binding.tvName, chatDetailFeature)


        binding.ivIcon.refreshChatDetailFeatureIcon(chatDetailFeature)

        refreshAdditionalView(chatDetailFeature)
    }

    private fun refreshAdditionalView(chatDetailFeature: ChatDetailFeature) {
        if (chatDetailFeature.isTodoFeature) {
            if (chatDetailFeature.isTodoReadyToDone) {
                binding.doneDiver.visibility = VISIBLE
                binding.tvAdditional.visibility = VISIBLE
                binding.tvInfo.visibility = GONE

                binding.tvAdditional.setOnClickListener {
                    listener?.onFeatureAdditionalClick(chatDetailFeature)
                }
                return
            }
            
            // Takes the first params map whose doneCount parses as an int. For example,
            // [{doneCount: "x"}, {doneCount: "3"}] gives 3. Null params, or no entry that parses,
            // leave doneCount null.
            val doneCount = chatDetailFeature.definitions?.params?.let {
                val data = it.find {
                    it["doneCount"]?.toIntOrNull() != null
                }
                data?.get("doneCount")?.let { Integer.parseInt(it) }
            }

            // A count of zero is treated like a missing one, so the info text stays hidden.
            if (doneCount != null && doneCount != 0) {
                binding.doneDiver.visibility = GONE
                binding.tvAdditional.visibility = GONE
                binding.tvInfo.visibility = VISIBLE

                binding.tvInfo.setCompoundDrawables(
                    SkinThemeResource.getIconfontDrawableBySizeDp(
                        context, context.getString(com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_todo_done_count), 12
                    ),
                    null,
                    null,
                    null
                )
                binding.tvInfo.text = doneCount.toString()
            }
            else {
                binding.doneDiver.visibility = GONE
                binding.tvAdditional.visibility = GONE
                binding.tvInfo.visibility = GONE
            }
        }
        else {
            binding.doneDiver.visibility = GONE
            binding.tvAdditional.visibility = GONE
            binding.tvInfo.visibility = GONE
        }
    }
}
