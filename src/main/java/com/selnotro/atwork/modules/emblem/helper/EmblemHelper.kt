@file:JvmName("EmblemHelper")

package com.selnotro.atwork.modules.emblem.helper

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.emblem.api.responseJson.MyEmblem
import com.selnotro.atwork.modules.emblem.model.EmblemItemInfo
import com.selnotro.atwork.modules.emblem.model.EmblemShowerSource
import com.selnotro.atwork.modules.emblem.vm.MyEmblemVM
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.model.emblem.EmblemDetail
import com.w6s.model.emblem.EmblemShowItem

/** Shows [mediaId] in [imageView], or hides the view when there is nothing to show. */
private fun showOrHide(mediaId: String?, imageView: ImageView) {
    imageView.isVisible = !mediaId.isNullOrEmpty()
    if (!mediaId.isNullOrEmpty()) {
        ImageCacheHelper.displayImageByUrlOrMediaId(mediaId, imageView, ImageCacheHelper.getImageOptions())
    }
}

/** The avatar portrait (the frame) the user wears, over the avatar; hidden when none. */
fun EmblemShowerSource.showUserPortrait(user: User, imageView: ImageView) =
    showOrHide(user.mUserEmblemInfo?.portraitAvatar, imageView)

@JvmName("showUserPortraitOf")
fun showUserPortrait(source: EmblemShowerSource, user: User, imageView: ImageView) = source.showUserPortrait(user, imageView)

/** The small icon of the emblem the user wears; hidden when none. */
fun EmblemShowerSource.showSmallEmblem(emblemIcon: String?, imageView: ImageView) = showOrHide(emblemIcon, imageView)

/** A portrait frame as it would look when worn. */
fun showPreviewPortrait(avatarPortrait: String?, imageView: ImageView) = showOrHide(avatarPortrait, imageView)

/** The selected tab of the emblem / portrait switch is bold and fully opaque. */
fun changeEmblemPortraitSwitch(selected: Boolean, textView: TextView) {
    textView.isSelected = selected
    textView.alpha = if (selected) 1F else 0.5F
    textView.paint.isFakeBoldText = selected
    textView.invalidate()
}

private fun showWearButton(vm: MyEmblemVM, item: EmblemShowItem, portrait: Boolean, worn: Boolean, textView: TextView) {
    textView.isVisible = true
    textView.setText(if (worn) R.string.emblem_unwear else R.string.emblem_wear)
    textView.setOnClickListener { vm.changeWear(item, portrait, !worn) }
}

/** The button that wears or takes off the emblem. */
fun changeEmblemWearStatus(vm: MyEmblemVM, item: EmblemShowItem, textView: TextView) {
    val worn = when (item) {
        is EmblemDetail -> item.isWore()
        is MyEmblem -> item.wear
        else -> false
    }
    showWearButton(vm, item, false, worn, textView)
}

/** The button that wears or takes off the avatar portrait of the emblem. */
fun changePortraitWearStatus(vm: MyEmblemVM, item: EmblemShowItem, textView: TextView) {
    val worn = when (item) {
        is EmblemDetail -> item.isPortraitWore
        is MyEmblem -> item.portraitWear
        else -> false
    }
    showWearButton(vm, item, true, worn, textView)
}

/** For an emblem not gained yet: the button the emblem offers (opening its page), or none. */
fun showFetchEmblemBtnStatus(activity: Activity, settings: EmblemDetail.EmblemBtnSettings, textView: TextView) {
    textView.isVisible = settings.enable
    if (!settings.enable) {
        return
    }
    textView.text = settings.text.ifEmpty { activity.getString(R.string.emblem_fetch_go) }
    textView.setOnClickListener {
        if (settings.url.isNotEmpty()) {
            activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(settings.url)))
        }
    }
}

/** The rows of the portrait list: one row of every gained portrait. */
fun makePortraitListData(portraits: List<MyEmblem>): ArrayList<EmblemItemInfo> {
    val rows = ArrayList<EmblemItemInfo>()
    if (portraits.isNotEmpty()) {
        rows.add(EmblemItemInfo(EmblemItemInfo.TYPE_EMBLEMS).apply { showItems.addAll(portraits) })
    }
    return rows
}
