/*
 * Keeps discussion templates and what they add to discussions across five tables: the user's own
 * templates, the template each discussion uses, each discussion's features, its member tags, and
 * the members under each tag. Every entity is stored whole as Gson JSON in data_, with its ids and
 * sort copied into columns for picking rows. Batch methods delete what they replace and insert the
 * new rows inside one useTransaction block. Every insert uses replace on conflict, so writing a
 * row that clashes on its table's key keeps the later copy. The single object shares one Gson.
 */
package com.velbevan.db.service.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper.Companion.TABLE_FEATURE_MAP
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper.Companion.TABLE_MEMBER_TAG
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper.Companion.TABLE_TAG_MEMBER_MAP
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper.Companion.TABLE_TEMPLATE
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper.Companion.TABLE_TEMPLATE_MAP
import com.velbevan.db.service.extension.getStringOrNull
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate

object DiscussionTemplateRepository : W6sBaseRepository() {

    private val gson = Gson()

    /** The login user's own templates as last fetched; empty when none are stored. */
    fun querySelfTemplates(): List<DiscussionTemplate>? {
        val templates = ArrayList<DiscussionTemplate>()
        // No order by is given, so templates come back in whatever order the table returns.
        getReadableDatabase().rawQuery("select data_ from $TABLE_TEMPLATE").use { cursor ->
            while (cursor.moveToNext()) {
                cursor.getStringOrNull("data_")?.let { templates.add(gson.fromJson(it, DiscussionTemplate::class.java)) }
            }
        }
        return templates
    }

    /** Forgets the login user's own templates. */
    fun removeAll() {
        getWritableDatabase().delete(TABLE_TEMPLATE, null, null)
    }

    /**
     * Adds or replaces templates by template_id_ but does not delete templates missing from the
     * list. Clearing them is left to removeAll.
     */
    fun batchUpdateTemplatesRemote(templates: List<DiscussionTemplate>) {
        getWritableDatabase().useTransaction {
            templates.forEach { template ->
                val cv = ContentValues()
                cv.put("template_id_", template.id)
                cv.put("data_", gson.toJson(template))
                getWritableDatabase().insertWithOnConflict(TABLE_TEMPLATE, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /** The template the discussion uses now. */
    fun insertDiscussionTemplateMap(discussionId: String, template: DiscussionTemplate) {
        val cv = ContentValues()
        cv.put("discussion_id_", discussionId)
        cv.put("template_id_", template.id)
        cv.put("data_", gson.toJson(template))
        getWritableDatabase().insertWithOnConflict(TABLE_TEMPLATE_MAP, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Stores the features of the discussion, replacing the stored ones with the same id. With
     * originalId, the feature stored under that id is the one replaced.
     */
    fun batchInsertDiscussionFeatureMap(discussionId: String, discussionTemplateId: String, features: List<ChatDetailFeature>?, originalId: String? = null) {
        getWritableDatabase().useTransaction {
            // The feature stored under its former id is deleted before the inserts, so it does not
            // stay beside its replacement. Without originalId, only rows that clash on the key are
            // replaced.
            originalId?.let {
                getWritableDatabase().delete(TABLE_FEATURE_MAP, "discussion_id_ = ? and feature_id_ = ?", arrayOf(discussionId, it))
            }
            // A null list inserts nothing, and only the originalId delete takes effect.
            features?.forEach { insertFeature(discussionId, discussionTemplateId, it) }
        }
    }

    fun batchRemoveDiscussionFeatureMap(discussionId: String, features: List<ChatDetailFeature>) {
        getWritableDatabase().useTransaction {
            features.forEach {
                getWritableDatabase().delete(TABLE_FEATURE_MAP, "discussion_id_ = ? and feature_id_ = ?", arrayOf(discussionId, it.id))
            }
        }
    }

    /** The discussion's features become exactly these. */
    fun updateFeatureData(discussionId: String, features: List<ChatDetailFeature>) {
        getWritableDatabase().useTransaction {
            // Deleting first drops stored features that are not in the new list.
            getWritableDatabase().delete(TABLE_FEATURE_MAP, "discussion_id_ = ?", arrayOf(discussionId))
            // These rows are written with a null template_id_, unlike features from
            // batchInsertDiscussionFeatureMap.
            features.forEach { insertFeature(discussionId, null, it) }
        }
    }

    private fun insertFeature(discussionId: String, templateId: String?, feature: ChatDetailFeature) {
        val cv = ContentValues()
        cv.put("discussion_id_", discussionId)
        cv.put("feature_id_", feature.id)
        cv.put("template_id_", templateId)
        cv.put("sort_", feature.sort)
        cv.put("data_", gson.toJson(feature))
        getWritableDatabase().insertWithOnConflict(TABLE_FEATURE_MAP, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The discussion's member tags become exactly these; null clears them. */
    fun batchInsertDiscussionMemberTagMap(discussionId: String, discussionTemplateId: String, tags: List<DiscussionMemberTag>?) {
        // A null list becomes empty, so all of the discussion's tags are deleted and none are
        // inserted.
        replaceMemberTags(discussionId, discussionTemplateId, tags.orEmpty())
    }

    fun batchUpdateDiscussionMemberTags(discussionId: String, tags: List<DiscussionMemberTag>) {
        // Same replacement as the template path, but template_id_ stays null.
        replaceMemberTags(discussionId, null, tags)
    }

    private fun replaceMemberTags(discussionId: String, templateId: String?, tags: List<DiscussionMemberTag>) {
        getWritableDatabase().useTransaction {
            // Deleting first drops stored tags that are not in the new list.
            getWritableDatabase().delete(TABLE_MEMBER_TAG, "discussion_id_ = ?", arrayOf(discussionId))
            tags.forEach { tag ->
                val cv = ContentValues()
                cv.put("discussion_id_", discussionId)
                cv.put("tag_id_", tag.id)
                cv.put("template_id_", templateId)
                cv.put("sort_", tag.sort)
                cv.put("data_", gson.toJson(tag))
                getWritableDatabase().insertWithOnConflict(TABLE_MEMBER_TAG, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /** Renames the stored tag; nothing happens when it isn't stored. */
    fun updateDiscussionMemberTagTitle(discussionId: String, tagId: String, title: String) {
        val args = arrayOf(discussionId, tagId)
        // Reads the first matching row. An absent row or a null data_ ends the method without a
        // write.
        val tag = getReadableDatabase().rawQuery("select data_ from $TABLE_MEMBER_TAG where discussion_id_ = ? and tag_id_ = ?", args).use { cursor ->
            if (cursor.moveToFirst()) cursor.getStringOrNull("data_")?.let { gson.fromJson(it, DiscussionMemberTag::class.java) } else null
        } ?: return
        // Only the JSON is changed, because the title has no column of its own.
        tag.name = title
        val cv = ContentValues()
        cv.put("data_", gson.toJson(tag))
        // Writes back under the same discussion and tag ids the row was read by.
        getWritableDatabase().updateWithOnConflict(TABLE_MEMBER_TAG, cv, "discussion_id_ = ? and tag_id_ = ?", args, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Drops the tag and who was under it. */
    fun batchRemoveDiscussionMemberTag(discussionId: String, tagId: String) {
        getWritableDatabase().useTransaction {
            getWritableDatabase().delete(TABLE_MEMBER_TAG, "discussion_id_ = ? and tag_id_ = ?", arrayOf(discussionId, tagId))
            // The tag's member rows are deleted in the same block as the tag, so neither is left
            // without the other.
            getWritableDatabase().delete(TABLE_TAG_MEMBER_MAP, "discussion_id_ = ? and tag_id_ = ?", arrayOf(discussionId, tagId))
        }
    }

    /** The members under the tag become exactly these. */
    fun batchInsertDiscussionTagMemberMap(discussionId: String, tagId: String, members: List<ShowListItem>) {
        getWritableDatabase().useTransaction {
            // Deleting the tag's rows first drops members that are not in the new list.
            getWritableDatabase().delete(TABLE_TAG_MEMBER_MAP, "discussion_id_ = ? and tag_id_ = ?", arrayOf(discussionId, tagId))
            members.forEach { member ->
                val cv = ContentValues()
                cv.put("discussion_id_", discussionId)
                cv.put("tag_id_", tagId)
                // Both the user id and the domain id are stored for each member.
                cv.put("user_id_", member.id)
                cv.put("domain_id_", member.domainId)
                getWritableDatabase().insertWithOnConflict(TABLE_TAG_MEMBER_MAP, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /** Takes the tag off these members. */
    fun batchRemoveDiscussionTagMemberMap(discussionId: String, tagId: String, members: List<ShowListItem>) {
        getWritableDatabase().useTransaction {
            members.forEach {
                // Matches on user_id_ alone, not domain_id_, so the same user id under another
                // domain is removed as well.
                getWritableDatabase().delete(TABLE_TAG_MEMBER_MAP, "discussion_id_ = ? and tag_id_ = ? and user_id_ = ?", arrayOf(discussionId, tagId, it.id))
            }
        }
    }
}
