/*
 * Lists the visible apps of one organisation and returns the tapped one to the calling activity.
 * onViewCreated reads the org code and the current entry's id from the arguments, attaches
 * AppAdapter to an empty list and asks AppManager's update controller to sync. Both its refresh
 * and networkFail callbacks call showApps, which copies the filtered bundles from AppManager into
 * apps. pick wraps the chosen bundle in a ChatDetailFeature, sets it as the RESULT_OK data and
 * finishes.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailDefinition
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.appstore.ui.component.SelectAppItemView
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Picks the app of a group's app entry among the organisation's apps (org_code_context); the
 * current pick is marked. The picked app comes back as a ChatDetailFeature of kind "App".
 */
class DiscussionFeatureSelectAppFragment : BackHandledFragment(R.layout.fragment_discussion_feature_select_app) {

    /**
     * Shared between showApps, which refills it, and AppAdapter, which reads it by position.
     */
    private val apps = ArrayList<AppBundles>()
    private lateinit var rvApps: RecyclerView
    /**
     * Empty means no organisation filter, so showApps keeps every app that is not hidden.
     */
    private var orgCode: String = ""
    /**
     * The id of the entry passed in, used only to mark the matching row. It is null when no entry
     * was passed.
     */
    private var selectedId: String? = null

    override fun findViews(view: View) {
        rvApps = view.findViewById(R.id.rv_apps)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orgCode = arguments?.getString("org_code_context").orEmpty()
        @Suppress("DEPRECATION")
        selectedId = arguments?.getParcelable<ChatDetailFeature>(ChatDetailFeature::class.java.toString())?.id

        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.add_qucik_entry)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        rvApps.layoutManager = LinearLayoutManager(view.context)
        // The adapter starts empty, and rows appear only once the sync calls back into showApps.
        rvApps.adapter = AppAdapter()

        AppManager.getInstance().appCheckUpdateController.initAppsSyncData(orgCode, context, object : AppManager.CheckAppListUpdateListener {
            // Whether or not an update was needed, the list is read from AppManager.
            override fun refresh(needUpdate: Boolean) = showApps()

            // On a network failure the error is shown, and the list is still filled from what
            // AppManager already holds.
            override fun networkFail(reason: NetWorkFailReason?) {
                toastOver(reason?.errorMsg)
                showApps()
            }
        }, false)
    }

    private fun showApps() {
        // A sync callback can arrive after the fragment has left its activity; in that case
        // nothing is touched.
        if (!isAdded) return
        apps.clear()
        // For example, with orgCode o1, a bundle of org o2 is left out, and so is any bundle with
        // mHidden set. With an empty orgCode, only hidden bundles are left out.
        apps.addAll(AppManager.getInstance().appBundleList.filter { !it.mHidden && (orgCode.isEmpty() || it.mOrgId == orgCode) })
        // The whole list is redrawn, because apps was replaced as a whole.
        rvApps.adapter?.notifyDataSetChanged()
    }

    private fun pick(bundle: AppBundles) {
        // The feature's id is the bundle's id, which also goes into the definitions as entryId.
        // The definitions also hold the appId, the domain and the org code this screen was opened
        // with.
        val feature = ChatDetailFeature(
            id = bundle.id,
            name = bundle.getTitleI18n(requireContext()),
            icon = bundle.mIcon,
            feature = ChatDetailFeature.FEATURE_APP,
            definitions = ChatDetailDefinition(appId = bundle.appId, entryId = bundle.id, domainId = bundle.mDomainId, orgCode = orgCode)
        )
        // The result uses ChatDetailFeature's class-name string as its key, the same key the
        // current pick was read from in onViewCreated.
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(ChatDetailFeature::class.java.toString(), feature))
        finish()
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * An inner class, so it can read apps and selectedId and call pick on the fragment.
     */
    private inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(SelectAppItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // selectedId marks the current pick in the row.
            val bundle = apps[position]
            (holder.itemView as SelectAppItemView).refreshItem(bundle, selectedId)
            // The listener is set again on each bind, so a recycled row picks the bundle it now
            // shows.
            holder.itemView.setOnClickListener { pick(bundle) }
        }

        override fun getItemCount(): Int = apps.size
    }
}
