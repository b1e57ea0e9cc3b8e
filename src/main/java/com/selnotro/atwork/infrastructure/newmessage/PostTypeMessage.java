package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.spi.DefaultMessageServiceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The envelope every IM message shares: who sent it to whom, its id and time. Its JSON form is a
 * map with the keys below; "body" holds the type's own content.
 */
public abstract class PostTypeMessage implements Serializable, Comparable<PostTypeMessage> {

    public static final String ID = "id";
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String FROM = "from";
    public static final String FROM_TYPE = "from_type";
    public static final String FROM_DOMAIN = "from_domain";
    public static final String TO = "to";
    public static final String TO_TYPE = "to_type";
    public static final String TO_DOMAIN = "to_domain";
    public static final String ORG_CODE = "org_code";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_DOMAIN = "source_domain";
    public static final String ACTION_ID = "action_id";
    public static final String ACTION_TIME = "action_time";
    public static final String BODY = "body";
    public static final String BODY_TYPE = "body_type";

    /**
     * The envelope's kind: "CHAT" (the default), "NOTIFY", "EVENT" or "ACK".
     */
    public static final String TYPE = "type";
    public static final String TYPE_CHAT = "CHAT";
    public static final String TYPE_NOTIFY = "NOTIFY";
    public static final String TYPE_EVENT = "EVENT";
    public static final String TYPE_ACK = "ACK";

    @SerializedName(ID)
    public String deliveryId = UUID.randomUUID().toString();

    @SerializedName(DELIVERY_TIME)
    public long deliveryTime = System.currentTimeMillis();

    @SerializedName(FROM)
    public String from = "";

    @SerializedName(FROM_TYPE)
    public ParticipantType mFromType = ParticipantType.User;

    @SerializedName(FROM_DOMAIN)
    public String mFromDomain = "";

    @SerializedName(TO)
    public String to = "";

    @SerializedName(TO_TYPE)
    public ParticipantType mToType = ParticipantType.User;

    @SerializedName(TO_DOMAIN)
    public String mToDomain = "";

    @SerializedName(ORG_CODE)
    public String mOrgId;

    /**
     * In a federation conversation: the id and domain that this login user has there.
     */
    @SerializedName(SOURCE_ID)
    public String mySourceId;

    @SerializedName(SOURCE_DOMAIN)
    public String mySourceDomain;

    /**
     * An action message (an edit of an earlier message) names the message it replaces here.
     */
    @SerializedName(ACTION_ID)
    public String actionId;

    @SerializedName(ACTION_TIME)
    public long actionTime;

    /**
     * When this copy was last replaced by an action message; 0 when never.
     */
    @SerializedName("refresh_time")
    public long refreshTime;

    @SerializedName("read")
    public ReadStatus read = ReadStatus.Unread;

    /**
     * The map this message was parsed from, kept for types that need more of it later.
     */
    public transient Map<String, Object> originalRawMessageData;

    /**
     * Fills the envelope fields from a parsed JSON map; a missing key keeps the field's default.
     */
    public void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        if (jsonMap == null) {
            return;
        }
        if (jsonMap.get(ID) != null) {
            deliveryId = getString(jsonMap, ID);
        }
        if (jsonMap.get(DELIVERY_TIME) != null) {
            deliveryTime = getLong(jsonMap, DELIVERY_TIME);
        }
        from = getString(jsonMap, FROM);
        to = getString(jsonMap, TO);
        mFromDomain = getString(jsonMap, FROM_DOMAIN);
        mToDomain = getString(jsonMap, TO_DOMAIN);
        if (jsonMap.get(FROM_TYPE) != null) {
            mFromType = ParticipantType.fromStringValue(getString(jsonMap, FROM_TYPE));
        }
        if (jsonMap.get(TO_TYPE) != null) {
            mToType = ParticipantType.fromStringValue(getString(jsonMap, TO_TYPE));
        }
        mOrgId = getStringOrNull(jsonMap, ORG_CODE);
        mySourceId = getStringOrNull(jsonMap, SOURCE_ID);
        mySourceDomain = getStringOrNull(jsonMap, SOURCE_DOMAIN);
        actionId = getStringOrNull(jsonMap, ACTION_ID);
        actionTime = getLong(jsonMap, ACTION_TIME);
    }

    /**
     * The JSON map sent to the server: the envelope; subclasses add their body.
     */
    public Map<String, Object> toConvention() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(ID, deliveryId);
        map.put(DELIVERY_TIME, deliveryTime);
        map.put(FROM, from);
        map.put(FROM_TYPE, mFromType.stringValue());
        map.put(FROM_DOMAIN, mFromDomain);
        map.put(TO, to);
        map.put(TO_TYPE, mToType.stringValue());
        map.put(TO_DOMAIN, mToDomain);
        if (mOrgId != null) {
            map.put(ORG_CODE, mOrgId);
        }
        if (mySourceId != null) {
            map.put(SOURCE_ID, mySourceId);
            map.put(SOURCE_DOMAIN, mySourceDomain);
        }
        if (actionId != null) {
            map.put(ACTION_ID, actionId);
            map.put(ACTION_TIME, actionTime);
        }
        return map;
    }

    public String toJsonString() {
        return new Gson().toJson(toConvention());
    }

    /**
     * True when this login user sent the message (the service provider decides, federation aware).
     */
    public boolean isFromSelf() {
        return DefaultMessageServiceProvider.getInstance().isFromSelf(this);
    }

    public boolean isSelf(String id, String domain) {
        return DefaultMessageServiceProvider.getInstance().isSelf(this, id, domain);
    }

    public boolean isContextFederation() {
        return isContextFederationDiscussionChat() || isContextFederationUserChat();
    }

    public boolean isContextFederationDiscussionChat() {
        return ParticipantType.FederationDiscussion == mToType;
    }

    /**
     * A discussion of this platform (not a federated one).
     */
    public boolean isContextW6sDiscussionChat() {
        return ParticipantType.Discussion == mToType;
    }

    public boolean isContextFederationUserChat() {
        return ParticipantType.FederationUser == mToType
                || (ParticipantType.FederationUser == mFromType && ParticipantType.FederationDiscussion != mToType);
    }

    /**
     * The id of the conversation this message belongs to: the discussion or channel, or in a
     * one-to-one chat the other party.
     */
    public String getContextChatId() {
        return DefaultMessageServiceProvider.getInstance().getChatTargetId(this);
    }

    public boolean isActionMessage() {
        return actionId != null && !actionId.isEmpty();
    }

    /**
     * Messages are the same message when their delivery ids are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PostTypeMessage)) {
            return false;
        }
        String otherId = ((PostTypeMessage) other).deliveryId;
        return deliveryId == null ? otherId == null : deliveryId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return deliveryId == null ? 0 : deliveryId.hashCode();
    }

    @Override
    public int compareTo(PostTypeMessage other) {
        return Long.compare(deliveryTime, other.deliveryTime);
    }

    public static String getString(Map<String, ?> map, String key) {
        String value = getStringOrNull(map, key);
        return value == null ? "" : value;
    }

    public static String getStringOrNull(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /**
     * Numbers and numeric strings give their value; anything else gives 0.
     */
    public static long getLong(Map<String, ?> map, String key) {
        if (map == null) {
            return 0L;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static int getInt(Map<String, ?> map, String key) {
        return (int) getLong(map, key);
    }

    public static double getDouble(Map<String, ?> map, String key) {
        if (map == null) {
            return 0d;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0d;
            }
        }
        return 0d;
    }

    /**
     * Booleans, "true"/"false" and numbers (non-zero is true); anything else gives false.
     */
    public static boolean getBoolean(Map<String, ?> map, String key) {
        if (map == null) {
            return false;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0d;
        }
        return false;
    }

    /**
     * A list of strings; a missing key gives an empty list and each element goes through
     * String.valueOf.
     */
    public static List<String> getStringList(Map<String, ?> map, String key) {
        List<String> result = new ArrayList<>();
        if (map == null) {
            return result;
        }
        Object value = map.get(key);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }
}
