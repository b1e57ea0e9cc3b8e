/*
 * Carries one shared item whose kind is named by the shareType string. The item lives in one of
 * four fields: locationBody, mScheduleItem or mChannelShareItem for those kinds, and content for
 * links, cards, organization invites and unrecognised kinds. Parsing turns the raw share_message
 * map back into JSON with Gson and reads it into the class for that kind. getChatBody, the session
 * title and the search text choose a field by the same case-insensitive type checks.
 * newSendShareMessage builds an outgoing schedule share stamped with the login user's identity.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shared item: a link, a business card, an organization invite, a location, a schedule or a
 * channel card. Body: {"share_type": {@link ShareType} name, "share_message": the item}.
 */
public class ShareChatMessage extends ChatPostMessage {

    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_MESSAGE = "share_message";

    /**
     * The kinds of shared item; "share_type" carries the name.
     */
    public enum ShareType {
        Link,
        BusinessCard,
        OrgInviteBody,
        Loc,
        ScheduleInvite,
        ChannelCard;

        /**
         * Matches names ignoring case. A null or unknown value returns null, which parsing then
         * treats like a link and reads into content.
         */
        public static ShareType fromValue(String value) {
            for (ShareType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * A shared location; longitude and latitude in degrees.
     */
    public static class LocationBody implements Serializable {

        @SerializedName("name")
        public String mName;

        @SerializedName("address")
        public String mAddress;

        @SerializedName("longitude")
        public double mLongitude;

        @SerializedName("latitude")
        public double mLatitude;

        @SerializedName("map_zoom")
        public float mMapZoom;
    }

    /**
     * A shared channel.
     */
    public static class ChannelShareItem implements Serializable {

        @SerializedName("id")
        public String channelId;

        @SerializedName("domain_id")
        public String domainId;

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("attributes")
        public Attributes attributes;

        public static class Attributes implements Serializable {

            @SerializedName("member_size")
            public int memberSize;
        }
    }

    /**
     * Enum toString is not overridden here, so this is the name "Link" and a new message is a link
     * share by default.
     */
    public String shareType = ShareType.Link.toString();

    /**
     * The shared link, card or invite.
     */
    public ArticleItem content = new ArticleItem();

    public LocationBody locationBody;

    public ScheduleItem mScheduleItem;

    public ChannelShareItem mChannelShareItem;

    public ShareChatMessage() {
        mBodyType = BodyType.Share;
    }

    /**
     * The shareable part of a schedule (the calendar's schedule list item); its creator becomes
     * the shown owner.
     */
    public static ScheduleItem newScheduleItem(Object schedulesListData) {
        return ScheduleItem.fromSchedule(schedulesListData);
    }

    /**
     * A schedule share from the login user, ready to be addressed and sent.
     */
    public static ShareChatMessage newSendShareMessage(Context context, ScheduleItem scheduleItem, BodyType bodyType, ShareType shareType) {
        ShareChatMessage message = new ShareChatMessage();
        // The caller's body type replaces the Share type set by the constructor.
        message.mBodyType = bodyType;
        // shareType must not be null, or the toString call throws.
        message.shareType = shareType.toString();
        message.mScheduleItem = scheduleItem;
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        // Without a context the sender fields keep their inherited values.
        if (context != null) {
            message.from = LoginUserInfo.getInstance().getLoginUserId(context);
            message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
            message.mMyName = LoginUserInfo.getInstance().getLoginUserName(context);
            message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context);
        }
        return message;
    }

    public static ShareChatMessage getShareChatMessageFromJson(Map<String, Object> jsonMap) {
        ShareChatMessage message = new ShareChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.shareType = getString(body, SHARE_TYPE);
        // A missing body gives no share_message, which leaves every item field at its default.
        Object shareMessage = body == null ? null : body.get(SHARE_MESSAGE);
        ShareType type = ShareType.fromValue(message.shareType);
        // Only a map is converted, by writing it to JSON and reading that into the class for the
        // type. Any other value leaves content as a new empty item and the other three fields
        // null.
        if (shareMessage instanceof Map) {
            Gson gson = new Gson();
            String json = gson.toJson(shareMessage);
            try {
                if (ShareType.Loc == type) {
                    message.locationBody = gson.fromJson(json, LocationBody.class);
                } else if (ShareType.ScheduleInvite == type) {
                    message.mScheduleItem = gson.fromJson(json, ScheduleItem.class);
                } else if (ShareType.ChannelCard == type) {
                    message.mChannelShareItem = gson.fromJson(json, ChannelShareItem.class);
                } else {
                    message.content = gson.fromJson(json, ArticleItem.class);
                }
            } catch (JsonSyntaxException e) {
                message.content = new ArticleItem();
            }
        }
        return message;
    }

    /**
     * These checks compare the stored string ignoring case, in line with fromValue, so "loc"
     * counts as a location.
     */
    public boolean isLocationType() {
        return ShareType.Loc.toString().equalsIgnoreCase(shareType);
    }

    public boolean isBusinessCardType() {
        return ShareType.BusinessCard.toString().equalsIgnoreCase(shareType);
    }

    public boolean isShareLinkType() {
        return ShareType.Link.toString().equalsIgnoreCase(shareType);
    }

    public boolean isOrgInviteType() {
        return ShareType.OrgInviteBody.toString().equalsIgnoreCase(shareType);
    }

    public boolean isScheduleInviteType() {
        return ShareType.ScheduleInvite.toString().equalsIgnoreCase(shareType);
    }

    public boolean isChannelCardType() {
        return ShareType.ChannelCard.toString().equalsIgnoreCase(shareType);
    }

    /**
     * The shared item of this message's type under "share_message".
     */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(SHARE_TYPE, shareType);
        Object shareMessage;
        if (isLocationType()) {
            shareMessage = locationBody;
        } else if (isScheduleInviteType()) {
            shareMessage = mScheduleItem;
        } else if (isChannelCardType()) {
            shareMessage = mChannelShareItem;
        } else {
            shareMessage = content;
        }
        // A null item, such as a location type without a locationBody, leaves the key out instead
        // of writing null.
        if (shareMessage != null) {
            body.put(SHARE_MESSAGE, shareMessage);
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Share;
    }

    @Override
    public String getSessionShowTitle() {
        if (isLocationType()) {
            // A location named "Park" shows as "[位置]Park", and a missing body or name shows the
            // bare prefix.
            return "[位置]" + (locationBody == null || locationBody.mName == null ? "" : locationBody.mName);
        }
        if (isBusinessCardType()) {
            return "[个人名片]" + (content == null || content.getBusinessCardName() == null ? "" : content.getBusinessCardName());
        }
        if (isOrgInviteType()) {
            return "[组织邀请]" + (content == null || content.getMOrgName() == null ? "" : content.getMOrgName());
        }
        if (isScheduleInviteType()) {
            return "[日程]" + (mScheduleItem == null || mScheduleItem.summary == null ? "" : mScheduleItem.summary);
        }
        if (isChannelCardType()) {
            return "[频道]" + (mChannelShareItem == null || mChannelShareItem.name == null ? "" : mChannelShareItem.name);
        }
        // Links and any unrecognised type fall through to here; the title is appended exactly as
        // getTitle returns it.
        return "[链接]" + (content == null ? "" : content.getTitle());
    }

    @Override
    public String getSearchAbleString() {
        // Only link and location shares give search text; every other type, or a missing item,
        // gives "".
        if (isShareLinkType() && content != null) {
            return (content.getTitle()) + " " + (content.getSummary());
        }
        if (isLocationType() && locationBody != null) {
            return (locationBody.mName == null ? "" : locationBody.mName) + " " + (locationBody.mAddress == null ? "" : locationBody.mAddress);
        }
        return "";
    }
}
