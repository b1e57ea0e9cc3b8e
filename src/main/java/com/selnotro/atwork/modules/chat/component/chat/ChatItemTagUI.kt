/*
 * Fills a container view with small tag labels for a chat item, either from a list handed over by
 * a callback or from one member's tags fetched through DiscussionManager. Each refresh stores its
 * carrier on the container under R.id.key_loading, and an asynchronous result is dropped when the
 * carrier stored there no longer has the same keyId, so a reused view only shows the latest
 * request. The list path reuses the TextViews kept in the carrier's tvTagList and hides tags once
 * the remaining width is no longer above 80dp. The member path shows up to three text tags, then
 * an image that broadcasts a request to show the user's tags.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.infrastructure.utils.extension.getColorCompat
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.modules.discussion.util.RefreshMemberTagViewCarrier
import com.selnotro.atwork.modules.discussion.util.UserTagCarrier
import com.w6s.ctxApp

fun refreshTagViews(
    tagLinerLayout: View,
    carrier: RefreshTagViewCarrier,
    refreshTagsCallback: (tagsCallback: (List<RefreshTag>) -> Unit) -> Unit,
    tagLinerLayoutHandlingInterceptor: (() -> Boolean)? = null
) {
    // The previous carrier is read before it is overwritten, so the keyId check below can tell
    // whether the view now belongs to a different item.
    val lastRefreshViewCarrier = tagLinerLayout.getTag(R.id.key_loading) as? RefreshTagViewCarrier
    tagLinerLayout.setTag(R.id.key_loading, carrier)

    // The tag is already set when the interceptor runs, so even if it takes over, a pending
    // callback from an older carrier still finds a different carrier and is dropped.
    if (tagLinerLayoutHandlingInterceptor?.invoke() == true) return

    // With the same keyId the old tags stay visible until the new list arrives; only a change of
    // item hides them at once.
    if (carrier.keyId != lastRefreshViewCarrier?.keyId) {
        tagLinerLayout.visibility = View.GONE;
    }

    refreshTagsCallback.invoke {
        // The callback may arrive after the view was rebound to another item; comparing keyId with
        // the carrier stored now discards such stale results.
        if (carrier.keyId != (tagLinerLayout.getTag(R.id.key_loading) as? RefreshTagViewCarrier)?.keyId) return@invoke

        refreshTagViews(tagLinerLayout, carrier, it)
    }
}

fun refreshMemberTagView(
    tagLinerLayout: View,
    carrier: RefreshMemberTagViewCarrier,
    tagLinerLayoutHandlingInterceptor: (() -> Boolean)? = null
) {
    val lastRefreshViewCarrier = tagLinerLayout.getTag(R.id.key_loading) as? RefreshTagViewCarrier
    tagLinerLayout.setTag(R.id.key_loading, carrier)

    if (tagLinerLayoutHandlingInterceptor?.invoke() == true) return

    if (carrier.keyId != lastRefreshViewCarrier?.keyId) {
        tagLinerLayout.visibility = View.GONE;
    }

    DiscussionManager.getInstance().queryDiscussion(tagLinerLayout.context, carrier.discussionId, object : DiscussionAsyncNetService.OnQueryDiscussionListener {

        override fun onSuccess(discussion: Discussion) {
            // isIllegal applies the same stale-result check as the list path.
            if (isIllegal()) return
            (tagLinerLayout as? ViewGroup)?.removeAllViews()

            val memberTags = DiscussionUIHelper.tagsShouldDisplay(discussion, carrier.userId)

            val memberTagsCount = memberTags?.size ?: 0

            val tvTagList = carrier.tvTagList

            memberTags?.forEachIndexed { index, discussionMemberTag ->
                // 只显示三个标签
                if (index > 2) {
                    // At index 3 an image takes the place of every remaining tag; with five tags,
                    // three text tags and one image are shown.
                    val ivTag = buildIvTagItemView(tagLinerLayout.context).apply {
                        setOnClickListener {

                            val intent = Intent("BROADCAST_ACTION_SHOW_USER_TAG")
                            intent.putExtra("INTENT_DISCUSSION_USER_TAG_CARRIER", UserTagCarrier(carrier.discussionId, carrier.userId))


                            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
                        }
                    }

                    (tagLinerLayout as? ViewGroup)?.addView(ivTag)

                    tagLinerLayout.visibility = View.VISIBLE

                    // This return leaves onSuccess itself, since forEachIndexed is inline, so the
                    // visibility line after the loop is not reached and is set just above instead.
                    return
                }
                val tvTag = buildTvTagItemView(tagLinerLayout.context)

                tvTagList.add(tvTag)

                tvTag.text = memberTags[index].name

                (tagLinerLayout as? ViewGroup)?.addView(tvTag)
            }

            tagLinerLayout.visibility = View.VISIBLE
        }

        override fun networkFail(reason: NetWorkFailReason) {
            if (isIllegal()) return

            tagLinerLayout.visibility = View.GONE;
        }

        private fun isIllegal(): Boolean {
            if (carrier.keyId != (tagLinerLayout.getTag(R.id.key_loading) as? RefreshTagViewCarrier)?.keyId) return true

            return false
        }

    })

}

/**
 * Binds a finished tag list: empty or null hides the container, otherwise the reused TextViews
 * receive the titles within the carrier's width budget.
 */
fun refreshTagViews(tagLinerLayout: View, carrier: RefreshTagViewCarrier, refreshTags: List<RefreshTag>?) {
    tagLinerLayout.setTag(R.id.key_loading, carrier)

    if (refreshTags.isNullOrEmpty()) {
        tagLinerLayout.visibility = View.GONE
        return
    }

    //tag 涉及多彩, 复用
    val tvTagList = carrier.tvTagList
    val textViewRefreshHandler = carrier.tagViewRefreshHandler

    val tagsCount = refreshTags.size

    //tvTagList 是复用的, 可能不够
    if (tagsCount > tvTagList.size) {
        // Only the shortfall is created: five tags and two cached views add three new views, which
        // go into both the list and the container.
        for (index in 0 until (tagsCount - tvTagList.size)) {
            val tvTag = buildTvTagItemView(tagLinerLayout.context)

            tvTagList.add(tvTag)

            (tagLinerLayout as? ViewGroup)?.addView(tvTag)

        }
    }

    //关于tag 显示区域控制
    var widthRemain = carrier.widthRemain

    // Every cached view is visited, including those beyond tagsCount, so leftovers from a longer
    // earlier list get hidden.
    for ((index, tvTag) in tvTagList.withIndex()) {
        // The width of the tag before this one is subtracted before this one is judged, so the
        // first tag always sees the full budget; -1 means no limit. With 300px left and a previous
        // tag 120px wide, 180px remain.
        if(index > 0 && -1 != widthRemain) {
            //根据文字宽度截取
            val tagItemWidth = getTvTagItemViewWidth(tvTagList[index - 1], refreshTags.getOrNull(index -  1)?.title ?: "")

            widthRemain -= tagItemWidth

            // Clamping at 0 keeps the budget from reaching -1, which would read as unlimited.
            if(widthRemain < 0) {
                widthRemain = 0
            }
        }

        LogUtil.e("index -> ${index}   widthRemain -> ${widthRemain}")

        //不够显示
        if (index + 1 > tagsCount || widthRemainLegal(widthRemain).not()) {
            tvTag.visibility = View.GONE
            continue
        }


        tvTag.text = (refreshTags[index]).title

        // The handler returns true when it styled the view itself; otherwise the default gray
        // style is applied, which also clears colors left from an earlier use of the reused view.
        var handled = false
        textViewRefreshHandler?.let {
            handled = it.invoke(tvTag)
        }

        if (handled.not()) {
            tvTag.refreshTagDefaultUI()
        }

        tvTag.visibility = View.VISIBLE

    }


    tagLinerLayout.visibility = View.VISIBLE
}

/**
 * Builds the trailing "more tags" image with 5dp right and top margins.
 */
fun buildIvTagItemView(context: Context): ImageView {
    return ImageView(context).apply {

        val linerLayoutParams = android.widget.LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        this.layoutParams = linerLayoutParams

        ViewUtil.setRightMarginDp(this, 5)
        ViewUtil.setTopMarginDp(this, 5)

        this.setImageResource(com.selnotro.atwork.R.mipmap.icon_user_more_tag)



    }
}

fun buildTvTagItemView(context: Context): TextView {
    return TextView(context).apply {

        val linerLayoutParams = android.widget.LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        this.layoutParams = linerLayoutParams


        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)

        setAppTypeFace(this)

        refreshTagDefaultUI()

        gravity = Gravity.CENTER
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        setPadding(5f.getDp2px(), 1f.getDp2px(), 5f.getDp2px(), 1f.getDp2px())

        ViewUtil.setRightMarginDp(this, 5)

    }
}

private fun TextView.refreshTagDefaultUI() {
    setTextColor(context.getColorCompat(color.skin_secondary_text))
    setBackgroundResource(R.drawable.shape_tag_gray_bg_in_chat_item)
}

/**
 * -1 disables the limit; otherwise a tag is shown only while more than 80dp remain.
 */
fun widthRemainLegal(widthRemain: Int): Boolean {
    if(-1 == widthRemain) return true

    //剩余宽度需大于 80dp 才显示
    return 80f.getDp2px() < widthRemain
}

/**
 * Measures tagName as it would render in textView and adds a fixed 15dp for padding and margin,
 * matching the 5dp paddings and 5dp right margin set in buildTvTagItemView.
 */
fun getTvTagItemViewWidth(textView: TextView, tagName: String): Int {
    val textLength = ViewUtil.getTextLength(textView, tagName)

    //15 表示 padding margin 之和
    return textLength + 15f.getDp2px()
}
