package com.selnotro.atwork.manager.model;

import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;

/**
 * What is needed to show the readable name of a user (remark, name in a discussion, name...) in
 * a text view: who, where, and what to show around or instead of it.
 */
public class SetReadableNameParams {

    public String mUserId;

    public String mDomainId;

    /** Names within this discussion are preferred. */
    public String mDiscussionId;

    public ParticipantType mUserType;

    public TextView mTextView;

    /** A format with one "%s" for the name. */
    public String mTitleHolder;

    /** Shown when no name is found. */
    public String mFailName;

    public static SetReadableNameParams newSetReadableNameParams() {
        return new SetReadableNameParams();
    }

    public SetReadableNameParams setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public SetReadableNameParams setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public SetReadableNameParams setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
        return this;
    }

    public SetReadableNameParams setUserType(ParticipantType userType) {
        mUserType = userType;
        return this;
    }

    public SetReadableNameParams setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public SetReadableNameParams setTitleHolder(String titleHolder) {
        mTitleHolder = titleHolder;
        return this;
    }

    public SetReadableNameParams setFailName(String failName) {
        mFailName = failName;
        return this;
    }

    /** The name put into the title holder, if there is one. */
    public String format(String name) {
        if (mTitleHolder == null || !mTitleHolder.contains("%s")) {
            return name;
        }
        return String.format(mTitleHolder, name);
    }
}
