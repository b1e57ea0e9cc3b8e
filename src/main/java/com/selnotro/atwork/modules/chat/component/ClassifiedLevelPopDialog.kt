/*
 * Builds and shows a dialog that lists the valid classified levels, one centered text row per
 * level with a thin divider after each. showDialog inflates the container, fills it through
 * buildItemView, anchors the window to the bottom at full width and shows it. Tapping a row passes
 * that level to the caller's block and then dismisses the dialog. The level stored in
 * ChatDetailFragment's shared field is drawn in the secondary color.
 */
package com.selnotro.atwork.modules.chat.component

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.util.ClassifiedMsgHelper
import com.selnotro.atwork.modules.wallet_1.component.round.DensityUtil
import com.w6s.ctxApp

class ClassifiedLevelPopDialog {

    companion object {

        /**
         * The returned dialog is already showing. The block runs only when a row is tapped, not
         * when the dialog is closed some other way.
         */
        fun showDialog(context: Context, block: (Int) -> Unit): Dialog {
            val dialog = Dialog(context, com.velbevan.workplus.ui.component.R.style.DialogTheme)

            val view = LayoutInflater.from(context).inflate(R.layout.dialog_classified_level, null)

            val llRoot = view.findViewById<LinearLayout>(R.id.ll_classified_level_root)
            buildItemView(llRoot, dialog, block)

            dialog.setContentView(view)
            val dialogWindow = dialog.window
            dialogWindow?.setGravity(Gravity.BOTTOM)
            dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle)

            dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)//宽度持平

            dialog.show()

            return dialog
        }

        private fun buildItemView(container: LinearLayout, dialog: Dialog, block: (Int) -> Unit) {
            val levels = ClassifiedMsgHelper.getClassifiedValidLevel()

            // One full-width params object, 1 pixel high, is shared by every divider view.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            levels.forEach {levelVo ->
                val tvItem = TextView(ctxApp).apply {
                    text = levelVo.i18nTitle
                    gravity = Gravity.CENTER

                    if (ChatDetailFragment.selectClassifiedLevel == levelVo.level) {
                        setTextColor(ctxApp.getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary))
                    } else {
                        setTextColor(ctxApp.getColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
                    }
                    setTextSize(14f)
                    height = DensityUtil.dip2px(ctxApp, 50f).toInt()
                }
                container.addView(tvItem)

                val lineView = View(ctxApp).apply {
                    alpha = 0.5f
                    setBackgroundColor(ctxApp.getColor(com.velbevan.workplus.ui.component.R.color.lineColor))
                    setLayoutParams(layoutParams)
                }
                container.addView(lineView)


                // The block runs before dismiss, so it is called while the dialog is still
                // showing.
                tvItem.setOnClickListener {
                    block(levelVo.level)
                    dialog.dismiss()
                }
            }
        }
    }
}
