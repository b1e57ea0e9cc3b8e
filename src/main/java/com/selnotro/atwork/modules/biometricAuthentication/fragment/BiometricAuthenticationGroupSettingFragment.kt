/*
 * Builds a titled column with one switch per protectable item type. Each switch starts from
 * whether that type is already protected. Toggling a switch selects or unselects the type right
 * away, with no confirmation step. Each row is tagged with the type's activity tag so the row can
 * be found by it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BackHandledFragment

/** What the biometric lock protects: favourites, wallet, colleague circle (one switch each). */
class BiometricAuthenticationGroupSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "保护范围")
        // mapOf keeps insertion order, so the rows appear as favourites, wallet, then colleague
        // circle.
        val labels = mapOf(
            BiometricAuthenticationProtectItemType.FAVORITE to "收藏",
            BiometricAuthenticationProtectItemType.WALLET to "钱包",
            BiometricAuthenticationProtectItemType.CIRCLE to "同事圈",
        )
        // Each switch's starting state is read once, when the view is created; later changes made
        // elsewhere show only after the view is built again.
        labels.forEach { (type, label) ->
            SettingRows.switch(root, type.transferToActivityTag(), label,
                BiometricAuthentication.havingBiometricAuthenticationProtectContent(type)) { on ->
                if (on) {
                    // The switch state is written through at once; this screen has no save button.
                    BiometricAuthentication.selectBiometricAuthenticationProtectContent(type)
                } else {
                    BiometricAuthentication.unselectBiometricAuthenticationProtectContent(type)
                }
            }
        }
        // The column itself is the fragment's whole view.
        return root
    }
}
