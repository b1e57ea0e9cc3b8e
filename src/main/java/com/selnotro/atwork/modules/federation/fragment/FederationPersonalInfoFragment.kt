/*
 * Fills a personal card for a federation user. The user is read from the arguments or, failing
 * that, from the host activity's intent, both keyed by the user class's name; with neither, the
 * screen finishes. The name goes to the title and the name field, and the avatar loads by media
 * id. Each company adds one text line per non-empty value.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * A user of another organisation (a federation): name, avatar, and per company the name, job
 * titles, email and mobile.
 */
class FederationPersonalInfoFragment : BackHandledFragment(R.layout.fragment_federation_personal_info) {

    /**
     * Views are looked up in onViewCreated instead.
     */
    override fun findViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        @Suppress("DEPRECATION")
        val user: FederationUser = (arguments?.getParcelable(FederationUser::class.java.toString())
            ?: activity?.intent?.getParcelableExtra(FederationUser::class.java.toString())) ?: run {
            finish()
            return
        }
        view.findViewById<TextView>(R.id.title_bar_common_title).text = user.showName
        view.findViewById<TextView>(R.id.tv_name).text = user.showName
        ImageCacheHelper.displayImageByMediaId(user.avatarMedia, view.findViewById<ImageView>(R.id.iv_avatar),
            ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_user_default, -1))

        val companies = view.findViewById<LinearLayout>(R.id.ll_companies)
        // Null or empty values are dropped, so a company with only a name adds one line, and a
        // company with no values adds nothing.
        user.companies.forEach { company ->
            listOf(company.showName, company.completeJobTitles, company.email, company.mobile)
                .filterNot { it.isNullOrEmpty() }
                .forEach { line ->
                    companies.addView(TextView(requireContext()).apply {
                        text = line
                        // The padding is in raw pixels, 8 above and below, and is not scaled by
                        // density.
                        setPadding(0, 8, 0, 8)
                    })
                }
        }
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
