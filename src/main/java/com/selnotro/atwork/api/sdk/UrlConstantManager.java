package com.selnotro.atwork.api.sdk;

import android.net.Uri;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The URL templates of the server API. Each getter gives a template for String.format, built on
 * the API base address {@link AtworkConfig#API_URL}; its javadoc names the arguments in order.
 * The access token always goes last, as the "access_token" query parameter.
 */
public class UrlConstantManager {

    private static final UrlConstantManager sInstance = new UrlConstantManager();

    public static UrlConstantManager getInstance() {
        return sInstance;
    }

    /** The API base address, ending with "/". */
    public String getApiUrl() {
        String apiUrl = AtworkConfig.API_URL;
        if (apiUrl == null) {
            return "";
        }
        return apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
    }

    private String api(String path) {
        return getApiUrl() + path;
    }

    /** The API base address that web pages and hooks are checked against; null when unset. */
    public String verifyW6sApiUrl() {
        String apiUrl = AtworkConfig.API_URL;
        if (apiUrl == null || apiUrl.isEmpty()) {
            return null;
        }
        return getApiUrl();
    }

    /**
     * Adds the de-duplication flag to an organisation query when the build merges organisations.
     */
    public String appendApiWithduplicate_removal(String url, boolean duplicateRemoval) {
        if (!duplicateRemoval) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("duplicate_removal", "true").build().toString();
    }

    /** app id, org id, token: the message tags of a service account (app) */
    public String getServiceMessageTagsUrl() {
        return api("apps/%s/message-tags?org_id=%s&access_token=%s");
    }

    /** app id, org id, tag id (empty for all), skip, limit, token: a service account's published messages, newest first */
    public String getServiceMessageHistoryUrl() {
        return api("apps/%s/messages?org_id=%s&tag_id=%s&skip=%s&limit=%s&access_token=%s");
    }

    //------------------------- channels (secret v2 API) -------------------------

    /** kw, domain id, skip, limit, token */
    public String getQueryAllChannelListUrl() {
        return api("v2/channels?kw=%s&domain_id=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** token */
    public String getCreateChannelUrl() {
        return api("v2/channels?access_token=%s");
    }

    /** channel id, token */
    public String getQueryChannelDetailUrl() {
        return api("v2/channels/%s?access_token=%s");
    }

    /** channel id, token */
    public String getQueryJoinedChannelDetailUrl() {
        return api("v2/channels/%s/joined?access_token=%s");
    }

    /** channel id, token */
    public String getQueryJoinChannelUrl() {
        return api("v2/channels/%s/join?access_token=%s");
    }

    /** channel id, token */
    public String getQueryTraceChannelUrl() {
        return api("v2/channels/%s/trace?access_token=%s");
    }

    /** channel id, token */
    public String getQueryLeaveChannelUrl() {
        return api("v2/channels/%s/leave?access_token=%s");
    }

    /** channel id, token */
    public String getQueryMuteChannelUrl() {
        return api("v2/channels/%s/mute?access_token=%s");
    }

    /** channel id, token */
    public String getQueryUnMuteChannelUrl() {
        return api("v2/channels/%s/unmute?access_token=%s");
    }

    /** channel id, token */
    public String getQueryAddChannelAdminUrl() {
        return api("v2/channels/%s/admins?ops=add&access_token=%s");
    }

    /** channel id, token */
    public String getQueryRemoveChannelAdminUrl() {
        return api("v2/channels/%s/admins?ops=remove&access_token=%s");
    }

    /** channel id, states, skip, limit, token */
    public String getQueryChannelsMembersUrl() {
        return api("v2/channels/%s/members?states=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** channel id, token */
    public String getQueryModifyChannelUrl() {
        return api("v2/channels/%s/modify?access_token=%s");
    }

    /** token */
    public String getAllocateChannelUrl() {
        return api("v2/channels/allocate?access_token=%s");
    }

    /** token */
    public String getQueryChannelPermissionUrl() {
        return api("v2/channels/permission?access_token=%s");
    }

    /** channel id, token */
    public String getQueryDismissChannelUrl() {
        return api("v2/channels/%s/dismiss?access_token=%s");
    }

    /** channel id, end time, limit, token */
    public String getQueryOfflineChannelMessagesUrl() {
        return api("v2/channels/%s/messages?end=%s&limit=%s&access_token=%s");
    }

    /** token */
    public String getQueryTracesUrl() {
        return api("v2/channels/traces?access_token=%s");
    }

    /** refresh time, token */
    public String getQueryChannelConversationUrl() {
        return api("v2/channels/conversations?refresh_time=%s&access_token=%s");
    }

    /** channel id, token */
    public String getQueryKickChannelMemberUrl() {
        return api("v2/channels/%s/kick?access_token=%s");
    }

    /** channel id, token */
    public String getQueryTransferChannelUrl() {
        return api("v2/channels/%s/transfer?access_token=%s");
    }

    /** channel id, token */
    public String getQueryInviteChannelMemberUrl() {
        return api("v2/channels/%s/invite?access_token=%s");
    }

    /** channel id, token */
    public String getQueryChannelShareListUrl() {
        return api("v2/channels/%s/shares?access_token=%s");
    }

    /** channel id, token */
    public String getQueryCreateChannelShareUrl() {
        return api("v2/channels/%s/shares/create?access_token=%s");
    }

    /** channel id, link id, token */
    public String getQueryDelChannelShareUrl() {
        return api("v2/channels/%s/shares/%s/delete?access_token=%s");
    }

    /** link id, token */
    public String getQueryChannelShareDetail() {
        return api("v2/channels/shares/%s?access_token=%s");
    }

    /** channel id, token */
    public String getQueryChannelScopesUrl() {
        return api("v2/channels/%s/scopes?access_token=%s");
    }

    /** channel id, token */
    public String getQueryChannelScopesModifyUrl() {
        return api("v2/channels/%s/scopes/modify?access_token=%s");
    }

    /** channel id, token */
    public String getQueryChannelSettings() {
        return api("v2/channels/%s/settings?access_token=%s");
    }

    //------------------------- bots -------------------------

    /** participant id, participant type, token */
    public String getQueryConversationBotListUrl() {
        return api("conversations/%s/bots?type=%s&access_token=%s");
    }

    /** user id, token */
    public String getQueryAllBotAppListUrl() {
        return api("users/%s/bot-apps?access_token=%s");
    }

    /** participant id, participant type, token */
    public String getAddConversationBotUrl() {
        return api("conversations/%s/bots?type=%s&ops=add&access_token=%s");
    }

    /** bot id, participant id, participant type, token */
    public String getDeleteConversionBotUrl() {
        return api("bots/%s/conversations/%s?type=%s&ops=delete&access_token=%s");
    }

    /** bot id, participant id, participant type, token */
    public String getResetConversationBotUrl() {
        return api("bots/%s/conversations/%s?type=%s&ops=reset&access_token=%s");
    }

    /** user id, token */
    public String getQueryBotCommandUrl() {
        return api("users/%s/bot-commands?access_token=%s");
    }

    /** user id, message id, token */
    public String getBotClickActionUrl() {
        return api("users/%s/messages/%s/actions?access_token=%s");
    }

    /** user id, token */
    public String getAppPromptsUrl() {
        return api("users/%s/app-prompts?access_token=%s");
    }

    /** media id, domain id, token */
    public String getMediaShareIdUrl() {
        return api("medias/%s/share?domain_id=%s&access_token=%s");
    }

    /** token, skip, limit, refresh time */
    public String getRobotInstructionsUrl() {
        return api("robot/instructions?access_token=%s&skip=%s&limit=%s&refresh_time=%s");
    }

    //------------------------- login -------------------------

    /** (POST) login by account and password: gives the access token */
    public String getLoginUrl() {
        return api("token");
    }

    /** (DELETE) token: ends the login */
    public String getLogoutUrl() {
        return api("token?access_token=%s");
    }

    /** (POST) user id, token: checks the password of the logged-in user */
    public String getUserAuthUrl() {
        return api("users/%s/auth?access_token=%s");
    }

    /** user id, token */
    public String getUserInfoUrl() {
        return api("users/%s?access_token=%s");
    }

    /** user id, token */
    public String getUserOrganizationsUrl() {
        return api("users/%s/organizations?access_token=%s");
    }

    /** domain id, device id, code length: the secure-code image, Base64 PNG */
    public String getSecureCodeUrl() {
        return api("secure-codes?domain_id=%s&device_id=%s&length=%s");
    }

    //------------------------- register and organisations -------------------------

    /** (POST) registers a new account: username, phone, encrypted password, name */
    public String getRegisterUrl() {
        return api("users/register");
    }

    /** (POST) org code, token: the logged-in user joins the organisation */
    public String getJoinOrganizationUrl() {
        return api("organizations/%s/members?access_token=%s");
    }

    /** (POST) token: creates an organisation, its creator its first member */
    public String getCreateOrganizationUrl() {
        return api("organizations?access_token=%s");
    }

    //------------------------- diagnosis -------------------------

    /** domain id: the domains this build can reach (the diagnosis' server check) */
    public String getMultiDomainsUrl() {
        return api("domains?domain_id=%s");
    }

    /** (POST) user id, token: records an uploaded client log file */
    public String getClientLogsUrl() {
        return api("users/%s/client-logs?access_token=%s");
    }

    //------------------------- multi-factor auth -------------------------

    /** (POST) user id, token: sends an SMS code to the phone to bind; gives its pin */
    public String getPreBindPhoneUrl() {
        return api("users/%s/phone/pre-bind?access_token=%s");
    }

    /** (POST) user id, token: binds the phone (with the SMS code and its pin) */
    public String getBindPhoneUrl() {
        return api("users/%s/phone/bind?access_token=%s");
    }

    /** user id, token: a ticket and nonce to ask for a security code */
    public String getUserAuthTicketUrl() {
        return api("users/%s/auth-ticket?access_token=%s");
    }

    /** (POST) user id, token: sends a security code by SMS to the bound phone; gives its pin */
    public String getSecurityCodeUrl() {
        return api("users/%s/security-codes?access_token=%s");
    }

    /** (POST) user id, token: checks a security code against its pin */
    public String getVerifySecurityCodeUrl() {
        return api("users/%s/security-codes/verify?access_token=%s");
    }

    //------------------------- lite bind, licence and boss -------------------------

    /** API base address (ending with "/"): the licence (advanced environment) of that server */
    public String getQueryAdvancedEnvInfoUrl() {
        return "%sadvanced-env";
    }

    /** API base address (ending with "/"): the domains that server holds */
    public String getQueryServerDomainsUrl() {
        return "%sdomains";
    }

    /** (POST) whether this build's domain is valid, its agreements and upgrade advice */
    public String getBossVerifyDomainUrl() {
        return api("boss/verify-domain");
    }

    /** (POST) the newest client for this build */
    public String getBossCheckUpgradeUrl() {
        return api("boss/check-upgrade");
    }

    /** (POST) reports a problem (e.g. a failed licence check) */
    public String getBossLogUrl() {
        return api("boss/logs");
    }

    //------------------------- device secret -------------------------

    /** user id, algorithm, token */
    public String getUserDeviceAuthSecretUrl() {
        return api("users/%s/device-secret?algorithm=%s&access_token=%s");
    }

    public String getDeviceAuthSecretKeyUrl() {
        return api("device-secret/key");
    }

    /** (POST) checks a web app's access key before it may call the app's plug-ins */
    public String getDomainAuthUrl() {
        return api("domain-auth");
    }

    /** (POST) the same check for a logged-in user: user id, token */
    public String getUserDomainAuthUrl() {
        return api("users/%s/domain-auth?access_token=%s");
    }

    /** (GET) the newest version of the app for this platform: domain id, token */
    public String getAppVersionsUrl() {
        return api("domains/%s/app-upgrade?platform=android&access_token=%s");
    }

    /** (POST) the behaviour log of a user: user id, token */
    public String getBehaviorLogUrl() {
        return api("users/%s/behavior-logs?access_token=%s");
    }

    /** (POST) reports that this device installed the app */
    public String getClientInstallLogUrl() {
        return api("client-release-logs");
    }

    /** (PUT) turns face login on or off: user id, token */
    public String getFaceBioToggleUrl() {
        return api("users/%s/face-bio?access_token=%s");
    }

    /** (POST) registers a new face film: user id, token */
    public String getFaceBioFilmUrl() {
        return api("users/%s/face-bio/film?access_token=%s");
    }

    //------------------------- conversations -------------------------

    /** user id, token */
    public String getConversationsSetting() {
        return api("users/%s/conversations/settings?access_token=%s");
    }

    /** user id, token */
    public String getBatchModifyConversationNotifySettings() {
        return api("users/%s/conversations/settings/notify?access_token=%s");
    }

    /** participant id, participant type, token */
    public String getQueryConversationTabListUrl() {
        return api("conversations/%s/tabs?type=%s&access_token=%s");
    }

    /** participant id, participant type, ops (add, reset, remove, sort), token */
    public String getConversationTabOpsUrl() {
        return api("conversations/%s/tabs?type=%s&ops=%s&access_token=%s");
    }

    //------------------------- calendars and schedules -------------------------

    /** token */
    public String getCalendarListUrl() {
        return api("calendars?access_token=%s");
    }

    /** calendar id, token: GET the calendar, POST an update, DELETE it */
    public String getCalendarUrl() {
        return api("calendars/%s?access_token=%s");
    }

    /** calendar id, token */
    public String getQuitCalendarUrl() {
        return api("calendars/%s/quit?access_token=%s");
    }

    /** calendar ids (comma-joined), refresh time, skip, limit, token */
    public String getSchedulesListUrl() {
        return api("schedules?calendar_ids=%s&refresh_time=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** token */
    public String getNewSchedulesUrl() {
        return api("schedules?access_token=%s");
    }

    /** schedule id, id type ("id" or "schedule_id"), begin time, token */
    public String getSchedulesDetailUrl() {
        return api("schedules/%s?type=%s&begin_time=%s&access_token=%s");
    }

    /** schedule id, id type, token: POST an update, DELETE the schedule */
    public String getSchedulesUrl() {
        return api("schedules/%s?type=%s&access_token=%s");
    }

    /** schedule id, id type, token */
    public String getSchedulesStatusUrl() {
        return api("schedules/%s/status?type=%s&access_token=%s");
    }

    /** schedule id, id type, token */
    public String getSchedulesExcludesUrl() {
        return api("schedules/%s/excludes?type=%s&access_token=%s");
    }

    /** schedule id, token */
    public String getSchedulesDiscussionUrl() {
        return api("schedules/%s/discussion?access_token=%s");
    }

    /** token */
    public String getScheduleConflictsUrl() {
        return api("schedules/conflicts?access_token=%s");
    }

    //------------------------- tasks (to-dos) -------------------------

    /** token: POST a new task */
    public String getTaskNewUrl() {
        return api("todos?access_token=%s");
    }

    /** begin time (tasks changed since), token */
    public String getTaskListUrl() {
        return api("todos?begin=%s&access_token=%s");
    }

    /** todo id, token: GET the task, POST an update, DELETE it */
    public String getTaskUrl() {
        return api("todos/%s?access_token=%s");
    }

    /** todo id, action (finish, complete, uncomplete, mark_complete, mark_uncomplete, star), token */
    public String getTaskActionUrl() {
        return api("todos/%s/%s?access_token=%s");
    }

    /** todo id, role (assignees, followers, collaborators), operation (add, remove), token */
    public String getTaskMembersUrl() {
        return api("todos/%s/%s/%s?access_token=%s");
    }

    /** operation (recycle, unrecycle), token */
    public String getTaskRecycleUrl() {
        return api("todos/%s?access_token=%s");
    }

    /** token: whether the to-do feature is switched off for the user's domain */
    public String getTaskScopeUrl() {
        return api("todos-scope?access_token=%s");
    }

    /** token: the kinds of discussion members that may not be given tasks */
    public String getTaskDiscussionMemberDenyUrl() {
        return api("todos-discussion-deny?access_token=%s");
    }

    //------------------------- work statuses -------------------------

    /** token: GET the user's and the system's statuses, POST one to set */
    public String getWorkStatusUrl() {
        return api("work-statuses?access_token=%s");
    }

    /** status id, token */
    public String getDeleteWorkStatusUrl() {
        return api("work-statuses/%s?access_token=%s");
    }

    /** token: POST user ids, get their current statuses */
    public String getWorkStatusSnapshotsUrl() {
        return api("work-statuses/snapshots?access_token=%s");
    }

    //------------------------- wallet and red envelopes -------------------------

    //------------------------- emblems -------------------------

    /** token: how many emblems and avatar portraits the user gained */
    public String getEmblemCountUrl() {
        return api("emblems/count?access_token=%s");
    }

    /** type ("emblem" or "avatar"), token: the emblems (or portraits) the user gained */
    public String getMyEmblemsUrl() {
        return api("emblems/mine?type=%s&access_token=%s");
    }

    /** emblem id, token: one emblem in full */
    public String getEmblemDetailUrl() {
        return api("emblems/%s?access_token=%s");
    }

    /** emblem id, token: wear or take off the emblem or its portrait */
    public String getEmblemWearUrl() {
        return api("emblems/%s/wear?access_token=%s");
    }

    /** token: the limits of giving red envelopes */
    public String getWalletPaySettingsUrl() {
        return api("wallet/payment-settings?access_token=%s");
    }

    /** action (bind / unbind), token: the wallet's payment account */
    public String getWalletAccountBindUrl() {
        return api("wallet/account/%s?access_token=%s");
    }

    /** token: the user's wallet (balance) */
    public String getWalletAccountUrl() {
        return api("wallet/account?access_token=%s");
    }

    /** token: POST to give a red envelope */
    public String getGiveRedPacketUrl() {
        return api("wallet/red-packets?access_token=%s");
    }

    /** red packet id, token: GET its detail */
    public String getRedPacketUrl() {
        return api("wallet/red-packets/%s?access_token=%s");
    }

    /** red packet id, action (grab, cancel), token */
    public String getRedPacketActionUrl() {
        return api("wallet/red-packets/%s/%s?access_token=%s");
    }

    /** income (true/false), types (comma-joined), skip, limit, end time, token */
    public String getWalletBillingListUrl() {
        return api("wallet/billing?income=%s&types=%s&skip=%s&limit=%s&end_time=%s&access_token=%s");
    }

    /** skip, limit, token: the red envelope covers that may be chosen */
    public String getRedPacketCoversUrl() {
        return api("wallet/covers?skip=%s&limit=%s&access_token=%s");
    }

    //------------------------- pins -------------------------

    /** owner id, domain id, pin type, begin time, skip, limit, token */
    public String getPinMessages() {
        return api("pins?owner_id=%s&domain_id=%s&type=%s&begin=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** token */
    public String pinMessage() {
        return api("pins?access_token=%s");
    }

    /** pin id, owner id, domain id, pin type, token */
    public String deletePinMessage() {
        return api("pins/%s?owner_id=%s&domain_id=%s&type=%s&access_token=%s");
    }

    //------------------------- favorites -------------------------

    /** changed since (ms), skip, limit, token: the user's favorites changed since then, deleted ones marked */
    public String getFavoritesUrl() {
        return api("favorites?refresh_time=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** token; the favorite (with its message) goes in the body */
    public String getAddFavoriteUrl() {
        return api("favorites?access_token=%s");
    }

    /** token; the ids go in the body */
    public String getDeleteFavoritesUrl() {
        return api("favorites/delete?access_token=%s");
    }

    /** favorite id, token; the tags go in the body */
    public String getModifyFavoriteTagsUrl() {
        return api("favorites/%s/tags?access_token=%s");
    }

    /** token: the space the user's favorites take */
    public String getFavoriteUsageUrl() {
        return api("favorites/usage?access_token=%s");
    }

    /** token: what is set for the login user alone (e.g. whether the favorites' space is unlimited) */
    public String getUserCustomizationUrl() {
        return api("users/customization?access_token=%s");
    }

    //------------------------- messages -------------------------

    /** token; the message goes in the body */
    public String getSendMessageUrl() {
        return api("messages?access_token=%s");
    }

    /** user id, since (delivery time, ms), limit, token: the messages others sent the user since then, oldest first */
    public String getUserMessagesSinceUrl() {
        return api("users/%s/messages?since=%s&limit=%s&access_token=%s");
    }

    /** participant id, participant type, before (delivery time, ms; 0 for now), limit, token: a conversation's messages, newest first */
    public String getConversationMessagesUrl() {
        return api("messages/history?participant_id=%s&participant_type=%s&before=%s&limit=%s&access_token=%s");
    }

    /** message id, token; the action (e.g. a reaction) goes in the body */
    public String getMessageActionUrl() {
        return api("messages/%s/actions?access_token=%s");
    }

    /** message id, token */
    public String getMessageReactionsUrl() {
        return api("messages/%s/reactions?access_token=%s");
    }

    /** token; the message to undo goes in the body */
    public String getUndoMessageUrl() {
        return api("messages/undo?access_token=%s");
    }

    /** stream id, token */
    public String getStreamMessageUrl() {
        return api("streams/%s?access_token=%s");
    }

    /** delivery id, token */
    public String getRegenerateStreamMessageUrl() {
        return api("messages/%s/regenerate?access_token=%s");
    }

    /** sticker id (theme/name), token; see ChatPostMessage.getChatStickerUrl */
    public String getStickerImageUrl() {
        return api("stickers/%s/%s?access_token=%s");
    }

    /** location "longitude,latitude", map service key */
    public String getStaticMapUrl() {
        return "https://restapi.amap.com/v3/staticmap?location=%s&zoom=15&size=400*200&key=%s";
    }

    //------------------------- organisations and users -------------------------

    /** org code, node id, filter senior, recursive, rank view, limit, skip, filter chat senior, token */
    public String V2_queryRecursionEmployeeByOrgIdUrl() {
        return api("v2/organizations/%s/nodes/%s/employees?filter_senior=%s&recursive=%s&rank_view=%s&limit=%s&skip=%s&filter_chat_senior=%s&access_token=%s");
    }

    /** org code, node id, filter senior, filter rank, rank view, org skip, employee skip, limit, filter chat senior, token */
    public String getOrganizationViewUrl() {
        return api("organizations/%s/nodes/%s/view?filter_senior=%s&filter_rank=%s&rank_view=%s&org_skip=%s&employee_skip=%s&limit=%s&filter_chat_senior=%s&access_token=%s");
    }

    /** (POST) token; the search goes in the body */
    public String getSearchEmployeesUrl() {
        return api("employees/search?access_token=%s");
    }

    /** org code, user id, token: the user's employee record in the organisation */
    public String getQueryEmployeeUrl() {
        return api("organizations/%s/employees/%s?access_token=%s");
    }

    /** org code, type, token */
    public String getOrgCheckScopesUrl() {
        return api("organizations/%s/scopes/check?type=%s&access_token=%s");
    }

    /** domain id, type, user id, token */
    public String getFilePermissionScope() {
        return api("domains/%s/file-permission/scopes?type=%s&user_id=%s&access_token=%s");
    }

    //------------------------- app, settings, misc -------------------------

    /** org code, profile, app version, token */
    public String getSkinThemeInfoUrl() {
        return api("organizations/%s/skin-theme?profile=%s&version=%s&access_token=%s");
    }

    /** domain id, token */
    public String getDomainSettingsUrl() {
        return api("domains/%s/settings?access_token=%s");
    }

    /** domain id */
    public String getQueryClientNavBarsUrl() {
        return api("domains/%s/client-nav-bars");
    }

    /** token */
    public String V2_getFeedBackUrl() {
        return api("v2/feedbacks?access_token=%s");
    }

    /** apk md5 */
    public String getApkVerifyInfoUrl() {
        return api("apk-verify?md5=%s");
    }

    /** token */
    public String getOctUrl() {
        return api("ocr?access_token=%s");
    }

    /** service type, function name, method, token */
    public String getOcrUrlV2() {
        return api("v2/ocr/%s/%s?method=%s&access_token=%s");
    }

    /** domain id, query */
    public String meetHealthCheckUrl() {
        return api("domains/%s/meet/health-check?%s");
    }

    //------------------------- media center -------------------------

    /** media type, expire limit (ms, -1 for ever), token; multipart body with the "file" part */
    public String getMediaUploadUrl() {
        return api("medias?type=%s&expire_limit=%s&access_token=%s");
    }

    /** media id, token */
    public String getMediaDownloadUrl() {
        return api("medias/%s?access_token=%s");
    }

    /** key (a media id or a file digest), key type ("id" or "digest"), token */
    public String getMediaInfoUrl() {
        return api("medias/info?key=%s&type=%s&access_token=%s");
    }

    /** domain id, token */
    public String getAppUpgradeDownloadUrl() {
        return api("domains/%s/app-upgrade/download?platform=android&access_token=%s");
    }

    //------------------------- metadata (the login user's own records) -------------------------

    /** category, property, token */
    public String queryMetadataListUrl() {
        return api("metadata?category=%s&property=%s&access_token=%s");
    }

    /** token; JSON body: the record */
    public String updateMetadataUrl() {
        return api("metadata?access_token=%s");
    }

    /** token; JSON body: operation, attributes, platforms */
    public String notifyMetadataUrl() {
        return api("metadata/notices?access_token=%s");
    }
}
