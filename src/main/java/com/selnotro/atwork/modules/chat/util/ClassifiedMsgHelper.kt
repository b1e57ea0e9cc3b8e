/*
 * Keeps the signed-in user's organization name and employee id for classified-level messaging.
 * Both overloads of updateOwnerClassifiedLevel refresh those values and the stored classified
 * level, one from a given employee list and one from an asynchronous employee query. Level lookups
 * keep only the domain's enabled levels that are not above the user's stored level. They map a
 * numeric level to its localized title, or to the number as text. The permission check compares a
 * message's level and owning org with the stored user values, and a UI helper switches the chat
 * input's classified styling.
 */
package com.selnotro.atwork.modules.chat.util

import android.view.View
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.ClassifiedLevel
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.chat.component.ChatInputView
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.w6s.ctxApp

object ClassifiedMsgHelper {

    /**
     * An empty value means the name is not loaded yet, so getClassifiedOrgName reads it from
     * PersonalShareInfo on its next call.
     */
    private var orgName = ""

    /**
     * Written by both updateOwnerClassifiedLevel overloads and by setMyEmployeeId.
     */
    private var myEmployeeId = ""

    @JvmStatic
    fun getClassifiedOrgName(): String {
        return let {
            if (orgName.isNotEmpty()) {
                return@let orgName
            }

            // If the stored name is also empty, the field stays empty and the read repeats on
            // every call.
            orgName = PersonalShareInfo.getInstance().getUserCurrentOrgName(ctxApp)
            orgName
        }
    }

    fun setOrgName(orgName: String) {
        this.orgName = orgName
    }

    fun setMyEmployeeId(empId: String) {
        myEmployeeId = empId
    }

    /**
     * Returns early when classified messaging is off or nobody is logged in. Only the first
     * employee whose orgCode equals the current org is used. A null list, or one with no match,
     * leaves all state unchanged.
     */
    fun updateOwnerClassifiedLevel(empList: List<Employee>?) {
        if (!DomainSettingsManager.getInstance().classifiedLevelMsgEnabled()
                || !LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return
        }
        PersonalShareInfo.getInstance().run {
            val currentOrg = getCurrentOrg(ctxApp)
            empList?.filter { it.orgCode == currentOrg }?.let {
                if (it.isNotEmpty()) {
                    val employeeItem = it[0]
                    myEmployeeId = employeeItem.id
                    setUserClassifiedLevel(ctxApp, employeeItem.classifiedLevel)
                    setUserCurrentOrgName(ctxApp, employeeItem.orgInfo.orgName)
                    orgName = employeeItem.orgInfo.orgName
                }
            }
        }
    }

    fun updateOwnerClassifiedLevel(orgCode: String) {
        // Unlike the list overload, this one does not check login. The result arrives later
        // through the listener, so callers cannot read the new values right after this returns.
        if (!DomainSettingsManager.getInstance().classifiedLevelMsgEnabled()) {
            return
        }

        val currentUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        EmployeeManager.getInstance().queryEmp(ctxApp, currentUserId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
            override fun onSuccess(employee: Employee) {
                PersonalShareInfo.getInstance().run {
                    setUserClassifiedLevel(ctxApp, employee.classifiedLevel)
                    // With no orgInfo, an empty name is both persisted and cached.
                    val orgName = employee.orgInfo?.orgName ?: ""
                    setUserCurrentOrgName(ctxApp, orgName)

                    ClassifiedMsgHelper.setOrgName(orgName)
                    ClassifiedMsgHelper.setMyEmployeeId(employee.id)
                }
            }

            // A network failure keeps the previously stored level, name and id.
            override fun networkFail(errorMsg: NetWorkFailReason?) {
            }
        })
    }

    @JvmStatic
    fun getClassifiedLevelDescByLevel(level: Int): String {
        // Only valid levels are searched. For example, asking for level 3 when the user holds
        // level 2 finds no match and returns "3".
        return getClassifiedValidLevel().filter {
            it.level == level
        }.let {
            if (it.isNotEmpty()) {
                return@let it[0].i18nTitle
            }
            level.toString()
        }

    }

    @JvmStatic
    fun hasClassifiedPermission(message: ChatPostMessage): Boolean {
        // This check uses the isClassifiedLevelMessageEnabled property, not the
        // classifiedLevelMsgEnabled() call used by the update methods.
        if (!DomainSettingsManager.getInstance().isClassifiedLevelMessageEnabled) {
            return false
        }

        val localUserClassifiedLevel = PersonalShareInfo.getInstance().getUserClassifiedLevel(ctxApp)
        val certOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
        // Both conditions must hold. For example, a user at level 2 cannot open a level 3 message,
        // even from the same org.
        return localUserClassifiedLevel >= message.classifiedLevel && message.classifiedLevelOwner.equals(certOrgCode)
    }

    @JvmStatic
    fun getClassifiedValidLevel(): List<ClassifiedLevel> {
        return DomainSettingsManager.getInstance().classifiedLevels.filter {
            // The user's stored level is read again for each configured level.
            it.disabled.not() && it.level <= PersonalShareInfo.getInstance().getUserClassifiedLevel(ctxApp)
        }
    }

    @JvmStatic
    fun getClassifiedDescText(level: Int): String {
        val validClassifiedLevel = getClassifiedValidLevel()
        // level 1 uses the generic classified-message text
        if (level == 1) {
            // Level 1 never reaches the lookup, so a configured title for level 1 is not used
            // here.
            return ctxApp.getString(R.string.str_classified_message)
        }
        return validClassifiedLevel.filter {
            it.level == level
        }.let {
            if (it.isNotEmpty()) {
                return@let it[0].i18nTitle
            }
            level.toString()
        }
    }

    @JvmStatic
    fun updateChatMoreItemClassifiedStatusUI(chatDetailInputView: ChatInputView) {
        // The UI follows the shared static flag, so call this each time that flag changes.
        if (ChatDetailFragment.isClassifiedStatus) {
            chatDetailInputView.functionRootView.setBackgroundResource(com.elririx.richeditor.R.drawable.shape_3366ff_radius_8_stroke_1)
            chatDetailInputView.classifiedFlagView.visibility = View.VISIBLE
        } else {
            chatDetailInputView.functionRootView.background = SkinThemeResource.getDrawable(ctxApp, R.drawable.shape_rect_et_input_bg)
            chatDetailInputView.classifiedFlagView.visibility = View.GONE
        }
    }
}
