package com.selnotro.atwork.modules.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The server a lite client is bound to, as read from a bind QR code. Java, so that Kotlin callers
 * may read the shown name both as getDomainName() and as the property domainName.
 */
public class LiteBindConfig implements Parcelable {

    @SerializedName("domain_id")
    @Nullable
    private String domainId;

    @SerializedName("domain_name")
    @Nullable
    private String mDomainName;

    @SerializedName("api_url")
    @Nullable
    private String apiUrl;

    public LiteBindConfig(@Nullable String domainId, @Nullable String domainName, @Nullable String apiUrl) {
        this.domainId = domainId;
        this.mDomainName = domainName;
        this.apiUrl = apiUrl;
    }

    @Nullable
    public String getDomainId() {
        return domainId;
    }

    @Nullable
    public String getApiUrl() {
        return apiUrl;
    }

    /** The name shown for the server: its name, or its address when it has none. */
    @NonNull
    public String getDomainName() {
        if (mDomainName != null && !mDomainName.isEmpty()) {
            return mDomainName;
        }
        return apiUrl == null ? "" : apiUrl;
    }

    protected LiteBindConfig(Parcel in) {
        domainId = in.readString();
        mDomainName = in.readString();
        apiUrl = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(domainId);
        dest.writeString(mDomainName);
        dest.writeString(apiUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiteBindConfig> CREATOR = new Creator<LiteBindConfig>() {
        @Override
        public LiteBindConfig createFromParcel(Parcel in) {
            return new LiteBindConfig(in);
        }

        @Override
        public LiteBindConfig[] newArray(int size) {
            return new LiteBindConfig[size];
        }
    };
}
