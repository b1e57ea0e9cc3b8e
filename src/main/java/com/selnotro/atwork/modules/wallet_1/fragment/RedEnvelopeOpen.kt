package com.selnotro.atwork.modules.wallet_1.fragment

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.AssetsRedPacketsResponse
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeDetailActivity
import com.selnotro.atwork.modules.wallet_1.service.getRedPacketsDetailFlow
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** What a record row opens: the envelope's detail, as the giver ([FROM]) or as one it was given to. */
class RedEnvelopeSelectType(val data: String, val handledId: String, val key: String)

const val KEY_DATA = "red_envelope_detail"
const val FROM = "from"
const val REDENVELOPE_TO_ME = "red_envelope_to_me"

/** The ids that a [RedEnvelopeSelectType] may name. */
object RedEnvelopeConstants {
    /** The whole envelope, every share. */
    const val ALL_MEMBERS_ID = "all_members"
}

fun const() = RedEnvelopeConstants

/** The envelope with its collections, as the wallet answers for the login user. */
fun RedEnvelopeHelper.redPacketsDetail(activity: Activity, redPacketId: String): Flow<AssetsRedPacketsResponse> =
    getRedPacketsDetailFlow(activity, redPacketId).filterNotNull()

/**
 * Opens the detail of the envelope. One given to the user is opened with the account check that
 * follows a collection, since its share went to the user's wallet.
 */
fun RedEnvelopeHelper.dealWithRedEnvelopeByConfig(select: RedEnvelopeSelectType, activity: Activity, redPacket: RedPacket) {
    RedEnvelopeDetailActivity.start(activity, redPacket, REDENVELOPE_TO_ME == select.key && redPacket.self != null)
}

fun BaseQuickAdapter<*, *>.setAnimationEnable(enable: Boolean) {
    animationEnable = enable
}

fun BaseQuickAdapter<*, *>.setHeaderWithEmptyEnable(enable: Boolean) {
    headerWithEmptyEnable = enable
}
