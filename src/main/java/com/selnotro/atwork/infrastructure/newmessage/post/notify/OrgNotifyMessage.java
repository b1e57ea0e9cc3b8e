/*
 * Reads an organization helper notification. initPostTypeMessageValue fills the common fields, and
 * the raw map is kept as the original data. The operation, organization code, organization name
 * and request text are then read from mBody as strings.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * An organization event from the organization helper (an application to join, its answer).
 * Body: {"operation", "org_code", "org_name", "addresser"}.
 */
public class OrgNotifyMessage extends NotifyPostMessage {

    public static String FROM = "ORG_HELPER";

    public String operation = "";

    public String orgCode = "";

    public String orgName = "";

    public String addresser = "";

    public static OrgNotifyMessage getOrgNotifyMessageFromJson(Map<String, Object> jsonMap) {
        OrgNotifyMessage message = new OrgNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        message.operation = getString(message.mBody, "operation");
        message.orgCode = getString(message.mBody, "org_code");
        message.orgName = getString(message.mBody, "org_name");
        message.addresser = getString(message.mBody, "addresser");
        return message;
    }
}
