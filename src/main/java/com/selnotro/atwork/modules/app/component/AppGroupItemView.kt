package com.selnotro.atwork.modules.app.component

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.GroupAppItem
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.app.inter.AppRemoveListener
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AppIconHelper

/**
 * The apps of one group, four to a row: each an icon over its name. Tapping an app opens it; a
 * long press enters remove mode.
 */
class AppGroupItemView(private val activity: Activity) : LinearLayout(activity) {

    private var appRemoveListener: AppRemoveListener? = null

    private var mailClickListener: BackHandledFragment.OnK9MailClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setAppRemoveListener(listener: AppRemoveListener?) {
        appRemoveListener = listener
    }

    fun setMailClickListener(listener: BackHandledFragment.OnK9MailClickListener?) {
        mailClickListener = listener
    }

    /** [paddingLength] is the gap between the 82dp columns; [showName] shows each app's name. */
    fun refreshView(item: GroupAppItem, removeAble: Boolean, showName: Boolean, paddingLength: Int) {
        removeAllViews()
        item.appBundles.chunked(COLUMNS).forEach { rowBundles ->
            val row = LinearLayout(context).apply {
                orientation = HORIZONTAL
                setPadding(paddingLength, 0, 0, 0)
            }
            rowBundles.forEach { row.addView(appCell(it, removeAble, showName), LayoutParams(DensityUtil.dip2px(82f), LayoutParams.WRAP_CONTENT).apply { marginEnd = paddingLength }) }
            addView(row)
        }
    }

    /** Shows the apps of an expanded group, hides those of a collapsed one. */
    fun handleDisplay(display: Boolean) {
        visibility = if (display) View.VISIBLE else View.GONE
        layoutParams = layoutParams?.apply { height = if (display) LayoutParams.WRAP_CONTENT else 0 }
    }

    private fun appCell(appBundle: AppBundles, removeAble: Boolean, showName: Boolean): View {
        val cell = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, DensityUtil.dip2px(8f), 0, DensityUtil.dip2px(8f))
        }
        val icon = ImageView(context)
        AppIconHelper.setAppIcon(context, appBundle, icon, true)
        cell.addView(icon, LayoutParams(DensityUtil.dip2px(44f), DensityUtil.dip2px(44f)))
        if (showName) {
            cell.addView(TextView(context).apply {
                text = appBundle.getTitleI18n(context)
                gravity = Gravity.CENTER
                maxLines = 1
            })
        }
        cell.setOnClickListener {
            if (removeAble) {
                return@setOnClickListener
            }
            UrlRouteHelper.routeApp(activity, appBundle)
        }
        cell.setOnLongClickListener {
            appRemoveListener?.removeMode(true, true)
            true
        }
        return cell
    }

    companion object {
        private const val COLUMNS = 4
    }
}
