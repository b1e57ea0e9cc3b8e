/*
 * Registers a random-mode entry in the DoraemonKit developer panel, giving its icon and label
 * resources.
 */
package com.selnotro.atwork.modules.test.doraemonkit

import com.didichuxing.doraemonkit.kit.AbstractKit
import com.selnotro.atwork.R

class SkinThemeRandomDevKit: AbstractKit() {

    override val icon = R.mipmap.icon_random_mode
    override val name = R.string.random_mode
}
