/*
 * Builds one behaviour log record through a Builder that writes straight into a single LogItem and
 * returns it from build. Each record gets a random UUID as its id when created. mKeyTag is
 * transient, so Gson leaves it out of the JSON while the annotated fields go out under their
 * serialized names. No builder method sets mPositions, so it stays null unless assigned directly.
 */
package com.selnotro.atwork.infrastructure.model.log.behavior;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.employee.Position;

import java.util.List;
import java.util.UUID;

/**
 * One behaviour log record: what the user visited or clicked (an app, a tab, a url...), from when
 * to when, and in which organisation and positions.
 */
public class LogItem {

    /**
     * A fresh random UUID per instance, so each record created gets its own id unless the field is
     * overwritten.
     */
    @SerializedName("id")
    public String mId = UUID.randomUUID().toString();

    /** Identifies what is being logged while a visit is going on. */
    public transient String mKeyTag;

    /**
     * Defaults to a visit record; setType is needed only for a click.
     */
    @SerializedName("type")
    public Type mType = Type.CLIENT_VISIT;

    @SerializedName("operation")
    public String mOperation;

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("bundle_id")
    public String mBundleId;

    @SerializedName("name")
    public String mName;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("client_org_code")
    public String mClientOrgCode;

    @SerializedName("begin")
    public long mBegin;

    @SerializedName("end")
    public long mEnd;

    @SerializedName("positions")
    public List<Position> mPositions;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The one item every setter changes. build hands back this same object, not a copy, so
         * setters called after build still change the returned record, and calling build twice
         * returns the same instance.
         */
        private final LogItem mItem = new LogItem();

        public Builder setKeyTag(String keyTag) {
            mItem.mKeyTag = keyTag;
            return this;
        }

        public Builder setType(Type type) {
            mItem.mType = type;
            return this;
        }

        public Builder setOperation(String operation) {
            mItem.mOperation = operation;
            return this;
        }

        public Builder setAppId(String appId) {
            mItem.mAppId = appId;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            mItem.mBundleId = bundleId;
            return this;
        }

        public Builder setName(String name) {
            mItem.mName = name;
            return this;
        }

        public Builder setUrl(String url) {
            mItem.mUrl = url;
            return this;
        }

        public Builder setClientOrgCode(String clientOrgCode) {
            mItem.mClientOrgCode = clientOrgCode;
            return this;
        }

        public Builder setBegin(long begin) {
            mItem.mBegin = begin;
            return this;
        }

        public Builder setEnd(long end) {
            mItem.mEnd = end;
            return this;
        }

        public LogItem build() {
            return mItem;
        }
    }
}
