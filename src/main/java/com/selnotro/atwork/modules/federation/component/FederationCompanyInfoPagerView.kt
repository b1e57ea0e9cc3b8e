/*
 * Shows one company's contact details for a federation user as a column of ContactInfoItemView
 * rows. refreshData stores the user and company, empties the row container and rebuilds it in a
 * fixed order: name, job title, mobile, email. Each row is added only when its value is present.
 * getViewTitle reads the stored company, so the title is empty until refreshData has run.
 */
package com.selnotro.atwork.modules.federation.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.selnotro.atwork.databinding.ItemPagerviewFederationCompanyInfoBinding
import com.selnotro.atwork.infrastructure.model.federation.FederationCompany
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.contact.component.ContactInfoItemView
import com.selnotro.atwork.utils.AtworkUtil

class FederationCompanyInfoPagerView : LinearLayout {

    /**
     * Both are set only by refreshData and stay null until then.
     */
    private var federationUser: FederationUser? = null
    private var federationCompany: FederationCompany? = null

    private lateinit var binding: ItemPagerviewFederationCompanyInfoBinding


    /**
     * Inflates the layout attached to this view; the AttributeSet constructor does the same when
     * built from XML.
     */
    constructor(context: Context) : super(context) {
        binding = ItemPagerviewFederationCompanyInfoBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ItemPagerviewFederationCompanyInfoBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun refreshData(federationUser: FederationUser, federationCompany: FederationCompany) {
        this.federationUser = federationUser
        this.federationCompany = federationCompany

        // Clearing first keeps repeated calls from stacking duplicate rows.
        binding.tabItemLayout.removeAllViews()

        // The order of these calls sets the order of rows on screen.
        checkNameItemView()
        checkJobTitleItemView(federationCompany)
        checkMobileItemView(federationCompany)
        checkEmailItemView(federationCompany)

    }

    private fun checkJobTitleItemView(federationCompany: FederationCompany) {
        // An empty completeJobTitles adds no row.
        if (federationCompany.completeJobTitles.isNotEmpty()) {
            val jobTitleItemView = ContactInfoItemView(context);
            jobTitleItemView.setInfoData(AtworkUtil.getAliasI18n("\u804c\u4f4d"), federationCompany.completeJobTitles);
            jobTitleItemView.revertTvInfoValueUI();

            // Each row gets its own params that fill the container's width and wrap the row's
            // height.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            binding.tabItemLayout.addView(jobTitleItemView, params);
        }
    }

    private fun checkNameItemView() {
        // refreshData stores a non-null user before calling this, so a name row is added on each
        // refresh.
        if (null != federationUser) {
            val nameItemView = ContactInfoItemView(context);
            nameItemView.setInfoData(AtworkUtil.getAliasI18n("\u59d3\u540d"), federationUser?.showName);
            nameItemView.revertTvInfoValueUI();

            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            binding.tabItemLayout.addView(nameItemView, params);
        }
    }

    private fun checkEmailItemView(federationCompany: FederationCompany) {
        // A null or empty email adds no row; a non-empty value gets a row with the email listener
        // registered on it.
        federationCompany.email?.let {
            val email = it.takeIf { it.isNotEmpty() }
            email?.let {
                val emailItemView = ContactInfoItemView(context);
                emailItemView.setInfoData(AtworkUtil.getAliasI18n("\u90ae\u7bb1"), it);
                emailItemView.registerEmailListenerRefreshUI(it);

                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                binding.tabItemLayout.addView(emailItemView, params);
            }

        }


    }

    private fun checkMobileItemView(federationCompany: FederationCompany) {
        // Same rule as for email: a null or empty mobile adds nothing, otherwise the row also gets
        // the mobile listener.
        federationCompany.mobile?.let {
            val mobile = it.takeIf { it.isNotEmpty() }
            mobile?.let {
                val mobileItemView = ContactInfoItemView(context);
                mobileItemView.setInfoData(AtworkUtil.getAliasI18n("\u624b\u673a"), it);
                mobileItemView.registerMobileListenerAndRefreshUI(it);

                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                binding.tabItemLayout.addView(mobileItemView, params);
            }
        }
    }

    fun getViewTitle(): String {
        // Gives an empty string when no company is stored yet or its showName is null.
        return federationCompany?.showName ?: ""
    }
}
