/*
 * Shows, for one message in a federation discussion, which members have read it or have not, with
 * a title-bar button that flips between the two lists. initData reads the mode and ids from the
 * fragment arguments and calls loadFromRemote. That method zips the server's read or unread
 * records with the discussion's member list on the IO dispatcher. It then filters and sorts the
 * members and passes them to changeUi, which updates the title count and refills the adapter.
 * Tapping a row looks up that federation user and opens their profile.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.discussion.DiscussionNetFlowService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter
import com.selnotro.atwork.modules.federation.FederationDiscussionMemberWithReadTime
import com.selnotro.atwork.modules.federation.activity.FederationPersonalInfoActivity
import com.selnotro.atwork.modules.federation.isYou
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.selnotro.atwork.modules.federation.manager.FederationUserManager
import com.selnotro.atwork.modules.federation.manager.queryFederationUser
import com.selnotro.atwork.modules.federation.toFederationDiscussionMemberWithReadTime
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip

class FederationDiscussionReadUnreadFragment : BackHandledFragment() {

    /**
     * Serializable so it can be passed in the arguments Bundle under "read_or_unread". Its
     * toString value, "Read" or "Unread", is sent as the query type.
     */
    enum class ReadOrUnread: Serializable {
        Read, Unread
    }

    private lateinit var progressHelper: ProgressDialogHelper

    /**
     * Stays null if no arguments were given. loadFromRemote treats null as Unread.
     */
    private var mode: ReadOrUnread? = null
    /**
     * The three ids are set in initData from the arguments, and a missing key becomes an empty
     * string.
     */
    private lateinit var discussionId: String
    private lateinit var messageId: String
    private lateinit var federationSerialNo: String

    private lateinit var lwContact: ListView
    private lateinit var ivBack: View
    private lateinit var tvCheck: TextView
    private lateinit var tvTitle: TextView

    //  创建 显示已读/未读 用户列表 的 adapter;
    private lateinit var contactListArrayListAdapter: ContactListArrayListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_read_unread, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        tvCheck = view.findViewById<TextView>(R.id.title_bar_common_right_text)
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title)
        lwContact = view.findViewById<ListView>(R.id.group_read_un_read_list_view)
        ivBack = view.findViewById(R.id.title_bar_common_back)

        tvCheck.visibility = View.VISIBLE
        // Shows a count of 0 until the first load completes.
        tvTitle.text = this.resources.getString(R.string.group_un_read_title, "0")
        tvCheck.setText(R.string.check_read)
        progressHelper = ProgressDialogHelper(mActivity)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    private fun initData() {
        // The adapter must exist before loadFromRemote runs, because refreshAdapter writes into
        // it.
        contactListArrayListAdapter = ContactListArrayListAdapter(activity, false)
        lwContact.adapter = contactListArrayListAdapter

        // Without arguments no load starts, and the list stays empty until the toggle is tapped.
        arguments?.let {
            this.mode = it.getSerializable("read_or_unread") as ReadOrUnread?
            this.discussionId = it.getString("discussion_id") ?: ""
            this.messageId = it.getString("message_id") ?: ""
            this.federationSerialNo = it.getString("DISCUSSION_FEDERATION_SERIAL_NO") ?: ""

            this.loadFromRemote()
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        lwContact.setOnItemClickListener { parent, view, position, id ->
            val showListItem = parent.getItemAtPosition(position) as ShowListItem
            val context = parent.context

            // The tapped item's domainId and id pick the user to fetch. Network failures go to the
            // shared error handler instead of opening the profile.
            FederationUserManager.queryFederationUser(context, showListItem.domainId, showListItem.id, object : BaseNetWorkListener<FederationUser> {
                override fun onSuccess(federationUser: FederationUser) {
                    startActivity(FederationPersonalInfoActivity.getIntent(context, federationUser))
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(reason)
                }
            })
        }
        tvCheck.setOnClickListener {
            // Each tap flips the mode and reloads, with null counted as Read so the first tap
            // gives Unread. The button text itself is updated later in changeUi.
            mode = when(mode) {
                ReadOrUnread.Read -> {
                    ReadOrUnread.Unread
                }
                ReadOrUnread.Unread -> {
                    ReadOrUnread.Read
                }
                else -> {
                    ReadOrUnread.Unread
                }
            }
            this.loadFromRemote()
        }
    }

    private fun loadFromRemote() {
        if (mode == null) {
            mode = ReadOrUnread.Unread
        }

        // zip pairs the first emission of each flow. t1 holds the read records and t2 the members.
        // The current user is dropped, and only members with a record whose to equals their
        // sourceUserId are kept. Each kept member's readTime is set from the matching receiptTime,
        // or -1 when that is null, and the list is sorted newest first. For example, times 300,
        // 100 and -1 come out in that order.
        DiscussionNetFlowService.queryReadUnread(ctxApp, messageId, mode.toString())
                .zip(queryDiscussionMembersList()) { t1, t2 ->
                    val list = t2.filter { !it.isYou() }
                            .filter { member ->
                                t1.any { user ->
                                    user.to == member.sourceUserId
                                }
                            }.onEach { member ->
                                val record = t1.firstOrNull { it.to == member.sourceUserId }
                                member.readTime = record?.receiptTime ?: -1L
                            }
                            .sortedByDescending { it.readTime }
                    list
                }
                .flowOn(Dispatchers.IO)
                .onStart { progressHelper.show() }
                .onEach { changeUi(it) }
                .catch { it.printStackTrace() }
                .onCompletion { progressHelper.dismiss() }
                .launchIn(lifecycleScope)
    }

    /**
     * Wraps the blocking discussion lookup in a lambda turned into a single-value flow, so it runs
     * only when collected. If the discussion or its members are null, the !! throws, and that
     * exception ends in the catch above.
     */
    private fun queryDiscussionMembersList(): Flow<List<FederationDiscussionMemberWithReadTime>> = {
        FederationDiscussionManager.queryFederationDiscussionOrNullSync(mActivity, federationSerialNo, discussionId)?.members?.map { it.toFederationDiscussionMemberWithReadTime() }!!
    }.asFlow()

    private fun changeUi(contacts: List<ShowListItem>) {
        // Skips the update if the fragment was detached before the load finished.
        if (!isAdded) {
            return
        }
        // The title shows the size of the filtered list. The button offers the opposite mode.
        if (mode == ReadOrUnread.Unread) {
            tvCheck.setText(R.string.check_read)
            tvTitle.text = this@FederationDiscussionReadUnreadFragment.resources.getString(R.string.group_un_read_title, contacts.size.toString())
            refreshAdapter(contacts, false)
        } else if (mode == ReadOrUnread.Read) {
            tvCheck.setText(R.string.check_unread)
            tvTitle.text = this@FederationDiscussionReadUnreadFragment.resources.getString(R.string.group_read_title, contacts.size.toString())
            refreshAdapter(contacts, true)
        }
    }

    private fun refreshAdapter(contacts: List<ShowListItem>, isReadTimeMode: Boolean) {
        // Clearing first makes a reload replace the rows instead of appending to them.
        // readTimeMode is set before the rows are added.
        contactListArrayListAdapter.clear()
        contactListArrayListAdapter.readTimeMode(isReadTimeMode)
        contactListArrayListAdapter.addAll(contacts)
    }
}
