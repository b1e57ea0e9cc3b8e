package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

/**
 * How to open a web page in the app's web view: the url and title, and which controls to show.
 */
public class WebViewControlAction implements Parcelable {

    private String mUrl;

    private String mTitle;

    /** Offer sharing the page. */
    private boolean mNeedShare = true;

    /** Show a close button next to back. */
    private boolean mNeedClose = false;

    private boolean mHideTitle = false;

    /** Going back leaves for the main screen. */
    private boolean mBackHome = false;

    /** The article the page shows, for sharing it as one. */
    private ArticleItem mArticleItem;

    /** Where the page's widget package is unpacked on the device (local pages load from there), or null. */
    private String mLocalReleaseDataPath;

    /** Which entry opened the page (a number the opener picks), 0 when not set. */
    private int mFrom;

    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    public WebViewControlAction() {
    }

    protected WebViewControlAction(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mNeedShare = in.readInt() != 0;
        mNeedClose = in.readInt() != 0;
        mHideTitle = in.readInt() != 0;
        mBackHome = in.readInt() != 0;
        mArticleItem = in.readParcelable(ArticleItem.class.getClassLoader());
        mLocalReleaseDataPath = in.readString();
        mFrom = in.readInt();
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }

    public WebViewControlAction setNeedClose(boolean needClose) {
        mNeedClose = needClose;
        return this;
    }

    public WebViewControlAction setHideTitle(boolean hideTitle) {
        mHideTitle = hideTitle;
        return this;
    }

    public WebViewControlAction setBackHome(boolean backHome) {
        mBackHome = backHome;
        return this;
    }

    public WebViewControlAction setArticleItem(ArticleItem articleItem) {
        mArticleItem = articleItem;
        return this;
    }

    public WebViewControlAction setLocalReleaseDataPath(String localReleaseDataPath) {
        mLocalReleaseDataPath = localReleaseDataPath;
        return this;
    }

    public WebViewControlAction setFrom(int from) {
        mFrom = from;
        return this;
    }

    public int getFrom() {
        return mFrom;
    }

    public String getLocalReleaseDataPath() {
        return mLocalReleaseDataPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean getNeedShare() {
        return mNeedShare;
    }

    public boolean getNeedClose() {
        return mNeedClose;
    }

    public boolean getHideTitle() {
        return mHideTitle;
    }

    public boolean getBackHome() {
        return mBackHome;
    }

    public ArticleItem getArticleItem() {
        return mArticleItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeInt(mNeedShare ? 1 : 0);
        dest.writeInt(mNeedClose ? 1 : 0);
        dest.writeInt(mHideTitle ? 1 : 0);
        dest.writeInt(mBackHome ? 1 : 0);
        dest.writeParcelable(mArticleItem, flags);
        dest.writeString(mLocalReleaseDataPath);
        dest.writeInt(mFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewControlAction> CREATOR = new Creator<WebViewControlAction>() {
        @Override
        public WebViewControlAction createFromParcel(Parcel in) {
            return new WebViewControlAction(in);
        }

        @Override
        public WebViewControlAction[] newArray(int size) {
            return new WebViewControlAction[size];
        }
    };
}
