/*
 * Offers the choices of when to verify as radio buttons in one RadioGroup. The stored setting is
 * read once to check the matching button. A tap stores the chosen type's int value in
 * PersonalShareInfo, and the group itself keeps only one button checked. Each button gets a tag
 * from tagOf, so a button can be found for a type.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BackHandledFragment

/** When the biometric lock is asked for: never, or each time the app starts. */
class BiometricAuthenticationProtectSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "何时验证")
        // The group makes the two buttons mutually exclusive, so storing the new value is the only
        // work a tap needs.
        val group = RadioGroup(context)
        val choices = listOf(
            BiometricAuthenticationProtectSettingType.NONE to "不验证",
            BiometricAuthenticationProtectSettingType.START_CLIENT to "启动应用时验证",
        )
        // If the stored setting matches neither choice, both buttons start unchecked.
        val current = BiometricAuthentication.getBiometricAuthenticationProtectSetting()
        choices.forEach { (type, label) ->
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                tag = tagOf(type)
                text = label
                // Set before the button joins the group, so the group takes this button as its
                // checked one.
                isChecked = type == current
                setOnClickListener {
                    // This stores the int value, not the enum; a tap on the button already checked
                    // stores the same value again.
                    PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(context, type.intValue())
                }
            })
        }
        root.addView(group)
        return root
    }

    companion object {
        /**
         * Example: NONE gives "bio_auth_protect_none" and START_CLIENT gives
         * "bio_auth_protect_start_client".
         */
        fun tagOf(type: BiometricAuthenticationProtectSettingType) = "bio_auth_protect_" + type.name.lowercase()
    }
}
