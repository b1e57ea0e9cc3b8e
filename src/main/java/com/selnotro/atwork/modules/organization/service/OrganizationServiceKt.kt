/*
 * Hands the caller one organization. When exactly one organization is stored locally, it is passed
 * on directly; otherwise a selection dialog lists them all. A Ref.IntRef holding the highlighted
 * index is shared by SelectIndexItemListener, which updates it on each row click, and
 * OrganizationConfirmListener, which also gets the list and the dialog. Nothing happens if the
 * context is not a FragmentActivity or the stored data is not a list.
 */
@file:JvmName("OrganizationServiceKt")

package com.selnotro.atwork.modules.organization.service

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.manager.OrganizationManager
import com.w6s.ctxApp

import kotlin.jvm.internal.Ref

fun getOrganizationIfMultiPopSelectDialog(context: Context, getOrgHandler: (Organization) -> Unit) {
    (context as? FragmentActivity)?.let { activity ->
        OrganizationManager.getInstance().getLocalOrganizations(context) { localData ->
            (localData.firstOrNull() as? List<Organization>)?.let { orgs ->
                if (1 == orgs.size) {
                    getOrgHandler(orgs.single())
                    // Returns from the let block only, which skips building the dialog.
                    return@let
                }

                val dialogFragment = SkinW6sSelectDialogFragment()
                // shared by the item listener and the confirm listener, starts at the current org
                val itemSelectIndex = Ref.IntRef()
                // The selection starts at the current organization. indexOfFirst gives -1 when no
                // code matches, and coerceAtLeast turns that into 0, so codes [A, B] with current
                // C preselect A.
                itemSelectIndex.element = orgs.indexOfFirst {
                    it.mOrgCode == PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                }.coerceAtLeast(0)

                val data = CommonPopSelectData(orgs.map { it.getNameI18n(ctxApp)}, orgs[itemSelectIndex.element].getNameI18n(ctxApp))
                dialogFragment.let {
                    it.setTitle(activity.getString(R.string.choice_orgs))
                        .setDialogWidth(300)
                        .setData(data)
                        .setDialogWidth(DensityUtil.px2dip(ScreenUtils.getScreenWidth(activity) - DensityUtil.dip2px(86f)))
                        .setTitleCenter(true)
                        .setIsOrgSwitchView(true)
                        .setOnClickItemListener(SelectIndexItemListener(itemSelectIndex = itemSelectIndex))
                        .setOnClickConfirm(OrganizationConfirmListener(getOrgHandler, orgs, itemSelectIndex, dialogFragment))
                        .show(activity.supportFragmentManager, "org_select")

                }
            }
        }
    }
}

/**
 * JvmName keeps this extension from clashing on the JVM with the top-level function, since both
 * compile to a static method taking a Context and a function.
 */
@JvmName("getOrganizationIfMultiPopSelectDialogOf")
fun Context.getOrganizationIfMultiPopSelectDialog(getOrgHandler: (Organization) -> Unit) = getOrganizationIfMultiPopSelectDialog(this, getOrgHandler)
