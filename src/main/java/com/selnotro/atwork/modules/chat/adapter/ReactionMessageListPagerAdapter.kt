/*
 * Pages through reactions, one page per ReactionMessage, each page showing a
 * ReactionMessageClientView of the clients who reacted with that sticker. Page views are built
 * once and cached by sticker, so instantiateItem reuses them when the ViewPager re-adds a page,
 * and destroyItem only detaches them. getTabView builds a matching tab with the sticker and a
 * client count, and the count uses the same filtering as the page list.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.velbevan.workplus.ui.component.R
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.component.bottomsheet.ReactionMessageClientView
import com.rockerhieu.emojicon.EmojiconTextView
import com.w6s.ctxApp
import java.util.Collections

class ReactionMessageListPagerAdapter (private val context: Context, private val reactionMessages: List<ReactionMessage>) : PagerAdapter() {

    /**
     * Keyed by sticker text. A cached view keeps the client list it was first given and stays here
     * for the adapter's lifetime.
     */
    private val viewCacheMap = HashMap<String, ReactionMessageClientView>()

    override fun getCount() = reactionMessages.size

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return if (viewCacheMap.containsKey(reactionMessages[position].sticker)) {
            val reactionMessageClientView = viewCacheMap[reactionMessages[position].sticker]!!
            container.addView(reactionMessageClientView)
            reactionMessageClientView
        } else {
            val reactionMessageClientView = ReactionMessageClientView(context)
            reactionMessageClientView.setReactionMessageClients(getPopupClients(position))
            viewCacheMap[reactionMessages[position].sticker] = reactionMessageClientView
            container.addView(reactionMessageClientView)
            reactionMessageClientView
        }
    }

    /**
     * Only detaches the view; it remains in viewCacheMap for the next instantiateItem call.
     */
    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) = container.removeView(viewObject as View)

    override fun getPageTitle(position: Int) = reactionMessages[position].sticker

    /**
     * Drops clients whose type is "Emoji" or "Ellipse", then brings the logged-in user's entry to
     * the front.
     */
    private fun getPopupClients(position: Int): List<ReactionMessageClient> {
        val newList: MutableList<ReactionMessageClient> = arrayListOf()
        reactionMessages[position].clients
                .filter { it.type != "Emoji" && it.type != "Ellipse" }
                .forEach { newList.add(it) }

        val loginReactionMessageClient =
                newList.firstOrNull { it.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp) }

        // This is a swap, not a move: [A, B, Me] becomes [Me, B, A], so the other clients can
        // change order. When the user is already first, the swap changes nothing.
        if (loginReactionMessageClient != null) {
            Collections.swap(newList, 0, newList.indexOf(loginReactionMessageClient))
        }

        return newList
    }

    fun getTabView(context: Context, position: Int): View {
        val tabView = LayoutInflater.from(context).inflate(R.layout.tab_title_reaction_message, null)
        val emojiTextView = tabView.findViewById<EmojiconTextView>(R.id.tvEmoji)
        val countTextView = tabView.findViewById<TextView>(R.id.tvMemberCount)
        emojiTextView.text = getPageTitle(position)
        // The count comes from the filtered list, so it matches the rows shown on the page rather
        // than the raw clients size.
        countTextView.text = getPopupClients(position).size.toString()
        return tabView
    }

}
