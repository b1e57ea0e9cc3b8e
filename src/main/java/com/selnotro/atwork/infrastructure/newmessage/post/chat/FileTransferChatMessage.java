/*
 * File message: one built from a local path starts in the sending state, with its name and size
 * taken from the file. One parsed from JSON takes its media id, name, size, folder flag and expiry
 * from the body. Only those body fields go into the body; the local path, transfer state and
 * progress stay as set on the device, and the file type and image checks are worked out from the
 * name by FileData.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A file. Body: {"media_id", "name", "size", "expired_time" (0 when it does not expire),
 * "is_folder"}. The local path, transfer state and progress stay on this device.
 */
public class FileTransferChatMessage extends HasMediaChatPostMessage {

    public static final String MEDIA_ID = "media_id";
    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String IS_FOLDER = "is_folder";

    public String mediaId = "";

    public String name = "";

    public long size;

    public String filePath = "";

    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public int progress;

    /**
     * A folder sent from the desktop client; it can only be opened there.
     */
    public boolean mIsFolderFile;

    public FileTransferChatMessage() {
        mBodyType = BodyType.File;
    }

    /**
     * A message to send the file at path, named and sized from the file.
     */
    public static FileTransferChatMessage getFileTransferChatMessageFromPath(String path) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        // File.length gives 0 for a path that does not exist, so such a message gets size 0 rather
        // than failing here.
        File file = new File(path);
        message.name = file.getName();
        message.size = file.length();
        message.filePath = path;
        message.fileStatus = FileStatus.SENDING;
        message.chatStatus = ChatStatus.Sending;
        return message;
    }

    public static FileTransferChatMessage getFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        message.readFileBody(getMap(jsonMap, BODY));
        return message;
    }

    protected void readFileBody(Map<String, Object> body) {
        mediaId = getString(body, MEDIA_ID);
        name = getString(body, NAME);
        size = getLong(body, SIZE);
        mIsFolderFile = getBoolean(body, IS_FOLDER);
        // Expiry is overwritten only when the key is present, so a body without it keeps the
        // inherited expiredTime.
        if (body != null && body.get(EXPIRED_TIME) != null) {
            expiredTime = getLong(body, EXPIRED_TIME);
        }
    }

    /**
     * Worked out on each call from the current name through FileData, so changing the name changes
     * the type.
     */
    public FileData.FileType getFileType() {
        return FileData.getFileType(name);
    }

    public boolean isGifType() {
        return FileData.FileType.File_Gif == getFileType();
    }

    public boolean isStaticImgType() {
        return FileData.FileType.File_Image == getFileType();
    }

    public boolean isImgType() {
        return isGifType() || isStaticImgType();
    }

    @Override
    public List<String> getMedias() {
        List<String> medias = new ArrayList<>();
        // A null or empty media id, as on a message just made from a path, gives an empty list.
        if (mediaId != null && !mediaId.isEmpty()) {
            medias.add(mediaId);
        }
        return medias;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(MEDIA_ID, mediaId);
        body.put(NAME, name);
        body.put(SIZE, size);
        // Expiry is always written, 0 included; the folder flag is written only when true, so
        // ordinary files carry no is_folder key.
        body.put(EXPIRED_TIME, expiredTime);
        if (mIsFolderFile) {
            body.put(IS_FOLDER, true);
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.File;
    }

    @Override
    public String getSessionShowTitle() {
        // E.g. "[文件]report.pdf"; a null name leaves just the tag.
        return "[文件]" + (name == null ? "" : name);
    }

    @Override
    public String getSearchAbleString() {
        return name == null ? "" : name;
    }
}
