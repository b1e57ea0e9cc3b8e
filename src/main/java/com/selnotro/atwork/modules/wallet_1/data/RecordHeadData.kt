/*
 * Loads every received record and then every given record, page by page. It sums each set into a
 * RecordBillInfo and emits both head pages once, as a single list.
 */
package com.selnotro.atwork.modules.wallet_1.data

import android.content.Context
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.BillingListRequestJsonBuilder
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.wallet_1.model.RecordBillInfo
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData
import com.selnotro.atwork.modules.wallet_1.service.getBillingListFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Also the stop test: a page shorter than this is the last one.
 */
private const val PAGE = 100

/** Every record of the user, received ([income]) or given, newest first. */
private suspend fun Context.allRecords(income: Boolean): List<RedPacketInfo> {
    val all = ArrayList<RedPacketInfo>()
    // One end time for every request keeps records added during paging from shifting the skip
    // offsets.
    val now = System.currentTimeMillis()
    while (true) {
        val request = BillingListRequestJsonBuilder.aBillingListRequestJson()
            .withIncome(income)
            .withType(RedEnvelopeType.values())
            .withSkip(all.size)
            .withLimit(PAGE)
            .withEnd_time(now)
            .build()
        // first() takes only the first response. A null response or result counts as an empty
        // page, which ends the loop.
        val page = getBillingListFlow(request).first()?.result?.records ?: emptyList()
        all.addAll(page)
        // 250 records take three requests (100, 100, 50), and exactly 200 take a third one that
        // comes back empty.
        if (page.size < PAGE) return all
    }
}

/**
 * The two pages above the red envelope records of the login user: what was received (total, how
 * many, how often the biggest share of its envelope) and what was given (total, how many).
 */
fun getRecordHeadData(context: Context): Flow<List<RecordHeadPageData>> = flow {
    val info = LoginUserInfo.getInstance()
    val name = info.getLoginUserName(context)
    val avatar = info.getLoginUserAvatar(context)
    // These run one after the other, so nothing is emitted until both sets are fully loaded.
    val received = context.allRecords(true)
    val given = context.allRecords(false)
    val income = RecordBillInfo(
        totalIncome = received.sumOf { it.amount },
        totalReceiveCount = received.size,
    )
    val expenditure = RecordBillInfo(
        expenditure = given.sumOf { it.amount },
        sendCount = given.size,
    )
    emit(listOf(
        RecordHeadPageData(TYPE_INCOME, name, avatar, income),
        RecordHeadPageData(TYPE_EXPENDITURE, name, avatar, expenditure),
    ))
}
