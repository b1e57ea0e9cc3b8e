package com.selnotro.atwork.modules.search.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.group.module.SelectToHandleAction
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.SearchMessageItem

/** What tapping a search result opens, and the names of the search tabs. */
object SearchHelper {

    /** The platform whose entry url of an app bundle the app opens. */
    private const val END_POINT_MOBILE = "MOBILE"

    /**
     * Opens what the user tapped: a chat found by its messages opens the search in that chat with
     * the typed words, a contact (or a colleague found on the server) opens the contact's card, a group opens its chat, an app bundle opens its service account's
     * chat or its page. In [SearchAction.SELECT] the
     * item is only picked or unpicked. With back2Main the searching screen closes after opening.
     * [loadingRhythm] is how the caller shows loading while the app opens (the page shows its own).
     */
    @JvmStatic
    @JvmOverloads
    fun handleSearchResultCommonClick(
        context: Context,
        key: String?,
        item: ShowListItem,
        searchAction: SearchAction?,
        selectToHandleAction: SelectToHandleAction?,
        loadingRhythm: Int = 0,
    ) {
        if (SearchAction.SELECT == searchAction) {
            item.select(!item.isSelect)
            return
        }
        val openAction = selectToHandleAction as? ServiceOpenAction
        val intent: Intent? = when (item) {
            is SearchMessageItem -> {
                SearchChatContentActivity.startActivity(context, item.session.identifier, key)
                null
            }
            is Session -> ChatDetailActivity.getIntent(context, item.identifier)
            is User -> PersonalInfoActivity.getIntent(context, item)
            is Employee -> PersonalInfoActivity.getIntent(context, item.toUser())
            is Discussion -> ChatDetailActivity.getIntent(context, item.mDiscussionId)
            is AppBundles -> appBundleIntent(context, item, openAction)
            else -> ChatDetailActivity.getIntent(context, item.id)
        }
        intent?.let { context.startActivity(it) }
        if (openAction?.back2Main == true && context is Activity) {
            context.finish()
        }
    }

    private fun appBundleIntent(context: Context, bundle: AppBundles, openAction: ServiceOpenAction?): Intent? {
        if (bundle.isServiceAppBundle()) {
            return ChatDetailActivity.getIntent(context, bundle.appId)
        }
        val url = bundle.mAccessEndPoints[END_POINT_MOBILE]
        if (TextUtils.isEmpty(url)) {
            AtworkToast.showToast(context.getString(R.string.app_not_found))
            return null
        }
        val action = WebViewControlAction.newAction()
            .setUrl(url)
            .setTitle(bundle.getTitleI18n(context))
            .setNeedShare(false)
        return WebViewActivity.getIntent(context, action)
    }

    /** The name of a search tab. */
    @JvmStatic
    fun getSearchContentTip(searchContent: SearchContent): String {
        val res = when (searchContent) {
            SearchContent.SEARCH_ALL -> R.string.search_content_all
            SearchContent.SEARCH_USER_W6S -> R.string.search_content_user
            SearchContent.SEARCH_DISCUSSION_W6S -> R.string.search_content_discussion
            SearchContent.SEARCH_APP -> R.string.search_content_app
            SearchContent.SEARCH_EMPLOYEE_REMARK -> R.string.search_content_employee_remark
        }
        return com.w6s.ctxApp.getString(res)
    }
}
