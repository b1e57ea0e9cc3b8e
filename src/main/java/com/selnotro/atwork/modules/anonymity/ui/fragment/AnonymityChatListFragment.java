/*
 * Shows the anonymous chat sessions as a list, lets the user open, clear or delete one, and starts
 * a new anonymous one-to-one chat with a picked user. Every redraw goes through
 * refreshChatListView, which rebuilds mSessionList from the shared ChatSessionDataWrap session
 * cache through the anonymity filter and then notifies the adapter. The loader, onResume, a local
 * refresh broadcast, visibility changes, item actions and handler message 1000123 all end there.
 * Work done off the main thread, such as domain setting changes and cache checks against the
 * database, reports back only by posting 1000123 to UiHandler. Opening a session first deletes its
 * expired messages, then passes a biometric gate before ChatDetailActivity starts.
 */
package com.selnotro.atwork.modules.anonymity.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.cache.MessageCache;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.velbevan.workplus.ui.component.recyclerview.layoutManager.RecyclerViewNoBugLinearLayoutManager;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.component.recyclerview.AbsRecyclerViewScrollDetector;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.adapter.AnonymityItemClick;
import com.selnotro.atwork.modules.chat.adapter.ChatAnonymitySessionListAdapter;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap;
import com.selnotro.atwork.modules.chat.loader.ChatSessionListLoader;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.service.ChatStreamingService;
import com.selnotro.atwork.modules.chat.util.AnonymityHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.helper.NetworkErrorViewManager;
import com.selnotro.atwork.modules.route.model.ActivityInfo;
import com.selnotro.atwork.support.BackHandledFragment;
import com.w6s.HandlersKt;
import com.w6s.W6sKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;

/**
 * 消息列表界面
 *
 */
public class AnonymityChatListFragment extends BackHandledFragment implements NetworkBroadcastReceiver.NetworkChangedListener {

    static private ChatSessionDataWrap chatSessionDataWrap = ChatSessionDataWrap.getInstance();
    private SessionLoaderCallbacks mSessionLoaderCallbacks = new SessionLoaderCallbacks();
    protected ChatAnonymitySessionListAdapter mChatListArrayAdapter;
    private RecyclerView mChatListView;
    private View mVNoMessage;
    private NetworkErrorViewManager mNetworkErrorViewManager;
    /**
     * Background executors post here; message 1000123 is the only one it handles, and it triggers
     * a full refresh. As a Handler built with no arguments, it is bound to the looper of the
     * thread that constructs the fragment.
     */
    private UiHandler mHandler = new UiHandler(this);
    /**
     * Backing list for the adapter rows. refreshChatListViewCore clears and refills this same
     * instance and never reassigns it. Positions passed to notifyItemChanged refer to this list.
     */
    private List<Session> mSessionList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Handles EVENT_CHAT_MESSAGE_REFRESH only when the broadcast names no chat, or names an id
     * that AnonymityHelper.containsAnonymity accepts. Ids from DATA_CHAT_ID_LIST and DATA_CHAT_ID
     * are merged into an ordered set without duplicates. When both are absent the set stays empty,
     * and the refresh becomes a full one.
     */
    private BroadcastReceiver mMessageRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("EVENT_CHAT_MESSAGE_REFRESH".equalsIgnoreCase(intent.getAction())) {
                String curChatId = intent.getStringExtra("DATA_CHAT_ID");
                if (null == curChatId || AnonymityHelper.containsAnonymity(curChatId)) {
                    ArrayList<String> chatIdList = intent.getStringArrayListExtra("DATA_CHAT_ID_LIST");
                    LinkedHashSet<String> sessions = new LinkedHashSet<>();
                    if (!ListUtil.isEmpty(chatIdList)) {
                        sessions.addAll(chatIdList);
                    }
                    if (!StringUtils.isEmpty(curChatId)) {
                        sessions.add(curChatId);
                    }
                    refreshChatListView(sessions);
                }
            }
        }
    };
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ImageView mIvRight;
    /**
     * Set in onAttach, which runs before onCreate, so registerBroadcast and the progress dialog
     * helper can use it before the view exists.
     */
    private Activity mActivity;
    private ProgressDialogHelper mProgressDialogHelper;
    private AbsRecyclerViewScrollDetector mScrollDetector;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so refresh broadcasts are received for the
        // whole fragment lifetime, including while it is not visible.
        registerBroadcast();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anonymity_chat_list_w6s, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData uses the title views and list view assigned in findViews, so those must already
        // be set when this runs.
        initData();
        // The loaded session list is not used directly: onLoadFinished only triggers a refresh
        // that reads the shared cache. forceLoad starts a fresh load even when a loader with id 0
        // already holds data.
        getLoaderManager().initLoader(0, null, mSessionLoaderCallbacks).forceLoad();
        mNetworkErrorViewManager.registerImReceiver(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; registerListener replaces the scroll listener instead of stacking
        // another one.
        registerListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen goes through the same throttle as any other refresh, so the
        // redraw may run up to one second later.
        refreshChatListView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void findViews(@NonNull View view) {
        // The network banner manager is created from the root view here; onViewCreated and
        // networkChanged both rely on it.
        mNetworkErrorViewManager = new NetworkErrorViewManager(view);
        mChatListView = view.findViewById(R.id.chat_list_view);
        mVNoMessage = view.findViewById(R.id.layout_no_message);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mIvRight = view.findViewById(R.id.title_bar_common_right_img);
    }

    private void initData() {
        mTvTitle.setText(getResources().getString(R.string.anonymity_chat));
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.mipmap.w6s_skin_img_nav_popup_more);
        // The adapter gets mSessionList, which later refreshes refill in place. setHasStableIds
        // must be called before the adapter is attached to the RecyclerView, which is why it comes
        // before setAdapter.
        mChatListArrayAdapter = new ChatAnonymitySessionListAdapter(mSessionList);
        mChatListArrayAdapter.setAnonymityChat(true);
        mChatListArrayAdapter.setHasStableIds(true);
        mLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mChatListView.setLayoutManager(mLinearLayoutManager);
        mChatListView.setAdapter(mChatListArrayAdapter);
        mProgressDialogHelper = new ProgressDialogHelper(mActivity);
    }

    @Override
    public void onDomainSettingChange() {
        super.onDomainSettingChange();
        // Each change runs on a new single-thread executor, off the main thread. If friend config
        // is legal and both the org-apply and email features are on, the full session list is
        // checked; otherwise only the filtered sessions are. The UI hears about the result only
        // through message 1000123, because views must be touched on the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            if (AtworkConfig.FRIEND_CONFIG.isLegal() && DomainSettingsManager.getInstance().handleEmailSettingsFeature() && DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                ChatSessionDataWrap.getInstance().checkSessionListUpdate(true);
            } else {
                ChatSessionDataWrap.getInstance().checkFilteredSessions();
            }
            SessionRefreshHelper.notifyRefreshCount();

            mHandler.obtainMessage(1000123).sendToTarget();
        });

    }

    @Override
    public void onOrgSettingChange() {
        super.onOrgSettingChange();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EVENT_CHAT_MESSAGE_REFRESH");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mMessageRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * Null ids mean a full refresh, which also resets the throttle clock in
     * refreshChatListViewCore.
     */
    public void refreshChatListView() {
        refreshChatListView(null);
    }

    /**
     * The id still goes through the throttle. If it is not in the current list, the core falls
     * back to a full redraw.
     */
    public void refreshChatListViewSingleSession(String session) {
        LinkedHashSet<String> pendingRefreshSessions = new LinkedHashSet<>();
        pendingRefreshSessions.add(session);
        refreshChatListView(pendingRefreshSessions);
    }

    /**
     * True while a refresh is pending or running. Any refreshChatListView call that arrives
     * meanwhile returns at once, and its session ids are not carried over to the pending refresh.
     */
    private boolean mRefreshingViewTotally = false;
    /**
     * Time of the last full refresh, written only when the core runs with no ids. The initial -1
     * makes the first interval larger than 2000 ms, so the first call runs immediately.
     */
    private long mLastRefreshViewTotallyTime = -1;

    public void refreshChatListView(@Nullable LinkedHashSet<String> pendingRefreshSessions) {
        LogUtil.d("[chatListView] refreshViewTotally trigger stack: " + AppUtil.getCurrentStackTrace());
        if (mRefreshingViewTotally) {
            return;
        }
        mRefreshingViewTotally = true;
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - mLastRefreshViewTotallyTime;
        // Example: a full refresh ran at 10,000 ms. A call at 13,000 ms (interval 3,000) runs now;
        // a call at 11,000 ms (interval 1,000) is posted to the main thread for 12,000 ms.
        // Refreshes with ids do not move the clock. The flag is cleared only after the core
        // returns, in both branches.
        if (2000 < interval) {
            refreshChatListViewCore(pendingRefreshSessions);
            mRefreshingViewTotally = false;
        } else {
            HandlersKt.delayOnMainThread(1000, () -> {
                refreshChatListViewCore(pendingRefreshSessions);
                mRefreshingViewTotally = false;
            });
        }
    }

    /**
     * Rebuilds the list from the shared session cache, keeping only the sessions the anonymity
     * filter returns, then sorts it. With no ids given, when none of the ids is in the current
     * list, or when the rebuilt list differs in members or order, the whole adapter is redrawn.
     * Otherwise only the positions of the given ids are redrawn.
     */
    private void refreshChatListViewCore(@Nullable LinkedHashSet<String> pendingRefreshSessions) {
        LogUtil.d("[chatListView] refreshChatListViewCore core sessionIds: " + pendingRefreshSessions + " stack: " + AppUtil.getCurrentStackTrace());
        // Broadcasts, the handler or the visibility hint can call in before findViews has assigned
        // the list view; in that case nothing is rebuilt.
        if (null == mChatListView) {
            return;
        }
        List<Integer> pendingRefreshSessionIndexes = null;

        // Positions are taken from the list as it was before the rebuild. They are used below only
        // if the rebuilt list equals the old one, so they stay valid. Example: old list [A, B, C]
        // with ids {B} gives index 1.
        if (ListUtil.isEmpty(pendingRefreshSessions)) {
            mLastRefreshViewTotallyTime = System.currentTimeMillis();
        } else {
            // Ids that are not in the current list add no positions, so a set naming only unknown
            // sessions ends in a full redraw.
            List<Session> pendingRefreshSessionList = mSessionList.stream().filter(item -> pendingRefreshSessions.contains(item.identifier)).collect(Collectors.toList());
            if (!ListUtil.isEmpty(pendingRefreshSessionList)) {
                pendingRefreshSessionIndexes = new ArrayList<>();
                for (Session session : pendingRefreshSessionList) {
                    int index = mSessionList.indexOf(session);
                    pendingRefreshSessionIndexes.add(index);
                }
            }
        }

        // A copy is kept because mSessionList itself is cleared and refilled in place on the next
        // lines.
        List<Session> previousSessionList = new ArrayList<>(mSessionList);
        mSessionList.clear();
        Set<Session> sessionSet = ChatSessionDataWrap.getInstance().getSessions();
        // The cache set is copied into a new set before it is handed to the anonymity filter.
        CopyOnWriteArraySet<Session> anonymitySessionSet = AnonymityHelper.filterAnonymitySessions(false, new CopyOnWriteArraySet<>(sessionSet));
        mSessionList.addAll(anonymitySessionSet);

        long startTime = System.currentTimeMillis();
        // Sorting happens after the rebuild, so the equality check below compares order as well as
        // members.
        ChatSessionDataWrap.getInstance().sortAvoidShaking(mSessionList);
        long endTime = System.currentTimeMillis();
        LogUtil.e("refreshViewTotally core -> sortAvoidShaking: " + (endTime - startTime));
        // Continuing the example: if the rebuilt list is again [A, B, C], only position 1 is
        // redrawn. If it became [B, A, C], or B was removed, the adapter redraws fully. Equality
        // is List.equals, which compares element by element through Session.equals.
        if (ListUtil.isEmpty(pendingRefreshSessionIndexes) || !previousSessionList.equals(mSessionList)) {
            mChatListArrayAdapter.notifyDataSetChanged();
        } else {
            pendingRefreshSessionIndexes.forEach(integer -> mChatListArrayAdapter.notifyItemChanged(integer));
        }

        // With no sessions the empty-state layout is shown. The list view stays visible in both
        // branches.
        if (ListUtil.isEmpty(mSessionList)) {
            mVNoMessage.setVisibility(View.VISIBLE);
            mChatListView.setVisibility(View.VISIBLE);
        } else {
            mVNoMessage.setVisibility(View.GONE);
            mChatListView.setVisibility(View.VISIBLE);
        }
    }

    private void registerListener() {

        mIvBack.setOnClickListener(v -> finish());

        mIvRight.setOnClickListener(v -> {
            // Starting a new anonymous chat needs the permission reported by AnonymityHelper.
            // Without it a toast is shown and the picker is not opened.
            if (!AnonymityHelper.getHasAnonymityPermission()) {
                AtworkToast.showToast(getResources().getString(R.string.file_no_permission));
                return;
            }
            selectMember();
        });

        AbsRecyclerViewScrollDetector scrollDetector = new AbsRecyclerViewScrollDetector() {
            // Shared by both scroll directions, so hiding and showing together are limited to one
            // action per 300 ms. Example: hide at 1,000 ms; a downward scroll at 1,200 ms is
            // ignored; one at 1,400 ms shows the button again.
            long mLastHandleFabTime = -1;

            @Override
            public void onScrollUp() {
                FragmentActivity activity = getActivity();
                // The floating button belongs to MainActivity. When this fragment sits in another
                // activity or is not added, scrolling changes nothing.
                if (isAdded()) {
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        long currentTime = System.currentTimeMillis();
                        long interval = currentTime - mLastHandleFabTime;
                        if (300 < interval) {
                            mLastHandleFabTime = currentTime;
                            mainActivity.getFab().hide();
                            mLastHandleFabTime = currentTime;
                        }
                    }
                }
            }

            @Override
            public void onScrollDown() {
                FragmentActivity activity = getActivity();
                if (isAdded()) {
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        long currentTime = System.currentTimeMillis();
                        long interval = currentTime - mLastHandleFabTime;
                        if (300 < interval) {
                            mLastHandleFabTime = currentTime;
                            mainActivity.getFab().show();
                            mLastHandleFabTime = currentTime;
                        }
                    }
                }
            }
        };
        scrollDetector.setListView(mChatListView);
        scrollDetector.setScrollThreshold(20);
        // registerListener runs on every onStart, so the previous detector is removed before the
        // new one is added. Otherwise each restart would add another listener, and each scroll
        // would run hide or show once per listener.
        if (null != mScrollDetector) {
            mChatListView.removeOnScrollListener(mScrollDetector);
        }
        mScrollDetector = scrollDetector;
        mChatListView.addOnScrollListener(scrollDetector);

        mChatListArrayAdapter.setAnonymityItemClickListener(new AnonymityItemClick() {
            @Override
            public void onItemClick(@NonNull Session session) {
                // Taps that CommonUtil.isFastTrigger(1500) reports as too quick are dropped, so a
                // burst of taps does not start several queries and several chat screens.
                if (CommonUtil.isFastTrigger(1500)) {
                    return;
                }
                if (null == session) {
                    return;
                }

                // Messages load asynchronously. Expired ones are removed from the database and the
                // message cache before the chat opens.
                ChatDaoService.getInstance().queryAllMessagesByIdentifier(getContext(), session.identifier, messages -> {
                    List<ChatPostMessage> needDelMessages = filterNeedDeleteMessages(messages);
                    if (needDelMessages.isEmpty()) {
                        // Opening goes through BiometricAuthenticationRouter with the FORCE tag.
                        // The chat detail starts only from the route action's callback.
                        ActivityInfo activityInfo = new ActivityInfo(null, ChatDetailActivity.class.getName(), ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag()));
                        BiometricAuthenticationRouter.INSTANCE.route(mActivity, new BiometricAuthenticationRouteAction(activityInfo, null, session) {
                            @Override
                            public void action(@Nullable Context context) {
                                doRouteChatDetailView(session);
                            }
                        });
                    } else {
                        // On success, the removed messages are also taken out of the loaded list
                        // before it is written to MessageCache, so cache and database match. If
                        // removal fails, the chat is not opened.
                        ChatDaoService.getInstance().batchRemoveAnonymityMessages(needDelMessages, new ChatDaoService.BatchAddOrRemoveListener() {
                            @Override
                            public void addOrRemoveSuccess() {
                                messages.removeAll(needDelMessages);

                                //清除后要刷新缓存
                                MessageCache.getInstance().updateMessageList(session.identifier, messages);
                                ActivityInfo activityInfo = new ActivityInfo(null, ChatDetailActivity.class.getName(), ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag()));
                                BiometricAuthenticationRouter.INSTANCE.route(mActivity, new BiometricAuthenticationRouteAction(activityInfo, null, session) {
                                    @Override
                                    public void action(@Nullable Context context) {
                                        doRouteChatDetailView(session);
                                    }
                                });
                            }

                            @Override
                            public void addOrRemoveFail() {

                            }
                        });

                    }
                });


            }

            @Override
            public void clearChatRecords(@NonNull Session session) {
                clearMessages(session);
            }

            @Override
            public void deleteSession(@NonNull Session session) {
                // After the session is removed from the cache and its streaming is cancelled, the
                // single-id refresh finds the id in the old list but not in the rebuilt one. The
                // lists therefore differ, and the adapter redraws fully.
                ChatSessionDataWrap.getInstance().removeSessionSafely(session.identifier);
                ChatStreamingService.checkOrCancelSessionStreaming(session.identifier);

                AnonymityChatListFragment.this.refreshChatListViewSingleSession(session.identifier);
            }
        });

    }

    private void doRouteChatDetailView(Session session) {
        // Called asynchronously after the biometric check; if the fragment is no longer added by
        // then, nothing is started.
        if (isAdded()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChatDetailActivity.class);
            intent.putExtra("Identifier", session.identifier);
            intent.putExtra("return_back", true);
            intent.putExtra("SESSION_LEGAL_CHECK", false);

            intent.putExtra("FROM_ANONYMITY_CHAT", true);
            startActivity(intent);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible refreshes the list, checks the cache against the database in the
        // background and calibrates the user sessions.
        if (isVisibleToUser) {
            refreshChatListView();
            checkSessionValid();

            // 校准用户会话
            ChatService.calibrateUserSessions(false);
        }
    }

    public void checkSessionValid() {
        if (mHandler == null) {
            return;
        }
        // Runs on a new single-thread executor because it reads the database. The same three
        // conditions used in onDomainSettingChange choose between all sessions and the filtered
        // query. A null result leaves the cache alone.
        Executors.newSingleThreadExecutor().execute(() -> {
            List<Session> sessionsInDb;
            if (AtworkConfig.FRIEND_CONFIG.isLegal() && DomainSettingsManager.getInstance().handleOrgApplyFeature() && DomainSettingsManager.getInstance().handleEmailSettingsFeature()) {
                sessionsInDb = ChatService.queryAllSessionsDb();
            } else {
                sessionsInDb = ChatService.queryFilteredSessionsFromDb();
            }
            if (sessionsInDb != null) {

                CopyOnWriteArraySet<Session> sessionsInCache = ChatSessionDataWrap.getInstance().getSessions();
                // With no cache set at all, the database list is adopted as is and a refresh is
                // posted.
                if (sessionsInCache == null) {
                    ChatSessionDataWrap.getInstance().setSessionList(sessionsInDb);
                    mHandler.obtainMessage(1000123).sendToTarget();
                } else {
                    Set<Session> dbSessionSet = new HashSet<>(sessionsInDb);
                    Set<Session> cacheSessionSet = new HashSet<>(sessionsInCache);

                    // Both sides drop the two helper sessions before counting. The cache side also
                    // drops the friend, organization and email sessions whose features are off.
                    filterSessionFromDb(dbSessionSet);
                    filterSessionFromCache(cacheSessionSet);

                    // Only counts are compared, so a cache holding the same number of different
                    // sessions is kept. On a mismatch the cache is replaced with the unfiltered
                    // database list and a refresh is posted. Example: 12 filtered database
                    // sessions against 11 filtered cache sessions triggers a reload.
                    if (cacheSessionSet.size() != dbSessionSet.size()) {
                        ChatSessionDataWrap.getInstance().clearSessionData();
                        ChatSessionDataWrap.getInstance().setSessionList(sessionsInDb);
                        mHandler.obtainMessage(1000123).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * The set passed in is a HashSet copy, so removing entries here does not touch the cache
     * itself.
     */
    private void filterSessionFromCache(Set<Session> sessions) {
        CollectionsKt.removeAll(sessions, (session) -> {
            if ("discussion_conversations_helper".equals(session.identifier)) {
                return true;
            }
            if ("news_summary_helper".equals(session.identifier)) {
                return true;
            }

            if (!AtworkConfig.FRIEND_CONFIG.isLegal() && FriendNotifyMessage.FROM.equals(session.identifier)) {
                return true;
            }

            if (!DomainSettingsManager.getInstance().handleOrgApplyFeature() && OrgNotifyMessage.FROM.equals(session.identifier)) {
                return true;
            }

            if (!DomainSettingsManager.getInstance().handleEmailSettingsFeature() && "workplus_email_id".equals(session.identifier)) {
                return true;
            }

            return false;
        });
    }

    /**
     * Drops only the two helper sessions; it is applied to a HashSet copy of the query result.
     */
    private void filterSessionFromDb(Set<Session> sessions) {
        CollectionsKt.removeAll(sessions, (session) -> {
            if ("discussion_conversations_helper".equals(session.identifier)) {
                return true;
            }

            if ("news_summary_helper".equals(session.identifier)) {
                return true;
            }

            return false;
        });
    }

    @Override
    public void networkChanged(NetworkBroadcastReceiver.NetWorkType status) {
        // The manager is created in findViews; a network change that arrives before that is
        // ignored.
        if (mNetworkErrorViewManager != null) {
            LogUtil.e("refreshNetworkStatusUI  ChatListFragment");
            mNetworkErrorViewManager.refreshNetworkStatusUI(status.hasNetwork());
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the fragment alive. A cleared
     * reference turns the message into a no-op.
     */
    public static class UiHandler extends Handler {
        public WeakReference<AnonymityChatListFragment> mWeakRef;

        public UiHandler(AnonymityChatListFragment chatSessionListFragment) {
            mWeakRef = new WeakReference<>(chatSessionListFragment);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000123:
                    AnonymityChatListFragment chatSessionListFragment = mWeakRef.get();
                    if (chatSessionListFragment != null) {
                        chatSessionListFragment.refreshChatListView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void unRegisterBroadcast() {
        if (null != mMessageRefreshBroadcastReceiver) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageRefreshBroadcastReceiver);
        }
        // Nulling the field makes any later call skip the unregister.
        mMessageRefreshBroadcastReceiver = null;
    }

    private void selectMember() {
        // SelectedContactList is shared static state that onActivityResult reads back. It is
        // cleared first so that an older selection is not used.
        SelectedContactList.clear();
        UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
        userSelectControlAction.setFilterChatSenior(true);
        userSelectControlAction.setNeedSetNotAllowList(true);
        userSelectControlAction.setSuggestiveHideMe(true);
        // At most one user can be picked, which matches the one-to-one anonymous chat created
        // afterwards.
        userSelectControlAction.setMax(1);
        userSelectControlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT);

        Intent intent = UserSelectActivity.getIntent(mActivity, userSelectControlAction);
        // Started on the activity with request code 0x100, the same code onActivityResult checks.
        mActivity.startActivityForResult(intent, 0x100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pick is read from SelectedContactList, not from the result intent, and the result
        // code is not checked. An empty selection ends here; otherwise only the first contact is
        // used.
        if (0x100 == requestCode) {
            List<ShowListItem> contactList = SelectedContactList.getContactList();
            if (contactList.isEmpty()) {
                return;
            }

            ShowListItem item = contactList.get(0);

            // The full User is fetched by id and domain. A network failure ends the flow with
            // nothing shown.
            UserManager.getInstance().queryUserByUserId(W6sKt.getCtxApp(), item.getId(), item.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(@NonNull User user) {
                    doSendMessage(user);
                }

                @Override
                public void networkFail(NetWorkFailReason netWorkFailReason) {
                }
            });
        }
    }

    private void doSendMessage(User user) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The request is entered into the session cache before the detail screen opens with its
        // identifier. The null check covers a user lookup that completes after the fragment has
        // been detached.
        EntrySessionRequest entrySessionRequest = EntrySessionRequest.newAnonymityChatRequest(SessionType.User, user);
        ChatSessionDataWrap.getInstance().entrySession(entrySessionRequest);
        startActivity(ChatDetailActivity.getIntent(activity, entrySessionRequest.mIdentifier, true));
    }

    private void clearMessages(Session session) {
        // The dialog is dismissed in both the success and the failure callback of the database
        // removal.
        mProgressDialogHelper.show();

        ChatDaoService.getInstance().queryAllMessagesByIdentifier(getContext(), session.identifier, messages -> {

            List<ChatPostMessage> chatMsgList = messages;
            // Each message is flagged deleted and any stream attached to it is cancelled. The
            // messages still sending are then dropped from the send queue before the database
            // removal.
            for (ChatPostMessage chatPostMessage : chatMsgList) {
                chatPostMessage.isDeleted = true;
                ChatStreamingService.checkOrCancelChatStreaming(chatPostMessage);
            }

            SendMessageDataWrap.getInstance().removeChatSendingMessages(chatMsgList);
            ChatDaoService.getInstance().batchRemoveAnonymityMessages(chatMsgList, new ChatDaoService.BatchAddOrRemoveListener() {
                @Override
                public void addOrRemoveSuccess() {
                    if (mProgressDialogHelper.isShowing()) {
                        mProgressDialogHelper.dismiss();
                    }
                    //清除后要刷新缓存
                    MessageCache.getInstance().updateMessageList(session.identifier, new ArrayList<>());
                    // On success, the message cache for this session is set empty, the session is
                    // emptied in the main chat view, its unread ids are cleared and the clear time
                    // is stored. Only then is the list refreshed, so the rebuilt row reads the
                    // emptied state.
                    ChatSessionDataWrap.getInstance().emptySessionInMainChatView(session);
                    session.unreadMessageIdSet.clear();
                    AnonymityHelper.updateAnonymityMessageClearTime(session.identifier);
                    refreshChatListView();
                }

                @Override
                public void addOrRemoveFail() {
                    // On failure only the dialog closes; the message cache and the session are
                    // left unchanged.
                    if (mProgressDialogHelper.isShowing()) {
                        mProgressDialogHelper.dismiss();
                    }
                }
            });
        });
    }

    private List<ChatPostMessage> filterNeedDeleteMessages(List<ChatPostMessage> messages) {
        List<ChatPostMessage> chatPostMessages = new ArrayList<>();
        for (ChatPostMessage message : messages) {
            // A message counts as expired when its expiry time is non-zero and has already passed;
            // 0 is skipped. Example: expiry 5,000 ms and now 6,000 ms gives 1,000 > 0, so it is
            // deleted. An expiry equal to now is kept.
            if (message.msgExpiredTime != 0 && TimeUtil.getCurrentTimeInMillis() - message.msgExpiredTime > 0) {
                chatPostMessages.add(message);
            }
        }
        return chatPostMessages;
    }

    @Override
    public void applySkin() {
        super.applySkin();

        // Redraws all rows with the new skin; skipped when the adapter has not been created yet.
        if (mChatListArrayAdapter != null) {
            mChatListArrayAdapter.notifyDataSetChanged();
        }

    }


    /**
     * The loader only signals that sessions are ready. onLoadFinished ignores the delivered list
     * and rebuilds from ChatSessionDataWrap through the throttled refresh.
     */
    private class SessionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Session>> {

        @Override
        public Loader<List<Session>> onCreateLoader(int id, Bundle args) {
            return new ChatSessionListLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<Session>> loader, List<Session> data) {

            refreshChatListView();
        }

        @Override
        public void onLoaderReset(Loader<List<Session>> loader) {

        }
    }

}
