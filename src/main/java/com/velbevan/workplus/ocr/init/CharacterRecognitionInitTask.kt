/*
 * Declares a startup task that registers the "character-recognition" module with ModuleManager
 * when its action runs. The other properties are fixed values read by whatever runs IInitTask
 * implementations.
 */
package com.velbevan.workplus.ocr.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

class CharacterRecognitionInitTask: IInitTask {

    override val name = "CharacterRecognitionInitTask"

    override val priority = 1

    override val blockApplicationAttachBaseContext = false

    override val blockApplicationInit = false

    override val blockSplashInit = false

    override val needCheckPrivacyPolicy = true

    override fun action(context: Context) {
        ModuleManager.getInstance().register("character-recognition")
    }
}
