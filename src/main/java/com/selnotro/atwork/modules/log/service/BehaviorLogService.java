/*
 * Records user behaviour as log items and writes them to a local repository, uploading pending
 * ones now and then. Visits such as the client session, an app or a tab stay open in an in-memory
 * map keyed by tag until a leave call stamps their end time; instant events are inserted at once.
 * Background writes and uploads hold one static lock, and most run on AsyncTask's serial executor,
 * so they take effect in the order they were queued. A single-thread timer, started after any
 * write, keeps pushing the end of still-open visits forward. The leave path cancels that timer
 * once no visit is open.
 */
package com.selnotro.atwork.modules.log.service;

import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsRequest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.velbevan.db.service.repository.behavior.BehaviorLogRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.selnotro.atwork.api.sdk.behaviorLog.BehaviorLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.ClientReleaseLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Callers mostly go through getInstance, and the enter, visit, leave and clear paths also check
 * recording state through getInstance rather than this.
 */
public class BehaviorLogService implements IBehaviorLogManager {


    /**
     * Created lazily by the double-checked block in getInstance.
     */
    private static BehaviorLogService sInstance;

    /**
     * Guards singleton creation and also every background write, upload and timer tick, so
     * database updates for one record never interleave.
     */
    private final static Object sLock = new Object();


    /**
     * Handle of the repeating end-time task; null means nothing is scheduled, which is how
     * checkStartVisitTimer avoids scheduling twice.
     */
    private ScheduledFuture mControlRecordingWorkplusLog;

    /**
     * Open visits by key tag; a key being present is what "recording" means. Entries are added by
     * logEnterWorkplus and logVisitBehavior and removed only by logLeaveBehavior.
     */
    private HashMap<String, LogItem> mRecordingLogItemMap = new HashMap<>();

    /**
     * One thread, so ticks of protectToUpdateLogEnd never overlap each other.
     */
    private ScheduledExecutorService mLogProtectTimer = Executors.newScheduledThreadPool(1);

    /**
     * Stays -1 until an upload succeeds, so the elapsed time seen by isLogRemoteLegal is then
     * roughly the whole epoch time and the first remote-allowed enter can upload.
     */
    private long mLastLogRequestSuccessfullyTime = -1;


    public BehaviorLogService() {
    }

    public static BehaviorLogService getInstance() {
        if (null == sInstance) {

            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BehaviorLogService();
                }
            }

        }
        return sInstance;
    }


    @SuppressLint("StaticFieldLeak")
    public void installLog(final Context context) {
        // The success flag persists, so after one accepted install report later calls send
        // nothing; a failed request leaves the flag unset and the next call retries.
        if (CommonShareInfo.isRequestSuccessfullyInstallLog(context)) {
            return;
        }

        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = new ClientReleaseLogSyncNetService().installLog(context);
            if (httpResult.isRequestSuccess()) {
                CommonShareInfo.setRequestSuccessfullyInstallLog(context);
            }
        });
    }

    public boolean isLogRecording(App app) {
        if (null == app) {
            return false;
        }

        return isLogRecording(app.getId());
    }

    /**
     * True only between the start of a visit under this key and its leave.
     */
    public boolean isLogRecording(String appAppId) {
        return mRecordingLogItemMap.containsKey(appAppId);
    }

    /**
     * Leaving before entering matters: leave removes the client-visit key first, otherwise the
     * enter would only refresh the old record's begin. The new visit is entered with remote false,
     * so a switch never uploads. newOrg must not be null, since equals is called on it.
     */
    public void logWorkplusSwitchOrg(String newOrg) {
        final Context context = W6sKt.getCtxApp();
        // 判断是否需要切换企业，切换两次相同企业的场景怎么处理: 企业再次切换, 不需要记录日志
        if (newOrg.equals(PersonalShareInfo.getInstance().getCurrentOrg(context))) {
            return;
        }
        logLeaveWorkplus();
        logEnterWorkplus(newOrg,false);
    }

    /**
     * Opens the client visit under KEY_VISIT_WORKPLUS. If one is already open only its begin
     * moves. A new record starts with end = begin + 60000, so it already covers a minute even if
     * no timer tick ever runs. The background task then purges old rows, optionally uploads, and
     * inserts the record.
     */
    @SuppressLint("StaticFieldLeak")
    public void logEnterWorkplus(@Nullable String orgCode, boolean remote) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        // 正在记录行为, 刷新开始时间
        if (getInstance().isLogRecording("KEY_VISIT_WORKPLUS") ) {
            // 只需要记录时间变化, 前面的已经记录入库了
            mRecordingLogItemMap.get("KEY_VISIT_WORKPLUS").mBegin = getCurrentTimeInMillis();

            return;
        }

        final long time = getCurrentTimeInMillis();

        final Context context = W6sKt.getCtxApp();
        LogItem.Builder builder = LogItemFactory.newEnterWorkplusBuilder(context)
                .setKeyTag("KEY_VISIT_WORKPLUS")
                .setType(Type.CLIENT_VISIT)
                .setBegin(time).setEnd(time + 60 * 1000L);
        // With a null or empty orgCode the builder's own org value is kept.
        if (!StringUtils.isEmpty(orgCode)) {
            builder.setClientOrgCode(orgCode);
        }
        final LogItem recordingWorkplusLogItem = builder.build();
        // The put happens on the calling thread before the task is queued, so a second enter right
        // after sees the key and only refreshes the begin.
        synchronized (mRecordingLogItemMap) {
            mRecordingLogItemMap.put(recordingWorkplusLogItem.mKeyTag, recordingWorkplusLogItem);
        }

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                // Held for the whole task so the purge, upload and insert cannot interleave with
                // timer ticks or other queued writes.
                synchronized (sLock) {
                    LogUtil.e("BehaviorLog", "start " +"logEnterWorkplus" + " key id -> " + recordingWorkplusLogItem.mKeyTag + " end ->" + recordingWorkplusLogItem.mEnd);

                    // Old rows are purged before querying for uploads and before inserting the new
                    // record.
                    BehaviorLogRepository.clearLogsBeforeToday();
                    BehaviorLogRepository.clearLocalLogsBeforeMonth();

                    HttpResult httpResult = null;
                    // Example: interval 600000 ms and last success 300000 ms ago gives 600000 <
                    // 300000, false, so nothing is sent.
                    if (isLogRemoteLegal(remote)) {
                        httpResult = logRemote(getCurrentTimeInMillis());
                        LogCommonShareInfo.INSTANCE.getAllSentMsgLogs(W6sKt.getCtxApp());
                    }
                    // The insert runs after the upload has finished, so the record being opened is
                    // written locally only once the request is done.
                    logEnterWorkplusLocal(context, recordingWorkplusLogItem);
                    checkStartVisitTimer();

                    return httpResult;

                }
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // Null when no upload was attempted or nothing was pending; the last-success time
                // is then left unchanged.
                if (null == result) {
                    return;
                }
                if (result.isRequestSuccess()) {
                    // A success restarts the interval window that isLogRemoteLegal measures.
                    mLastLogRequestSuccessfullyTime = System.currentTimeMillis();
                } else {
                    ErrorHandleUtil.handleBaseError(NetworkHttpResultErrorHandler.toException(result), false);
                }
            }


        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    private boolean isLogRemoteLegal(boolean remote) {
        return remote && AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogRemoteRequestInterval(W6sKt.getCtxApp())
                < (System.currentTimeMillis() - mLastLogRequestSuccessfullyTime);
    }

    /**
     * Unlike logEnterWorkplus, a repeated start for a key that is still open is ignored entirely,
     * so the first begin time is kept.
     */
    public void logVisitBehavior(LogItem logItem) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        if (getInstance().isLogRecording(logItem.mKeyTag)) {
            return;
        }

        synchronized (mRecordingLogItemMap) {
            mRecordingLogItemMap.put(logItem.mKeyTag, logItem);
        }
        LogUtil.e("BehaviorLog", "start " +"logVisitBehavior" + " key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);

        doLogInSerial(logItem);
    }

    /**
     * 这里加了同步锁, 故采用串行的异步任务来执行, 避免线程池排序问题
     *
     */
    @SuppressLint("StaticFieldLeak")
    private void doLogInSerial(final LogItem recordingWorkplusLogItem) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                synchronized (sLock) {
                    doLogSync(recordingWorkplusLogItem);
                    return null;
                }
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Runs on the database pool without sLock and outside the serial queue, so it can finish
     * before earlier serial writes.
     */
    private void doLogInHighPriority(LogItem logItem) {
        DbThreadPoolExecutor.getInstance().execute(() -> doLogSync(logItem));
    }

    /**
     * Fills positions before the insert so the stored row carries them; the timer is started for
     * instant items too.
     */
    private void doLogSync(LogItem logItem) {
        assembleLogItemPosition(logItem);
        Logger.e("logBehavior", "logItem -> " + logItem);
        BehaviorLogRepository.insert(logItem);
        checkStartVisitTimer();
    }


    /**
     * Instant items never enter the map, so no leave is needed and the timer never extends their
     * end.
     */
    public void logInstantBehavior(LogItem logItem, boolean highPriority) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        LogUtil.e("BehaviorLog", "start " +"logInstantBehavior" + " key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);

        if (highPriority) {
            doLogInHighPriority(logItem);
        } else {
            // 立即记录到数据库中
            doLogInSerial(logItem);
        }

    }


    /**
     * If no employee is found for the current org, whatever positions the builder set are kept.
     */
    private void assembleLogItemPosition(LogItem logItem) {
        // 获取当前组织下登录用户的职位信息
        Employee loginUserEmpSync = ApplicationHelper.getLoginUserEmpSync(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()));
        if (loginUserEmpSync != null) {
            logItem.mPositions = loginUserEmpSync.positions;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void logLeaveWorkplus() {
        logLeaveBehavior("KEY_VISIT_WORKPLUS");
    }

    /**
     * Runs on each timer tick. A missing end (-1) falls back to begin. Example: begin 0, end -1,
     * now 90000 gives 90000 - 0 >= 60000, so end becomes 90000; an end set 30000 ms ago is left
     * alone. Every copied item, changed or not, is then written back.
     */
    private void protectToUpdateLogEnd() {
        synchronized (sLock) {
            List<LogItem> logItemList;
            synchronized (mRecordingLogItemMap) {
                // The copy is taken under the map lock so the loop does not race with puts or
                // removes on other threads. The items are the same objects held in the map, so the
                // new ends are visible there too.
                logItemList = new ArrayList<>(mRecordingLogItemMap.values());
            }
            for (LogItem item : logItemList) {
                if (null == item) {
                    continue;
                }


                long end = item.mEnd;
                if (-1 == end) {
                    end = item.mBegin;
                }

                long time = getCurrentTimeInMillis();

                // 距离上次结束时间超过一分钟, 更新结束时间
                if (60000L <= (time - end)) {
                    item.mEnd = time;
                }
                LogUtil.e("BehaviorLog", "protectToUpdateLogEnd" +" in loop timer" + " key id -> " + item.mKeyTag + " end ->" + item.mEnd);

            }

            BehaviorLogRepository.batchUpdateEndTime(logItemList);
        }
    }

    /**
     * The initial delay and the period are both the configured interval, in milliseconds.
     */
    private void checkStartVisitTimer() {
        //  定时刷新归档时间, 避免长期霸占, 不可消亡的 数据

        if (null == mControlRecordingWorkplusLog) {
            mControlRecordingWorkplusLog = mLogProtectTimer.scheduleAtFixedRate(this::protectToUpdateLogEnd,
                    AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Called from the leave task after its removals, so the timer stops only once no visit is
     * open.
     */
    public void checkStopVisitWorkplusTimer() {
        if (!MapUtil.isEmpty(mRecordingLogItemMap)) {
            return;
        }

        stopVisitWorkplusTime();
    }

    /**
     * cancel(true) may interrupt a tick that is running; nulling the handle lets the next write
     * schedule it again.
     */
    public void stopVisitWorkplusTime() {
        if (null != mControlRecordingWorkplusLog) {
            mControlRecordingWorkplusLog.cancel(true);
            mControlRecordingWorkplusLog = null;
        }
    }

    /**
     * Shake URL, app, bundle and tab visits go through logVisitBehavior and stay open until a
     * matching leave; the click, email and moments calls below are instant, non-priority inserts.
     */
    public void logVisitShakeUrlActivity(String url) {
        logVisitBehavior(LogItemFactory.newVisitShakeUrlBuilder(url)
                .build());
    }


    public void logClickAppActivity(App app, String url) {
        logVisitBehavior(LogItemFactory.newVisitClickBuilder(app, url)
                .build());
    }

    public void logClickAppBundle(AppBundles appBundle) {
        logVisitBehavior(LogItemFactory.newVisitClickBuilder(appBundle)
                .build());
    }

    public void logVisitAppActivity(App app) {
        logVisitBehavior(LogItemFactory.newVisitAppBuilder(app)
                .build());
    }


    public void logClickEmail() {
        logInstantBehavior(LogItemFactory.newEmailClickBuilder().build(), false);
    }

    public void logVisitEmail() {
        logInstantBehavior(LogItemFactory.newEmailVisitBuilder().build(), false);
    }

    public void logClickMoments() {
        logInstantBehavior(LogItemFactory.newMomentsClickBuilder().build(), false);
    }

    public void logVisitMoments() {
        logInstantBehavior(LogItemFactory.newMomentsVisitBuilder().build(), false);
    }

    public void logClickTab(BeeWorksTab tab) {
        logInstantBehavior(LogItemFactory.newTabClickBuilder(tab).build(), false);
    }

    public void logVisitTab(BeeWorksTab tab) {
        logVisitBehavior(LogItemFactory.newTabVisitBuilder(tab).build());
    }

    /**
     * KEY_VISIT_WORKPLUS is added so the client visit is closed too; a duplicate key is harmless
     * because the second remove returns null.
     */
    public void clear() {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        List<String> allLogKey = new ArrayList<>(mRecordingLogItemMap.keySet());
        allLogKey.add("KEY_VISIT_WORKPLUS");
        getInstance().logLeaveBehavior(allLogKey);
    }

    public void logLeaveBehavior(String logItemKey) {
        logLeaveBehavior(ListUtil.makeSingleList(logItemKey));
    }

    @SuppressLint("StaticFieldLeak")
    public void logLeaveBehavior(final List<String> logItemKeyList) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        // 只要有一个正在记录, 就统一处理整个列表
        for (String logKey : logItemKeyList) {
            if (!getInstance().isLogRecording(logKey)) {
                continue;
            }
            // One end time is shared by all items closed in this call.
            final long end = getCurrentTimeInMillis();
            // Removal happens on the calling thread, so a following enter no longer sees the key.
            final List<LogItem> leftLogItemList = new ArrayList<>();
            synchronized (mRecordingLogItemMap) {
                for (String logItemKey : logItemKeyList) {
                    LogItem logItem = mRecordingLogItemMap.remove(logItemKey);
                    if (null != logItem) {
                        leftLogItemList.add(logItem);
                    }
                }
            }

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    synchronized (sLock) {
                        List<LogItem> logItemList = new ArrayList<>();
                        for (LogItem logItem : leftLogItemList) {
                            // The items are already out of the map, so later timer ticks cannot
                            // overwrite this end.
                            logItem.mEnd = end;
                            logItemList.add(logItem);
                            LogUtil.e("BehaviorLog", "start " +"logLeaveBehavior" + " key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);

                        }

                        // With nothing to update, the task skips the write and leaves the timer
                        // running.
                        if (ListUtil.isEmpty(logItemList)) {
                            return null;
                        }

                        BehaviorLogRepository.batchUpdateEndTime(logItemList);

                        // Runs after the update and still inside sLock, so a concurrent tick
                        // cannot write stale ends for these rows.
                        checkStopVisitWorkplusTimer();
                    }

                    return null;
                }

            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            break;
        }
    }


    /**
     * 日志 远程提交, 上报
     */
    @Nullable
    private HttpResult logRemote(long currentTimeInMillis) {
        List<LogItem> unUploadLogList = BehaviorLogRepository.queryRecentUnUploadLogs(W6sKt.getCtxApp(), currentTimeInMillis);
        if (ListUtil.isEmpty(unUploadLogList)) {
            return null;
        }

        BehaviorLogRequestJson json = BehaviorLogRequestJson.newBuilder().setLogItemList(unUploadLogList).build();
        HttpResult httpResult = BehaviorLogSyncNetService.behaviorLog(W6sKt.getCtxApp(), json);
        if (httpResult.isRequestSuccess()) {
            BehaviorLogRepository.batchUpdateUploadStatus(unUploadLogList);

            // 满100条时需要不断的进行请求, 直到把所有数据都同步了
            if (100 <= unUploadLogList.size()) {
                //先递归把未上报的数据全部上报
                return logRemote(unUploadLogList.get(unUploadLogList.size() - 1).mBegin);

            }
        }

        return httpResult;
    }

    /**
     * First-of-day org records are inserted before the visit record itself.
     */
    private void logEnterWorkplusLocal(final Context context, final LogItem logItem) {
        handleLogOpenWorkplusLocal(context, logItem);
        assembleLogItemPosition(logItem);
        Logger.e("logBehavior", "logItem -> " + logItem);
        BehaviorLogRepository.insert(logItem);


    }

    /**
     * Adds one click record per login org, each with the visit's begin, only when the repository
     * reports no client open today.
     */
    private void handleLogOpenWorkplusLocal(Context context, LogItem logItem) {
        //当天第一次访问workplus
        if (!BehaviorLogRepository.isTodayClientOpened()) {
            //所有登录的企业
            List<String> orgs = OrganizationManager.getInstance().getLoginOrgCodeListSync();
            // Proceeds when either the org list is non-empty or the org sync flag is set.
            if (!ListUtil.isEmpty(orgs) || LoginUserInfo.getInstance().isOrganizationSyncStatus(context)) {
                List<LogItem> logItems = new ArrayList<>();
                for (String org : orgs) {
                    LogItem latestLogItem = LogItemFactory.newEnterWorkplusBuilder(context)
                            .setBegin(logItem.mBegin)
                            .setType(Type.CLIENT_CLICK)
                            .setClientOrgCode(org)
                            .build();

                    logItems.add(latestLogItem);

                }
                //插入本地表
                if (!ListUtil.isEmpty(logItems)) {
                    BehaviorLogRepository.batchInsert(logItems);
                }
            }
        }
    }

    /**
     * 计算当天的访问时长
     */
    @SuppressLint("StaticFieldLeak")
    public void countClientVisitDurationToday(final BaseQueryListener<Long> listener) {

        new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... params) {
                long duration = BehaviorLogRepository.countClientVisitDurationTodayInDb();
                LogItem enterWorkplusMem = mRecordingLogItemMap.get("KEY_VISIT_WORKPLUS");
                if (null != enterWorkplusMem) {
                    duration = duration + getCurrentTimeInMillis() - enterWorkplusMem.mBegin;
                }
                return duration;
            }

            @Override
            protected void onPostExecute(Long duration) {
                listener.onSuccess(duration);
            }

        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /** The behaviour records that began within the request's time range, the oldest first. */
    public List<LogItem> queryEventLogs(GetEventLogsRequest request) {
        // The request's begin and end go to the repository unchanged.
        return BehaviorLogRepository.queryLogsBetween(request.getBegin(), request.getEnd());
    }

    /**
     * Every begin, end and elapsed value in this class comes from here, except the last-success
     * time and the interval check, which call System.currentTimeMillis directly.
     */
    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
