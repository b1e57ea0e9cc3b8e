/*
 * Holds a widget the server describes, picks its title for the current language and is parceled by
 * hand. Equality and hashing use only id, so widgets with the same id but other titles or
 * definitions count as one in sets and list lookups.
 */
package com.selnotro.atwork.infrastructure.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo;
import com.w6s.W6sKt;

/**
 * An extension an app plugs into the client (a conversation menu item, a conversation tab, an
 * app shortcut...). Widgets are equal when their ids match.
 * <p>
 * Java, so Kotlin callers may use both {@code widget.i18nTitle} and {@code widget.getI18nTitle()}.
 */
public class Widget implements Parcelable {

    @SerializedName("id")
    public String id = "";

    @SerializedName("app_id")
    public String appId = "";

    @SerializedName("title")
    public String title;

    @SerializedName("en_title")
    public String enTitle;

    @SerializedName("tw_title")
    public String twTitle;

    @SerializedName("icon")
    public String icon;

    @SerializedName("definitions")
    public Definition definitions;

    public Widget() {
    }

    /**
     * Fields are read in exactly writeToParcel's order; a new field must be added to both at the
     * same position.
     */
    protected Widget(Parcel in) {
        id = in.readString();
        appId = in.readString();
        title = in.readString();
        enTitle = in.readString();
        twTitle = in.readString();
        icon = in.readString();
        definitions = in.readParcelable(Definition.class.getClassLoader());
    }

    /** The title in the app's language (falling back to the Chinese title). */
    public String getI18nTitle() {
        // Inside the anonymous class below, this would be the I18nInfo itself, so the outer widget
        // is held in a local; the adapter reads the titles on each call rather than copying them.
        final Widget widget = this;
        return I18nInfo.getNameI18n(W6sKt.getCtxApp(), new I18nInfo() {
            @Override
            public String getStringName() {
                return widget.title;
            }

            @Override
            public String getStringEnName() {
                return widget.enTitle;
            }

            @Override
            public String getStringTwName() {
                return widget.twTitle;
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Widget)) return false;
        String otherId = ((Widget) o).id;
        // Two null ids are equal; a null id never equals a non-null one.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, the same as any other widget with a null id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appId);
        dest.writeString(title);
        dest.writeString(enTitle);
        dest.writeString(twTitle);
        dest.writeString(icon);
        // Definition is written with the same flags; readParcelable in the Parcel constructor
        // loads it with Definition's class loader.
        dest.writeParcelable(definitions, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in);
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };
}
