/*
 * A horizontal row of seven tappable labels, one per FavoriteType paired with its title string;
 * tapping a label starts FavoriteSearchByTypeActivity for that type.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity
import com.w6s.FavoriteType

/** Above the favourites list: one entry per search group, each opening that group's favourites. */
class FavoriteHeaderView(context: Context?) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        // Each pair becomes one label, in this order from left to right.
        val groups = listOf(
            FavoriteType.IMAGE to R.string.favorite_image_and_video,
            FavoriteType.LINK to R.string.message_type_link,
            FavoriteType.FILE to R.string.file,
            FavoriteType.VOICE to R.string.audio3,
            FavoriteType.CHAT_RECODE to R.string.session_multipart_chat,
            FavoriteType.TEXT to R.string.common_text,
            FavoriteType.OTHER to R.string.others,
        )
        for ((type, title) in groups) {
            addView(TextView(context).apply {
                setText(title)
                // setPadding takes raw pixels, not dp, so the spacing varies with screen density.
                setPadding(16, 16, 16, 16)
                // Here context is the nullable constructor argument; when it is null the safe call
                // skips the whole start, so the tap does nothing.
                setOnClickListener { context?.startActivity(FavoriteSearchByTypeActivity.getIntent(context, type)) }
            })
        }
    }
}
