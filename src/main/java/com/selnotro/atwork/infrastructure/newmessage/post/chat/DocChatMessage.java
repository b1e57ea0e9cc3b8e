/*
 * Document-space item message: nine body fields, parsed by getDocChatMessageFromJson and written
 * back by getChatBody under the same key constants, describe one document or folder, and the
 * folder flag picks the session tag. Fields sit behind getters and setters and start empty or
 * false, so a message built in code serializes every key even before the setters run.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document or folder of the document space shared in a chat. Body: {"id", "name", "path",
 * "item_type", "is_dir", "volume_id", "volume_type", "owner_code", "parent_id"}.
 */
public class DocChatMessage extends ChatPostMessage {

    /**
     * Body keys shared by parsing and getChatBody; renaming one changes the body format both ways.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String ITEM_TYPE = "item_type";
    public static final String IS_DIR = "is_dir";
    public static final String VOLUME_ID = "volume_id";
    public static final String VOLUME_TYPE = "volume_type";
    public static final String OWNER_CODE = "owner_code";
    public static final String PARENT_ID = "parent_id";

    private String id = "";

    private String name = "";

    private String path = "";

    private String itemType = "";

    /**
     * The only non-string field; it is read and written as a boolean under IS_DIR and chooses
     * between the folder and document tags in the session title.
     */
    private boolean dir;

    private String volumeId = "";

    private String volumeType = "";

    private String ownerCode = "";

    private String parentId = "";

    /**
     * Sets the body type this message is tagged with; every other field keeps its empty default.
     */
    public DocChatMessage() {
        mBodyType = BodyType.Doc;
    }

    public static DocChatMessage getDocChatMessageFromJson(Map<String, Object> jsonMap) {
        DocChatMessage message = new DocChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        // Each key is read on its own from the body, in the same order getChatBody writes them.
        message.id = getString(body, ID);
        message.name = getString(body, NAME);
        message.path = getString(body, PATH);
        message.itemType = getString(body, ITEM_TYPE);
        // IS_DIR is read as a boolean, unlike the other eight fields, which are read as strings.
        message.dir = getBoolean(body, IS_DIR);
        message.volumeId = getString(body, VOLUME_ID);
        message.volumeType = getString(body, VOLUME_TYPE);
        message.ownerCode = getString(body, OWNER_CODE);
        message.parentId = getString(body, PARENT_ID);
        return message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The path by names, e.g. "我的文件/项目/计划.docx".
     */
    public String getNamePath() {
        return path;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(ID, id);
        body.put(NAME, name);
        body.put(PATH, path);
        body.put(ITEM_TYPE, itemType);
        // Written as a boolean value, matching how parsing reads IS_DIR.
        body.put(IS_DIR, dir);
        body.put(VOLUME_ID, volumeId);
        body.put(VOLUME_TYPE, volumeType);
        body.put(OWNER_CODE, ownerCode);
        body.put(PARENT_ID, parentId);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.DOC;
    }

    @Override
    public String getSessionShowTitle() {
        // The setters accept null, hence the check: a folder named "项目" shows "[文件夹]项目", and a
        // null-named document shows just "[文档]".
        return (dir ? "[文件夹]" : "[文档]") + (name == null ? "" : name);
    }

    @Override
    public String getSearchAbleString() {
        // Search covers only the name, not the path; a null name becomes empty.
        return name == null ? "" : name;
    }
}
