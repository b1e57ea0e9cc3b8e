/*
 * Turns a parsed reactions response into ReactionMessage objects, with one per sticker that has
 * reacting users. Each one holds a client list that starts with an "Emoji" entry for the sticker
 * and then has one "User" entry per reacting user.
 */
package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.gson.annotations.SerializedName

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

class MessageReactionsResp: BasicResponseJSON() {

    @SerializedName("result")
    private val result: MessageReactionResult = MessageReactionResult()


    /**
     * For example, groups {"like", [A, B]} and {"x", []} give one ReactionMessage for "like" with
     * three clients (emoji, A, B), and "x" is dropped.
     */
    fun toReactionMessage(): ArrayList<ReactionMessage> {
        val list = arrayListOf<ReactionMessage>()

        result.stickers.forEach {
            if (!ListUtil.isEmpty(it.clients)) {

                list.add(ReactionMessage(result.msg.messageId, it.sticker, CopyOnWriteArrayList<ReactionMessageClient>().apply {

                    // the sticker itself as an emoji entry
                    if (!ListUtil.isEmpty(it.clients)) {
                        // The id of the emoji entry is the sticker string's hashCode as text, so
                        // the same sticker always gets the same id.
                        add(ReactionMessageClient(it.sticker.hashCode().toString(), null,
                                "Emoji", it.sticker, null, it.sticker))
                    }


                    // A client's name may be a JSON object whose "name" and "tw" keys become the
                    // display name and the tw name.
                    it.clients.forEach {clientItem ->
                        add(ReactionMessageClient(clientItem.userId, clientItem.reactionMessageId,
                                "User", getClientName(clientItem.name), clientItem.avatar, getClientTwName(clientItem.name)))

                    }
                }))
            }
        }

        return list
    }

    /**
     * With '{"name":"Ann"}' this returns "Ann". With plain "Ann", parsing throws, and the raw
     * "Ann" comes back.
     */
    private fun getClientName(name: String): String {

        return try {
            JSONObject(name).optString("name")
        } catch (e: Throwable) {
            name
        }

    }

    /**
     * With '{"name":"Ann"}' this returns an empty string, because optString returns "" for a
     * missing key. Plain text that is not JSON is returned unchanged.
     */
    private fun getClientTwName(name: String): String {

        return try {
            JSONObject(name).optString("tw")
        } catch (e: Throwable) {
            name
        }

    }
}
