package com.selnotro.atwork.infrastructure.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * A node of the organisation tree: a department (organisation) or an employee.
 */
public abstract class ContactModel implements ShowListItem {

    public enum ContactType {
        Organization,
        Employee
    }

    @SerializedName("id")
    public String id = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("pinyin")
    public String pinyin = "";

    /** Depth in the tree; the root's children are level 1. */
    public int level = 0;

    /** Chosen in the contact picker. */
    public transient boolean selected = false;

    /** The picker may not choose this node. */
    @SerializedName("not_allow_select")
    public boolean notAllowSelect = false;

    public abstract ContactType type();

    /** The id the tree knows the node by. */
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return pinyin == null ? "" : pinyin;
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getBizId() {
        return id;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public void select(boolean isSelect) {
        selected = isSelect;
    }

    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
