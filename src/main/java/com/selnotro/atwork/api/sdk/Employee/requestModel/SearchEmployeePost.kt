package com.selnotro.atwork.api.sdk.Employee.requestModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.organization.guessEmployeeViewType
import com.selnotro.atwork.api.sdk.organization.guessFilterChatSenior

/** An employee search: the text, in which organisations, and the view filters. */
class SearchEmployeePost {
    @SerializedName("org_codes")
    var mOrgCode: List<String>? = null

    @SerializedName("query")
    var query: String? = null

    @SerializedName("filter_senior")
    var filterSenior: Boolean = false

    @SerializedName("view_acl")
    var mViewAcl: Boolean = false

    @SerializedName("filter_rank")
    var mFilterRank: Boolean = false

    @SerializedName("rank_view")
    var mRankView: Boolean = false

    @SerializedName("filter_chat_senior")
    var mFilterChatSenior: Boolean? = null

    @SerializedName("employee_view_type")
    var mEmployeeViewType: String? = null

    /** Settles the view type and the chat-senior filter from the rank flags, as the list queries do. */
    fun checkParams() {
        mEmployeeViewType = guessEmployeeViewType(mEmployeeViewType, mFilterRank, mRankView)
        mFilterChatSenior = guessFilterChatSenior(mFilterChatSenior, mEmployeeViewType)
    }
}
