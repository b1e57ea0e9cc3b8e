/*
 * Turns an already-parsed message map into a document-change notification. The inherited
 * initializer sets the shared post fields first. Then ten string fields are copied from the nested
 * "body" map under the snake_case keys declared here. Nothing is computed: each field holds
 * exactly what the body carried, or null when its key is absent.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

public class DocUpdateNotifyMessage extends NotifyPostMessage {

    /**
     * Public and not final, unlike the key constants, so any code can reassign this sender tag for
     * every instance at once.
     */
    public static String FROM = "VOLUME_HELPER";

    public static String BODY_TYPE = "NOTICE";

    public static final String ID = "id";
    public static final String OWNER_CODE = "owner_code";
    public static final String VOLUME_ID = "volume_id";
    public static final String FILE_NAME = "file_name";
    public static final String PARENT_ID = "parent_id";
    public static final String OPERATION = "operation";
    public static final String MULTICAST = "multicast";
    public static final String OPERATOR_ID = "operator_id";
    public static final String VOLUME_TYPE = "volume_type";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String FILE_TYPE = "file_type";
    public static final String DOMAIN_ID = "domain_id";
    public static final String FILE_NAME_PATH = "file_name_path";


    public String mOperatorName;
    public String mParentId;
    public String mDomainId;
    public String mVolumeType;
    public String mFileType;
    public String mFileNamePath;
    public String mOwnerCode;
    public String mVolumeId;
    public String mFileName;
    public String mId;

    /**
     * Takes the whole message map, not just its body. params must hold a "body" entry that is a
     * Map; otherwise bodyMap is null and the first get throws NullPointerException.
     */
    public static DocUpdateNotifyMessage getDocUpdateNotifyMessageFromJson(Map<String, Object> params) {
        DocUpdateNotifyMessage docUpdateNotifyMessage = new DocUpdateNotifyMessage();
        docUpdateNotifyMessage.initPostTypeMessageValue(params);
        Map<String, Object> bodyMap = (Map<String, Object>) params.get("body");
        // Each value is cast straight to String, so a body value of another type, such as a number
        // for id, throws ClassCastException rather than being converted.
        docUpdateNotifyMessage.mOperatorName = (String) bodyMap.get(OPERATOR_NAME);
        docUpdateNotifyMessage.mParentId = (String)bodyMap.get(PARENT_ID);
        docUpdateNotifyMessage.mDomainId = (String)bodyMap.get(DOMAIN_ID);
        docUpdateNotifyMessage.mVolumeType = (String)bodyMap.get(VOLUME_TYPE);
        docUpdateNotifyMessage.mFileType = (String)bodyMap.get(FILE_TYPE);
        docUpdateNotifyMessage.mFileNamePath = (String)bodyMap.get(FILE_NAME_PATH);
        docUpdateNotifyMessage.mOwnerCode = (String)bodyMap.get(OWNER_CODE);
        docUpdateNotifyMessage.mVolumeId = (String)bodyMap.get(VOLUME_ID);
        docUpdateNotifyMessage.mFileName = (String)bodyMap.get(FILE_NAME);
        docUpdateNotifyMessage.mId = (String)bodyMap.get(ID);
        return docUpdateNotifyMessage;
    }

}
