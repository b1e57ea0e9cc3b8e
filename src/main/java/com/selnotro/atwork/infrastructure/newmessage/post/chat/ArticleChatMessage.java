/*
 * Article message: the body's articles list is turned into ArticleItem objects when read and
 * written back as that list. The first title feeds the session title, and all titles with their
 * summaries feed the search text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One or more articles an app publishes. Body: {"articles": [article, ...]}.
 */
public class ArticleChatMessage extends ChatPostMessage {

    public static final String ARTICLES = "articles";

    public List<ArticleItem> articles = new ArrayList<>();

    /**
     * Whether a message with more than three articles shows only the first three.
     */
    public boolean mIsCollapse = true;

    public ArticleChatMessage() {
        mBodyType = BodyType.Article;
    }

    public static ArticleChatMessage getArticleChatMessageFromJson(Map<String, Object> jsonMap) {
        ArticleChatMessage message = new ArticleChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        // With no body, or an articles value that is not a list, the message keeps its empty list.
        Object articles = body == null ? null : body.get(ARTICLES);
        if (articles instanceof List) {
            // The list arrives as generic maps; writing it back to JSON and reading it with a
            // list-of-ArticleItem type lets Gson map each entry by the serialized names on
            // ArticleItem.
            Gson gson = new Gson();
            List<ArticleItem> list = gson.fromJson(gson.toJson(articles), new TypeToken<List<ArticleItem>>() {
            }.getType());
            if (list != null) {
                message.articles = list;
            }
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(ARTICLES, articles);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Article;
    }

    @Override
    public String getSessionShowTitle() {
        // An empty list gives just the tag "[图文]"; otherwise the first article's title follows it.
        return "[图文]" + (articles.isEmpty() ? "" : articles.get(0).getTitle());
    }

    @Override
    public String getSearchAbleString() {
        StringBuilder builder = new StringBuilder();
        for (ArticleItem item : articles) {
            builder.append(item.getTitle()).append(' ').append(item.getSummary()).append(' ');
        }
        // Each article adds its title, a space, its summary and a space; trim drops the last
        // space, so two articles give "t1 s1 t2 s2".
        return builder.toString().trim();
    }
}
