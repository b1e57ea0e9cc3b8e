package com.selnotro.atwork.modules.discussion.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A grid of chosen group members (admins, or banned members) with the add and remove tiles, a
 * remove mode and a loading flag. The first list given out (members.value at start) is the one
 * kept up to date in place, so an adapter built on it always shows the current members.
 */
abstract class DiscussionMemberGridVM : ViewModel() {

    private val memberList = mutableListOf<DiscussionMemberContactItemInfo>()

    private val _members = MutableStateFlow(memberList)
    val members: StateFlow<MutableList<DiscussionMemberContactItemInfo>> = _members

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _removeMode = MutableStateFlow(false)
    val removeMode: StateFlow<Boolean> = _removeMode

    /** The group as last read from the server. */
    protected var discussion: Discussion? = null

    fun switchRemoveMode() {
        _removeMode.value = !_removeMode.value
    }

    fun revertRemoveMode() {
        _removeMode.value = false
    }

    /** The members this grid lists. */
    protected abstract fun chosen(discussion: Discussion): List<DiscussionMember>

    /** Shows the discussion: the chosen members, then the add tile and (with members) the remove tile. */
    protected open fun show(discussion: Discussion) {
        this.discussion = discussion
        val items = mutableListOf<DiscussionMemberContactItemInfo>()
        chosen(discussion).forEach {
            items += DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.CONTACT, contact = it.toContact())
        }
        val hasMembers = items.isNotEmpty()
        items += DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.ADD)
        if (hasMembers) {
            items += DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.REMOVE)
        } else {
            _removeMode.value = false
        }
        // a new list makes the flow emit; the first list is then brought up to date in place
        _members.value = ArrayList(items)
        memberList.clear()
        memberList.addAll(items)
    }

    /** Runs the call off the main thread with the loading flag up, then shows the group afresh. */
    protected fun run(context: Context, discussionId: String, call: suspend () -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            try {
                withContext(Dispatchers.IO) { call() }
                val fresh = withContext(Dispatchers.IO) { com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionDetailSync(context, discussionId) }
                show(fresh)
            } catch (e: Exception) {
                ErrorHandleUtil.handleError(e)
            } finally {
                _loading.value = false
            }
        }
    }

    protected fun ids(contacts: List<ShowListItem>): List<String> = contacts.map { it.id }

    private fun DiscussionMember.toContact(): ShowListItem = User().also {
        it.mUserId = userId
        it.mDomainId = domainId
        it.mName = if (nickname.isNullOrEmpty()) name else nickname
        it.mAvatar = avatar
    }
}
