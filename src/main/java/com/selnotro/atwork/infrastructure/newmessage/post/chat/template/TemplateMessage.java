/*
 * Holds a template card as typed lists and converts the raw body map into them and back.
 * readTemplateBody converts each raw list into typed objects with a Gson round trip. It keeps the
 * empty defaults when a key is missing, is not a list or converts to null. getChatBody puts the
 * typed lists straight into the outgoing map. At display time fillContent resolves a content
 * line's placeholders through getDataValue, and subclasses reuse readTemplateBody and getChatBody
 * to add their own keys.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A card built from a template: a title, rows of content lines in which "{{key.DATA}}" stands
 * for the value of the data entry with that key, and action buttons. Body: {"template_type",
 * "title", "contents": [[content, ...], ...], "data": [data, ...], "actions": [action, ...]}.
 */
public class TemplateMessage extends ChatPostMessage {

    public static final String TEMPLATE_TYPE = "template_type";
    public static final String TITLE = "title";
    public static final String CONTENTS = "contents";
    public static final String DATA = "data";
    public static final String ACTIONS = "actions";

    public static class TemplateContent implements Serializable {

        /**
         * The line, with "{{key.DATA}}" placeholders.
         */
        @SerializedName("content")
        public String content = "";

        @SerializedName("color")
        public String color;

        public TemplateContent() {
        }

        public TemplateContent(String content) {
            this.content = content;
        }
    }

    public static class TemplateData implements Serializable {

        @SerializedName("key")
        public String key = "";

        @SerializedName("value")
        public String value = "";

        @SerializedName("color")
        public String color;

        public TemplateData() {
        }

        public TemplateData(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class TemplateAction implements Serializable {

        /**
         * What the button does, e.g. "meeting_enter".
         */
        @SerializedName("property")
        public String property;

        @SerializedName("name")
        public String name;

        @SerializedName("color")
        public String color;

        /**
         * The button's argument, usually a url.
         */
        @SerializedName("value")
        public String value;

        public TemplateAction() {
        }
    }

    public String templateType = "";

    public String title = "";

    /**
     * Not null after parsing: a missing or unconvertible "contents" leaves this empty list in
     * place.
     */
    public List<List<TemplateContent>> templateContents = new ArrayList<>();

    public List<TemplateData> templateDataList = new ArrayList<>();

    public List<TemplateAction> templateActions = new ArrayList<>();

    public TemplateMessage() {
        mBodyType = BodyType.Template;
    }

    public static TemplateMessage getTemplateMessageFromJson(Map<String, Object> jsonMap) {
        TemplateMessage message = new TemplateMessage();
        message.initChatTypeMessageValue(jsonMap);
        message.readTemplateBody(getMap(jsonMap, BODY));
        return message;
    }

    protected void readTemplateBody(Map<String, Object> body) {
        if (body == null) {
            // A null body leaves every field at its default, including a templateType set by a
            // subclass constructor.
            return;
        }
        Gson gson = new Gson();
        templateType = getString(body, TEMPLATE_TYPE);
        title = getString(body, TITLE);
        if (body.get(CONTENTS) instanceof List) {
            // Writing the raw maps back to JSON and parsing that with a TypeToken maps each
            // entry's keys onto the @SerializedName fields; keys with no matching field are
            // dropped.
            List<List<TemplateContent>> contents = gson.fromJson(gson.toJson(body.get(CONTENTS)),
                    new TypeToken<List<List<TemplateContent>>>() {
                    }.getType());
            if (contents != null) {
                templateContents = contents;
            }
        }
        if (body.get(DATA) instanceof List) {
            List<TemplateData> data = gson.fromJson(gson.toJson(body.get(DATA)),
                    new TypeToken<List<TemplateData>>() {
                    }.getType());
            if (data != null) {
                templateDataList = data;
            }
        }
        if (body.get(ACTIONS) instanceof List) {
            List<TemplateAction> actions = gson.fromJson(gson.toJson(body.get(ACTIONS)),
                    new TypeToken<List<TemplateAction>>() {
                    }.getType());
            if (actions != null) {
                templateActions = actions;
            }
        }
    }

    /**
     * The value of the data entry with this key, or null.
     */
    public String getDataValue(String key) {
        // Linear scan in list order, so with duplicate keys the first entry wins. The key must not
        // be null, since equals is called on it.
        for (TemplateData data : templateDataList) {
            if (key.equals(data.key)) {
                return data.value;
            }
        }
        return null;
    }

    /**
     * A content line with its "{{key.DATA}}" placeholders replaced by the data values; unknown
     * keys give empty text.
     */
    public String fillContent(String content) {
        if (content == null) {
            return "";
        }
        String result = content;
        // Example with data room="A1": "Room {{room.DATA}} at {{time}}" becomes "Room A1 at ". A
        // placeholder without the .DATA suffix is looked up as it stands, and "time" has no entry.
        int start = result.indexOf("{{");
        while (start >= 0) {
            int end = result.indexOf("}}", start);
            // An unclosed "{{" ends the loop, and the rest of the line is kept as it is.
            if (end < 0) {
                break;
            }
            String placeholder = result.substring(start + 2, end);
            String key = placeholder.endsWith(".DATA") ? placeholder.substring(0, placeholder.length() - 5) : placeholder;
            String value = getDataValue(key);
            result = result.substring(0, start) + (value == null ? "" : value) + result.substring(end + 2);
            // The search resumes after the inserted value, so a "{{" inside a data value is not
            // expanded in turn and cannot make the loop run forever.
            start = result.indexOf("{{", start + (value == null ? 0 : value.length()));
        }
        return result;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(TEMPLATE_TYPE, templateType);
        body.put(TITLE, title);
        // Unlike the raw maps read in, these are the typed objects themselves.
        body.put(CONTENTS, templateContents);
        body.put(DATA, templateDataList);
        body.put(ACTIONS, templateActions);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEMPLATE;
    }

    @Override
    public String getSessionShowTitle() {
        // A null title still yields the bare label prefix.
        return "[卡片]" + (title == null ? "" : title);
    }

    @Override
    public String getSearchAbleString() {
        return title == null ? "" : title;
    }
}
