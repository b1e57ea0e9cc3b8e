/*
 * Document-edited entry built from a DocUpdateNotifyMessage: fromNotifyMessage copies the notice's
 * envelope and file details into a received, already-sent chat message, and getChatBody stores
 * those details under the notice's own key constants. Reading the stored entry back therefore goes
 * through the notice parser first and then overlays the chat envelope, so storing and loading use
 * one body format. Fields have no setters and are set only in fromNotifyMessage, with null turned
 * into empty.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DocUpdateNotifyMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat entry for a followed document that someone edited; made from a
 * {@link DocUpdateNotifyMessage} and shown in the document helper's chat.
 */
public class DocUpdateChatMessage extends ChatPostMessage {

    private String id = "";

    private String fileName = "";

    private String fileNamePath = "";

    private String fileType = "";

    private String volumeId = "";

    private String volumeType = "";

    private String ownerCode = "";

    private String parentId = "";

    private String domainId = "";

    private String operatorName = "";

    public DocUpdateChatMessage() {
        mBodyType = BodyType.DocUpdate;
    }

    public static DocUpdateChatMessage fromNotifyMessage(DocUpdateNotifyMessage notifyMessage) {
        DocUpdateChatMessage message = new DocUpdateChatMessage();
        // Envelope fields are copied as they are, without the null-to-empty mapping that the file
        // fields get.
        message.deliveryId = notifyMessage.deliveryId;
        message.deliveryTime = notifyMessage.deliveryTime;
        message.from = notifyMessage.from;
        message.mFromType = notifyMessage.mFromType;
        message.mFromDomain = notifyMessage.mFromDomain;
        message.to = notifyMessage.to;
        message.mToType = notifyMessage.mToType;
        message.mToDomain = notifyMessage.mToDomain;
        // orEmpty keeps every file field non-null, so the title and body never hold a null; e.g. a
        // notice with no operator name gives " 编辑了 plan.docx".
        message.id = orEmpty(notifyMessage.mId);
        message.fileName = orEmpty(notifyMessage.mFileName);
        message.fileNamePath = orEmpty(notifyMessage.mFileNamePath);
        message.fileType = orEmpty(notifyMessage.mFileType);
        message.volumeId = orEmpty(notifyMessage.mVolumeId);
        message.volumeType = orEmpty(notifyMessage.mVolumeType);
        message.ownerCode = orEmpty(notifyMessage.mOwnerCode);
        message.parentId = orEmpty(notifyMessage.mParentId);
        message.domainId = orEmpty(notifyMessage.mDomainId);
        message.operatorName = orEmpty(notifyMessage.mOperatorName);
        // The entry is made from a notice, so it is marked as received with status Sended.
        message.chatSendType = com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType.RECEIVER;
        message.chatStatus = com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus.Sended;
        return message;
    }

    /** The entry as it was stored (a chat message of body type DOC_UPDATE, the notice's body). */
    public static DocUpdateChatMessage getDocUpdateChatMessageFromJson(Map<String, Object> jsonMap) {
        // The stored body uses the notice's keys, so the notice parser reads it.
        // initChatTypeMessageValue runs after fromNotifyMessage, so any envelope field it sets
        // from the stored map replaces the value copied from the parsed notice or set there.
        DocUpdateChatMessage message = fromNotifyMessage(DocUpdateNotifyMessage.getDocUpdateNotifyMessageFromJson(jsonMap));
        message.initChatTypeMessageValue(jsonMap);
        return message;
    }

    /**
     * Maps null to "" and passes every other string through unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNamePath() {
        return fileNamePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public String getParentId() {
        return parentId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        // The keys come from DocUpdateNotifyMessage, not from local constants, which is what lets
        // getDocUpdateChatMessageFromJson parse this body with the notice parser.
        body.put(DocUpdateNotifyMessage.ID, id);
        body.put(DocUpdateNotifyMessage.FILE_NAME, fileName);
        body.put(DocUpdateNotifyMessage.FILE_NAME_PATH, fileNamePath);
        body.put(DocUpdateNotifyMessage.FILE_TYPE, fileType);
        body.put(DocUpdateNotifyMessage.VOLUME_ID, volumeId);
        body.put(DocUpdateNotifyMessage.VOLUME_TYPE, volumeType);
        body.put(DocUpdateNotifyMessage.OWNER_CODE, ownerCode);
        body.put(DocUpdateNotifyMessage.PARENT_ID, parentId);
        body.put(DocUpdateNotifyMessage.DOMAIN_ID, domainId);
        body.put(DocUpdateNotifyMessage.OPERATOR_NAME, operatorName);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.DOC;
    }

    @Override
    public String getSessionShowTitle() {
        // E.g. operator "A" and file "plan.docx" give "A 编辑了 plan.docx".
        return operatorName + " 编辑了 " + fileName;
    }

    @Override
    public String getSearchAbleString() {
        // Only the file name is searchable, not the path or the operator.
        return fileName;
    }
}
