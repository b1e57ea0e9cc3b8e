package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.Map;

/**
 * A system notification (membership changes, helper notices, ...) rather than chat content. Its
 * "body" is kept in {@link #mBody} as parsed.
 */
public abstract class NotifyPostMessage extends PostTypeMessage {

    public Map<String, Object> mBody;

    @Override
    public void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        super.initPostTypeMessageValue(jsonMap);
        mBody = getMap(jsonMap, BODY);
    }

    @Override
    public Map<String, Object> toConvention() {
        Map<String, Object> map = super.toConvention();
        map.put(TYPE, TYPE_NOTIFY);
        if (mBody != null) {
            map.put(BODY, mBody);
        }
        return map;
    }
}
