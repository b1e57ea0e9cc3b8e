package com.selnotro.atwork.modules.main.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.selnotro.atwork.infrastructure.model.main.doGetIconSelected
import com.selnotro.atwork.infrastructure.model.main.doGetIconUnSelected
import com.selnotro.atwork.infrastructure.model.main.doGetTabTitle
import com.selnotro.atwork.modules.main.fragment.AboutMeTabFragment
import com.selnotro.atwork.modules.main.fragment.ChatListTabFragment
import com.selnotro.atwork.modules.main.fragment.ContactTabFragment
import com.selnotro.atwork.modules.main.fragment.WebTabFragment
import com.selnotro.atwork.modules.main.fragment.WorkbenchTabFragment
import com.w6s.ctxApp

/**
 * What a tab of the main screen shows: its fragment, its name in the current language and its
 * icons.
 */
object TabHelper {

    private const val LOCAL_PREFIX = "local://"
    private const val ICONFONT_PREFIX = "icf://"

    /**
     * The fragment of a tab by its feature (tabId); a web tab shows its page. The "more" tab and
     * its placeholders have none (null).
     */
    @JvmStatic
    fun createTabFragment(tab: BeeWorksTab): Fragment? {
        return when (tab.tabId.lowercase()) {
            "message", "im" -> ChatListTabFragment.newInstance(tab)
            "contact", "contacttree" -> ContactTabFragment.newInstance(tab)
            "app" -> appStoreFragmentOrNull()
            "workbench" -> WorkbenchTabFragment.newInstance(tab)
            "me" -> AboutMeTabFragment.newInstance(tab)
            "_custom_more_tab_", "_custom_more_mock_tab_" -> null
            else -> if (!tab.url.isNullOrEmpty()) WebTabFragment.newInstance(tab) else null
        }
    }

    /**
     * The app store page of the "app" tab, reached by its class name so that the main screen runs
     * while that page is left out of the build (the tab then shows an empty page, as for null).
     */
    private fun appStoreFragmentOrNull(): Fragment? {
        val fragmentClass = try {
            Class.forName(APP_STORE_FRAGMENT)
        } catch (e: ClassNotFoundException) {
            return null
        }
        return fragmentClass.getDeclaredConstructor().newInstance() as Fragment
    }

    private const val APP_STORE_FRAGMENT = "com.selnotro.atwork.modules.appstore.ui.fragment.AppStoreMainFragment"

    /** The tab's name in the current language; the feature's own title when the tab has none. */
    @JvmStatic
    fun getTabName(tab: BeeWorksTab): String {
        val name = tab.name
        if (name != null && name.startsWith(LOCAL_PREFIX)) {
            return when (name.removePrefix(LOCAL_PREFIX)) {
                "more_tab" -> ctxApp.getString(R.string.more)
                else -> ""
            }
        }
        val i18nName = I18nInfo.getNameI18n(ctxApp, object : I18nInfo {
            override fun getStringName(): String? = tab.name
            override fun getStringEnName(): String? = tab.enName
            override fun getStringTwName(): String? = tab.twName
        })
        return i18nName.ifEmpty { doGetTabTitle(tab.tabId) }
    }

    /** Sets the tab's icon, the selected one showing while the view is selected. */
    @JvmStatic
    fun setTabIcon(imageView: ImageView, tab: BeeWorksTab) {
        val context = imageView.context
        val unselected = findIcon(context, tab.iconUnSelected) ?: findIcon(context, doGetIconUnSelected(tab.tabId))
        val selected = findIcon(context, tab.iconSelected) ?: findIcon(context, doGetIconSelected(tab.tabId)) ?: unselected
        if (unselected == null) {
            imageView.setImageDrawable(null)
            return
        }
        val states = StateListDrawable()
        selected?.let { states.addState(intArrayOf(android.R.attr.state_selected), it) }
        states.addState(intArrayOf(), unselected)
        imageView.setImageDrawable(states)
    }

    /** Shows the tab in a tab view: its name and icons. */
    @JvmStatic
    fun decorateTab(tabView: ItemHomeTabView, tab: BeeWorksTab) {
        tabView.tvTitle.text = getTabName(tab)
        setTabIcon(tabView.ivIcon, tab)
    }

    /** An image of the app by resource name (drawable or mipmap); null when there is none. */
    private fun findIcon(context: Context, name: String?): Drawable? {
        if (name.isNullOrEmpty()) {
            return null
        }
        val resName = name.removePrefix(ICONFONT_PREFIX)
        val resources = context.resources
        for (type in arrayOf("drawable", "mipmap")) {
            val id = resources.getIdentifier(resName, type, context.packageName)
            if (id != 0) {
                return ContextCompat.getDrawable(context, id)
            }
        }
        return null
    }
}
