package com.selnotro.atwork.utils

import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient

/** Orders the users who reacted by the time they reacted, earliest first. */
fun sortReactionMessageClient(clients: MutableList<ReactionMessageClient>) {
    clients.sortBy { it.deliveryTime }
}
