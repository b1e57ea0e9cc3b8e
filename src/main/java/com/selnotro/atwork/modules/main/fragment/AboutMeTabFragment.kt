/*
 * Builds the me tab in code. onCreateView makes an empty vertical column and the emblem row once.
 * onResume refills the column on each return with the login data read at that moment, so a changed
 * name or a switched organisation shows after coming back. The emblem icon is not refreshed by
 * onResume: it follows the login user's observed data for as long as the view lives. The same
 * emblemRow view is put back into the column on every resume.
 */
package com.selnotro.atwork.modules.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.activity.MyEmblemActivity
import com.selnotro.atwork.modules.emblem.helper.showSmallEmblem
import com.selnotro.atwork.modules.emblem.model.EmblemShowerSource
import com.selnotro.atwork.modules.circle.route.routeColleagueCircleMain
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.setting.activity.W6sTopSettingActivity

/**
 * The "me" tab: the logged-in user (name, account, organisation, worn emblem), favourites, the
 * colleague circle (the page of its widget), the settings entry and logout
 * (after a confirmation).
 */
class AboutMeTabFragment : TabFragment() {

    private lateinit var content: LinearLayout

    /** The emblem row: the small icon of the emblem the user wears, and a tap opens the user's emblems. */
    private lateinit var emblemRow: LinearLayout
    private lateinit var ivEmblem: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        ivEmblem = ImageView(context).apply { visibility = View.GONE }
        emblemRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Each tagged row carries one of the companion's TAG_ constants, so that row can be
            // found with findViewWithTag.
            tag = TAG_EMBLEM
            addView(line(context, getString(R.string.my_emblem_title)))
            addView(ivEmblem)
            setOnClickListener { MyEmblemActivity.startActivity(context) }
        }
        return page(context, content)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // a recreated view gets its own observer. Each emission passes the user's small emblem
        // icon to ivEmblem.
        ApplicationHelper.getLoginUserData().observe(viewLifecycleOwner) { user ->
            EmblemShowerSource.Normal.showSmallEmblem(user.emblemSmallIcon, ivEmblem)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns without building rows when the fragment has no context, as when it is not
        // attached.
        val context = context ?: return
        val userInfo = LoginUserInfo.getInstance()
        val basic = userInfo.getLoginUserBasic(context)

        // Clearing first is required because emblemRow is reused, and adding a view that still has
        // a parent throws IllegalStateException. Clearing also keeps rows from piling up on each
        // resume.
        content.removeAllViews()
        // A null display name shows as an empty row instead of failing.
        content.addView(line(context, basic.showName ?: "", 20f).apply { tag = TAG_NAME })
        content.addView(line(context, userInfo.getLoginUserUserName(context)))
        content.addView(line(context, PersonalShareInfo.getInstance().getUserCurrentOrgName(context)))
        content.addView(emblemRow)
        content.addView(line(context, getString(R.string.favorite)).apply {
            tag = TAG_FAVORITE
            setOnClickListener { startActivity(FavoriteActivity.getIntent(context)) }
        })
        content.addView(line(context, getString(R.string.colleague_circle)).apply {
            tag = TAG_CIRCLE
            setOnClickListener { routeColleagueCircleMain(mActivity) }
        })
        content.addView(line(context, getString(R.string.setting)).apply {
            setOnClickListener { startActivity(W6sTopSettingActivity.getIntent(context)) }
        })
        content.addView(line(context, LOGOUT_TEXT).apply {
            tag = TAG_LOGOUT
            setOnClickListener {
                // Logout runs only from the dialog's bright button, so dismissing the dialog
                // leaves the user logged in.
                AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_sure_to_log_out)
                    .setClickBrightColorListener { LoginHelper.logout(mActivity) }
                    .show()
            }
        })
    }

    companion object {
        const val LOGOUT_TEXT = "退出登录"
        const val TAG_NAME = "me_name"
        const val TAG_LOGOUT = "me_logout"
        const val TAG_FAVORITE = "me_favorite"
        const val TAG_EMBLEM = "me_emblem"
        const val TAG_CIRCLE = "me_circle"

        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = AboutMeTabFragment().withTab(tab)
    }
}
