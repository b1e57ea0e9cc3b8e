/*
 * Builds a calendar notification from an already-parsed message map, and can write one back out as
 * a flat JSON string. getSchedulesNotifyMessageFromJson runs the inherited post initializer and
 * then reads the nested "body" map. It takes plain strings and numbers directly, the reminder,
 * owner, creator and operator from sub-maps, and attendees and attachments from lists of maps.
 * toJsonString writes only the timing, text and reminder-offset fields.
 * getMessageFromNotifyMessageData fills a similar subset from a NotifyMessageData, so members,
 * owner, changes and operation type are carried by neither path.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日历通知消息
 */
public class SchedulesNotifyMessage extends NotifyPostMessage {

    /**
     * Public and not final, so any code can reassign this sender tag, and the change applies to
     * every instance at once.
     */
    public static String FROM = "CALENDAR_HELPER";

    public static String BODY_TYPE = "SCHEDULE_NOTICE";

    public static String SCHEDULE_REMIND_NOTIFY = "SCHEDULE_REMIND_NOTIFY";

    public static final String OPERATION = "operation";

    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String MEMBERS = "attendees";
    public static final String STATUS = "status";

    /**
     * Values of ops_type as they arrive in the body. The parser stores the raw string in opsType
     * without checking it against these.
     */
    public static final String OPS_TYPE = "ops_type";
    public static final String OPS_TYPE_DELETE = "delete";
    public static final String OPS_TYPE_UPDATE = "update";
    public static final String OPS_TYPE_ADD = "add";
    public static final String OPS_TYPE_REJECT = "reject";
    public static final String SCHEDULES_CREATOR = "creator";
    public static final String SCHEDULE_OWNER = "owner";
    public static final String OWNER_AVATAR = "avatar";
    public static final String OWNER_NAME =  "name";
    public static final String OWNER_USERNAME = "username";
    public static final String OWNER_ID = "user_id";
    public static final String OWNER_DOMAIN = "domain_id";

    public static final String SCHEDULES_INVITE = "schedule_invite";
    public static final String SCHEDULES_REJECT = "schedule_reject";
    public static final String SCHEDULES_UPDATE = "schedule_update";
    public static final String SCHEDULES_DELETE = "schedule_delete";
    public static final String SCHEDULES_REVIEW = "schedule_review";
    public static final String SCHEDULES_REMOVE = "schedule_remove";
    public static final String SCHEDULES_REMIND = "schedule_remind";

    public static final String SCHEDULES_OPERATOR = "operator";

    /**
     * Attendee receipt states held in Members.status. These are copied as received and not
     * validated.
     */
    public static final String STATUS_INIT = "init";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_ACCEPT = "accepted";
    public static final String STATUS_REFUSE = "rejected";
    public static final String STATUS_ALL_ACCEPT = "all_accepted";

    public static final String OWNER_SCHEDULE_ID = "schedule_id";
    public static final String SCHEDULES_NOTICE_DATE = "notice_date";

    public static final String SCHEDULES_FULL_TIME = "full_time";
    public static final String SCHEDULES_BEGIN_DATE = "begin_date";
    public static final String SCHEDULES_END_DATE = "end_date";
    public static final String SCHEDULES_BEGIN_TIME = "begin_time";
    public static final String SCHEDULES_END_TIME = "end_time";
    public static final String SCHEDULES_SUMMARY = "summary";
    public static final String SCHEDULES_CHANGES = "changes";
    public static final String SCHEDULES_CHANGES_SCHEDULE_TIME= "schedule_time";
    public static final String SCHEDULES_CHANGES_SCHEDULE_DATE = "schedule_date";
    public static final String SCHEDULES_CHANGES_DESCRIPTION = "description";
    public static final String SCHEDULES_CHANGES_LOCATION = "location";
    /**
     * Several keys share a string. SCHEDULES_SUMMARY and SCHEDULES_CHANGES_SUMMARY are both
     * "summary", the two attachment keys are both "attachments", and OWNER_ID equals USER_ID, so
     * either name reads the same map entry.
     */
    public static final String SCHEDULES_CHANGES_SUMMARY = "summary";
    public static final String SCHEDULES_CHANGES_ATTACHMENTS = "attachments";
    public static final String SCHEDULES_CHANGES_REPEAT_TYPE = "repeat_type";
    public static final String SCHEDULES_CHANGES_SCHEDULE_REMINDER = "schedule_reminder";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER = "schedule_member";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_ADD = "member_add";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_DEL = "member_del";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_UPDATE = "member_update";
    public static final String SCHEDULES_CHANGES_DISCUSSION = "schedule_discussion";
    public static final String SCHEDULES_ATTACHMENTS = "attachments";
    public static final String SCHEDULES_REPEAT_TYPE = "repeat_type";
    public static final String SCHEDULES_REMINDER = "reminder";
    public static final String SCHEDULES_DESCRIPTION = "description";
    public static final String SCHEDULES_LOCATION = "location";
    public static final String SCHEDULES_REMIND_BOOL = "remind";
    public static final String SCHEDULES_REMIND_SECONDS = "remind_before_seconds";
    public static final String SCHEDULES_SPAN_DAYS = "span_days";

    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String DOMAIN_ID = "domain_id";
    public static final String THUMBNAIL = "thumbnail";
    public static final String MEDIA_ID = "media_id";
    public static final String FILE_TYPE = "file_type";
    public static final String SIZE = "size";

    public String opsType;
    public String ownerScheduleId;
    /**
     * These defaults remain only where a factory does not assign the field. The JSON factory
     * assigns each of them. getMessageFromNotifyMessageData leaves spanDays at 0 and
     * scheduleLocation at "".
     */
    public long schedulesNoticeDate = 0;
    public boolean scheduleFullTime = false;
    public long scheduleBeginDate = 0;
    public long scheduleEndDate = 0;
    public long scheduleBeginTime = 0;
    public long scheduleEndTime = 0;
    public int spanDays = 0;
    public String scheduleSummary = "";
    public String scheduleLocation = "";
    public String scheduleDescription = "";

    public String repeatType;

    /**
     * Because it is created eagerly, toJsonString can read reminder.remindBeforeSeconds even when
     * the body had no reminder map. The default -1 offset then appears as "remindSeconds":-1.
     */
    public ScheduleReminder reminder = new ScheduleReminder();

    /**
     * Filled by appending in body order. The JSON factory adds to this initial list instead of
     * replacing it.
     */
    public List<Members> members = new ArrayList<>();

    public List<String> scheduleChanges = new ArrayList<>();

    public List<String> attachments = new ArrayList<>();

    /**
     * Both stay as empty ScheduleMember objects, not null, when the body lacks the creator or
     * operator map.
     */
    public ScheduleMember scheduleCreator = new ScheduleMember();

    public ScheduleMember scheduleOperator = new ScheduleMember();

    /**
     * Unlike the other nested objects, this has no default and stays null until the JSON factory
     * sets it.
     */
    public ScheduleOwner owner;

    public String mOperation;

    //回执状态：pending, accepted, rejected
    public static class Members {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
        public String status;

    }

    /**
     * remindBeforeSeconds starts at -1, and that value survives only when no reminder map is
     * present; remind then stays false.
     */
    public static class ScheduleReminder {
        public boolean remind;
        public long remindBeforeSeconds = -1;
    }

    /**
     * Changes nothing but the new instance. params must contain a "body" Map, or the first
     * bodyMap.get throws NullPointerException.
     */
    public static SchedulesNotifyMessage getSchedulesNotifyMessageFromJson(Map<String, Object> params) {
        SchedulesNotifyMessage schedulesNotifyMessage = new SchedulesNotifyMessage();
        schedulesNotifyMessage.initPostTypeMessageValue(params);
        Map<String, Object> bodyMap = (Map<String, Object>) params.get("body");
        schedulesNotifyMessage.opsType = (String) bodyMap.get(OPS_TYPE);
        schedulesNotifyMessage.ownerScheduleId = (String) bodyMap.get(OWNER_SCHEDULE_ID);
        schedulesNotifyMessage.mOperation = (String)bodyMap.get(OPERATION);
        // Booleans and numbers go through the shared ChatPostMessage helpers rather than casts.
        // Strings are cast directly, so a non-string text value throws ClassCastException.
        schedulesNotifyMessage.scheduleFullTime = ChatPostMessage.getBoolean(bodyMap, SCHEDULES_FULL_TIME);
        schedulesNotifyMessage.scheduleBeginDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_BEGIN_DATE);
        schedulesNotifyMessage.scheduleEndDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_END_DATE);
        schedulesNotifyMessage.scheduleBeginTime = ChatPostMessage.getLong(bodyMap, SCHEDULES_BEGIN_TIME);
        schedulesNotifyMessage.scheduleEndTime = ChatPostMessage.getLong(bodyMap, SCHEDULES_END_TIME);
        schedulesNotifyMessage.spanDays = ChatPostMessage.getInt(bodyMap, SCHEDULES_SPAN_DAYS);
        // A missing key yields null here, replacing the empty-string default.
        schedulesNotifyMessage.scheduleSummary = (String) bodyMap.get(SCHEDULES_SUMMARY);
        schedulesNotifyMessage.scheduleLocation = (String) bodyMap.get(SCHEDULES_LOCATION);
        schedulesNotifyMessage.scheduleDescription = (String) bodyMap.get(SCHEDULES_DESCRIPTION);

        //重复方式
        schedulesNotifyMessage.repeatType = (String) bodyMap.get(SCHEDULES_REPEAT_TYPE);

        // The list built at field initialization is replaced by whatever getStringList returns,
        // not appended to.
        schedulesNotifyMessage.scheduleChanges = ChatPostMessage.getStringList(bodyMap, SCHEDULES_CHANGES);
        schedulesNotifyMessage.schedulesNoticeDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_NOTICE_DATE);

        // Example: {"remind": true, "remind_before_seconds": 900} yields remind true and
        // remindBeforeSeconds 900. With no reminder map, the default object keeps remind false and
        // -1.
        Map<String, Object> reminderMap = (Map<String, Object>) bodyMap.get(SCHEDULES_REMINDER);
        if (null != reminderMap) {
            ScheduleReminder scheduleReminder = new ScheduleReminder();
            scheduleReminder.remind = ChatPostMessage.getBoolean(reminderMap, SCHEDULES_REMIND_BOOL);
            scheduleReminder.remindBeforeSeconds = ChatPostMessage.getLong(reminderMap, SCHEDULES_REMIND_SECONDS);
            schedulesNotifyMessage.reminder = scheduleReminder;
        }
        // The owner map is required: it is read without a null check, so a body without "owner"
        // throws NullPointerException at the first userMap.get. It reads user_id and username
        // through USER_ID and USERNAME, which hold the same strings as OWNER_ID and
        // OWNER_USERNAME.
        Map<String, Object> userMap = (Map<String, Object>) bodyMap.get(SCHEDULE_OWNER);
        ScheduleOwner owner = new ScheduleOwner();
        owner.setName((String) userMap.get(NAME));
        owner.avatar = (String) userMap.get(AVATAR);
        owner.userId = (String) userMap.get(USER_ID);
        owner.domainId = (String) userMap.get(DOMAIN_ID);
        owner.username = (String) userMap.get(USERNAME);

        schedulesNotifyMessage.owner = owner;

        // Each attendee map becomes one Members in list order, with missing keys left null.
        // Example: [{"name":"A","status":"pending"}] adds one member named A with status pending
        // and null userId, avatar, domainId and username.
        if (bodyMap.get(MEMBERS) != null){
            List<Map<String, Object>> memberList = (List<Map<String, Object>>) bodyMap.get(MEMBERS);
            for (int i = 0; i < memberList.size(); i++) {
                Members member = new Members();
                member.name = (String) memberList.get(i).get(NAME);
                member.avatar = (String) memberList.get(i).get(AVATAR);
                member.userId = (String) memberList.get(i).get(USER_ID);
                member.domainId = (String) memberList.get(i).get(DOMAIN_ID);
                member.username = (String) memberList.get(i).get(USERNAME);
                member.status = (String) memberList.get(i).get(STATUS);
                schedulesNotifyMessage.members.add(member);

            }
        }

        // Only each attachment's name is kept; other entries such as media_id or size are dropped.
        // Example: [{"name":"plan.pdf","size":10}] adds "plan.pdf".
        if(bodyMap.get(SCHEDULES_ATTACHMENTS) != null){
            List<Map<String, Object>> attachmentList = (List<Map<String, Object>>) bodyMap.get(SCHEDULES_ATTACHMENTS);
            for ( int i = 0;i < attachmentList.size();i++){
                String attachmentName = (String) attachmentList.get(i).get(NAME);
                schedulesNotifyMessage.attachments.add(attachmentName);
            }
        }


        // Creator and operator take only name, domain_id and user_id. Any avatar or username in
        // these maps is not read.
        Map<String, Object> creatorMap = (Map<String, Object>) bodyMap.get(SCHEDULES_CREATOR);
        if(creatorMap != null){
            ScheduleMember scheduleMember = new ScheduleMember();
            scheduleMember.setName((String) creatorMap.get(NAME));
            scheduleMember.setDomainId((String) creatorMap.get(DOMAIN_ID));
            scheduleMember.setUserId((String) creatorMap.get(USER_ID));
            schedulesNotifyMessage.scheduleCreator = scheduleMember;
        }
        Map<String, Object> operatorMap = (Map<String, Object>) bodyMap.get(SCHEDULES_OPERATOR);
        if(operatorMap != null){
            ScheduleMember scheduleMember = new ScheduleMember();
            scheduleMember.setName((String) operatorMap.get(NAME));
            scheduleMember.setDomainId((String) operatorMap.get(DOMAIN_ID));
            scheduleMember.setUserId((String) operatorMap.get(USER_ID));
            schedulesNotifyMessage.scheduleOperator = scheduleMember;
        }

        return schedulesNotifyMessage;
    }

    /**
     * Builds the JSON by concatenation: string fields are wrapped in quotes as they stand, and
     * numbers and the boolean are written bare. Example: ownerScheduleId "s1", full time false and
     * no reminder give {"ownerScheduleId":"s1", ..., "scheduleFullTime":false, ...,
     * "remindSeconds":-1}.
     */
    @Override
    public String toJsonString() {

        String content = "{\"ownerScheduleId\":\"" + ownerScheduleId + "\", " +
                "\"schedulesNoticeDate\":" + schedulesNoticeDate + ", " +
                "\"scheduleFullTime\":" + scheduleFullTime + ", " +
                "\"scheduleBeginDate\":" + scheduleBeginDate + ", " +
                "\"scheduleEndDate\":" + scheduleEndDate + ", " +
                "\"scheduleBeginTime\":" + scheduleBeginTime + ", " +
                "\"scheduleEndTime\":" + scheduleEndTime + ", " +
                "\"scheduleSummary\":\"" + scheduleSummary + "\", " +
                "\"scheduleLocation\":\"" + scheduleLocation + "\", " +
                "\"scheduleDescription\":\"" + scheduleDescription + "\", " +
                "\"remindSeconds\":" + reminder.remindBeforeSeconds + "}";
        return content;
    }

    /**
     * Returns a new instance holding only the timing fields, summary, description and reminder
     * offset from messageData. scheduleLocation, spanDays, members and the inherited post fields
     * stay at their defaults.
     */
    public static SchedulesNotifyMessage getMessageFromNotifyMessageData(NotifyMessageData messageData) {
        SchedulesNotifyMessage notifyMessage = new SchedulesNotifyMessage();
        notifyMessage.ownerScheduleId = messageData.ownerScheduleId;
        notifyMessage.schedulesNoticeDate = messageData.schedulesNoticeDate;
        notifyMessage.scheduleFullTime = messageData.scheduleFullTime;
        notifyMessage.scheduleBeginDate = messageData.scheduleBeginDate;
        notifyMessage.scheduleEndDate = messageData.scheduleEndDate;
        notifyMessage.scheduleBeginTime = messageData.scheduleBeginTime;
        notifyMessage.scheduleEndTime = messageData.scheduleEndTime;
        notifyMessage.scheduleSummary = messageData.scheduleSummary;
        notifyMessage.scheduleDescription = messageData.scheduleDescription;

        // reminder is the field's default object at this point, so the offset is written into it
        // and remind stays false.
        if (notifyMessage.reminder != null) {
            notifyMessage.reminder.remindBeforeSeconds = messageData.remindSeconds;
        }
        return notifyMessage;
    }

}
