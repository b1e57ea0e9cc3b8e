/*
 * Registers a revert-mode entry in the DoraemonKit developer panel, giving its icon and label
 * resources.
 */
package com.selnotro.atwork.modules.test.doraemonkit

import com.didichuxing.doraemonkit.kit.AbstractKit
import com.selnotro.atwork.R

class SkinThemeRevertDevKit: AbstractKit() {

    override val icon = R.mipmap.icon_revert_mode
    override val name = R.string.revert_mode

}
