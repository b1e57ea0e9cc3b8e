package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * Discussion templates: the login user's own templates, which template each discussion uses, and
 * per discussion its features, its member tags and the members under each tag. Templates,
 * features and tags are kept as their JSON.
 */
class DiscussionTemplateDBHelper : DBHelper {

    companion object {
        const val TABLE_TEMPLATE = "discussion_template_"
        const val TABLE_TEMPLATE_MAP = "discussion_template_map_"
        const val TABLE_FEATURE_MAP = "discussion_feature_map_"
        const val TABLE_MEMBER_TAG = "discussion_member_tag_"
        const val TABLE_TAG_MEMBER_MAP = "discussion_tag_member_map_"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_TEMPLATE (template_id_ text not null, data_ text not null, PRIMARY KEY(template_id_) )")
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_TEMPLATE_MAP (discussion_id_ text not null, template_id_ text, data_ text not null, PRIMARY KEY(discussion_id_) )")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_FEATURE_MAP (discussion_id_ text not null, feature_id_ text not null, template_id_ text, " +
                    "sort_ integer, data_ text not null, PRIMARY KEY(discussion_id_, feature_id_) )"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_MEMBER_TAG (discussion_id_ text not null, tag_id_ text not null, template_id_ text, " +
                    "sort_ integer, data_ text not null, PRIMARY KEY(discussion_id_, tag_id_) )"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_TAG_MEMBER_MAP (discussion_id_ text not null, tag_id_ text not null, user_id_ text not null, " +
                    "domain_id_ text, PRIMARY KEY(discussion_id_, tag_id_, user_id_) )"
        )
    }

    /** The tables may be missing from a database made before they existed. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
