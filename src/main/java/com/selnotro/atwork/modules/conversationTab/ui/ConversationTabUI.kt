/*
 * Chooses and sets the icon a conversation tab shows in an ImageView. A non-empty media id in the
 * tab's icon takes priority and is loaded through the image cache. Without one, a few fixed tab
 * ids map to an iconfont glyph or a bundled image. Any other tab falls through to its type.
 * Document tabs are then split further by the entries in their settings.
 */
package com.selnotro.atwork.modules.conversationTab.ui

import android.widget.ImageView
import com.selnotro.atwork.R
import com.velbevan.workplus.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.ctxApp

object ConversationTabUI {
@JvmStatic
fun showConversationTabIcon(tab: Tab, ivIcon: ImageView) {
    if (!tab.icon.isNullOrEmpty()) {
        // The skin's default app image is the fallback for the rounded load.
        ImageCacheHelper.displayImageByMediaId(tab.icon, ivIcon,  ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_app_default, -1))
        // Returning here keeps the id and type branches below from replacing the image that was
        // just requested.
        return
    }

    when (tab.id) {
        "group_notice" -> {
            DisplayInfo().apply {
                iconfontRes = com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_todo_label_discussion_announcement
                // Only the announcement glyph gets the accent tint; the message glyph below sets
                // no tint color.
                tintColorInt = ctxApp.getColor(com.velbevan.workplus.resources.skin.R.color.skin_accent0)
            }.also {
                ImageDisplayHelper.displayImage(ivIcon, it)
            }
            return
        }

        "pin" -> {
            ImageCacheHelper.setImageResource(ivIcon, R.mipmap.icon_green_pin)
            return
        }

        "file" -> {
            ImageCacheHelper.setImageResource(ivIcon, R.mipmap.icon_yellow_dir)
            return
        }

        "message" -> {
            DisplayInfo().apply {
                iconfontRes = com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_common_message_normal
            }.also {
                ImageDisplayHelper.displayImage(ivIcon, it)
            }
            return
        }
    }

    // Reached only when the id matched none of the built-in tabs. A type outside these branches
    // leaves the view untouched, so it keeps whatever it showed before.
    when (tab.type) {
        "folder" -> {
            ImageCacheHelper.setImageResource(ivIcon, R.mipmap.icon_tab_dir)
        }
        "app" -> {
            ImageCacheHelper.setImageResource(ivIcon, com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_app_default)
        }
        "doc" -> {
            var hasRouter = false
            var fileType = ""
            var fileName = ""
            // Every entry is scanned, so a repeated key keeps its last value. For the router entry
            // only its presence matters; its value is never read.
            tab.settings.forEach {
                if (it.key == "file_name") {
                    fileName = it.value
                }
                if (it.key == "file_type") {
                    fileType = it.value
                }
                if (it.key == "router") {
                    hasRouter = true
                }
            }
            when {
                // The order of branches matters. For example, settings with
                // file_type=rapid_prototyping and a router entry still get the prototype image,
                // because this branch is checked first.
                fileType == "rapid_prototyping" -> {
                    ImageCacheHelper.setImageResource(ivIcon, R.mipmap.icon_file_prototype)
                }
                !hasRouter -> {
                    // With no router entry, the icon comes from the extension of the file_name
                    // setting, with the file_type setting passed alongside it.
                    val fileResId = FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(fileName), fileType)
                    ImageCacheHelper.setImageResource(ivIcon, fileResId)
                }
                else -> {
                    // A document tab that has a router entry and is not a prototype shows the
                    // document-center image.
                    ImageCacheHelper.setImageResource(ivIcon, com.velbevan.workplus.ui.component.R.mipmap.icon_doc_center)
                }
            }
        }
        "link" ->{
            ImageCacheHelper.setImageResource(ivIcon, R.mipmap.icon_blue_link)
        }
        "app_widget" -> {
            ImageCacheHelper.setImageResource(ivIcon, com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_app_default)
        }
    }
}
}
