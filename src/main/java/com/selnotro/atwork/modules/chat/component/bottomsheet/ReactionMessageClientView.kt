/*
 * Shows the people who reacted to a message and opens a person's profile when their row is tapped.
 * Each call to setReactionMessageClients builds a new adapter over the given list and attaches it
 * to the list view. A tap looks that user up by id through UserManager and, once the lookup
 * succeeds, starts the personal info screen for the returned user.
 */
package com.selnotro.atwork.modules.chat.component.bottomsheet

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.databinding.ViewReactionMessageClientBinding
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.adapter.ReactionMessageClientAdapter
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity

class ReactionMessageClientView(val ctx: Context) : RelativeLayout(ctx) {

    val binding: ViewReactionMessageClientBinding = inflate(ViewReactionMessageClientBinding::inflate)
    private var reactionMessageClientAdapter: ReactionMessageClientAdapter? = null

    /**
     * The same list backs the adapter and the click lookup, so a tapped position indexes straight
     * into clients.
     */
    fun setReactionMessageClients(clients: List<ReactionMessageClient>) {
        val adapter = ReactionMessageClientAdapter(ctx, clients)

        adapter.setOnItemClickListener { _, _, position ->
            val reactionMessageClient = clients[position]
            // open the clicked user's profile once the user has been fetched
            UserManager.getInstance().queryUserByUserId(adapter.ctx, reactionMessageClient.userId, AtworkConfig.DOMAIN_ID, object : UserAsyncNetService.OnQueryUserListener {
                // A failed lookup does nothing, so no profile opens and no message is shown.
                override fun networkFail(reason: NetWorkFailReason) {

                }

                override fun onSuccess(user: User) {
                    adapter.ctx.startActivity(PersonalInfoActivity.getIntent(adapter.ctx, user))
                }
            })
        }
        reactionMessageClientAdapter = adapter
        binding.rvReactionMessageUser.adapter = adapter
    }
}
