package com.selnotro.atwork.modules.search.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.modules.app.manager.AppManager;
import com.selnotro.atwork.modules.app.manager.AppManagerInstallKt;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.TextViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of a search result list: avatar, title with the searched words coloured, a second line
 * (how many messages matched, or the app's introduction) and, for an app bundle, its add button.
 */
public class SearchListItemView extends FrameLayout {

    /** What the row did to an app bundle, so the list can redraw. */
    public interface OnItemActionListener {
        void onInstalledApp(String bundleId);

        void onUpdatedApp(String bundleId);

        void onApplyingApp(String bundleId);
    }

    private final Fragment mFragment;
    private final ImageView mIvAvatar;
    private final TextView mTvTitle;
    private final TextView mTvInfo;
    private final TextView mTvAction;
    private final View mLine;

    public SearchListItemView(Fragment fragment) {
        this(fragment.requireContext(), fragment);
    }

    public SearchListItemView(Context context) {
        this(context, null);
    }

    private SearchListItemView(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        LayoutInflater.from(context).inflate(R.layout.item_search_list, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvTitle = findViewById(R.id.tv_search_item_title);
        mTvInfo = findViewById(R.id.tv_search_item_info);
        mTvAction = findViewById(R.id.tv_search_item_action);
        mLine = findViewById(R.id.v_search_item_line);
    }

    public void hideLine(boolean hide) {
        mLine.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** A chat whose messages matched: its title and how many of its messages hold the words. */
    public void refreshView(SearchMessageItem item, String key, String[] keys, OnItemActionListener listener) {
        List<String> words = new ArrayList<>();
        words.add(key);
        if (keys != null) {
            words.addAll(Arrays.asList(keys));
        }
        showTitleAndAvatar(item, words, ImageCacheHelper.getMyAccountAvatarOptions());
        showInfo(getContext().getString(R.string.search_message_count, item.getMessageCount()));
        mTvAction.setVisibility(View.GONE);
    }

    /** A contact, group or app found by [key]; an app bundle also shows whether it is added. */
    public void refreshView(ShowListItem item, String key, OnItemActionListener listener) {
        List<String> words = new ArrayList<>();
        words.add(key);
        if (item instanceof AppBundles) {
            AppBundles bundle = (AppBundles) item;
            showTitleAndAvatar(item, words, ImageCacheHelper.getAppImageOptions());
            showInfo(bundle.getIntroI18n(getContext()));
            refreshAppAction(bundle, listener);
        } else {
            showTitleAndAvatar(item, words, ImageCacheHelper.getMyAccountAvatarOptions());
            showInfo(item.getInfo());
            mTvAction.setVisibility(View.GONE);
        }
    }

    private void showTitleAndAvatar(ShowListItem item, List<String> words, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        mTvTitle.setText(item.getTitleI18n(getContext()));
        TextViewHelper.highlightKey(mTvTitle, words, R.color.skin_secondary);
        ImageCacheHelper.displayImageByUrlOrMediaId(item.getAvatar(), mIvAvatar, options);
    }

    private void showInfo(String info) {
        mTvInfo.setText(info);
        mTvInfo.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }

    /**
     * An allowed bundle that is not added yet offers "add"; one being applied for says so; an
     * added one says it is added.
     */
    private void refreshAppAction(AppBundles bundle, OnItemActionListener listener) {
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setOnClickListener(null);
        if (bundle.mIsAppInstalled) {
            mTvAction.setText(R.string.search_app_added);
        } else if (bundle.mAppAccessType == 0) {
            mTvAction.setText(R.string.search_app_applying);
        } else {
            mTvAction.setText(R.string.search_app_add);
            mTvAction.setOnClickListener(v -> {
                Activity activity = mFragment != null ? mFragment.getActivity() : (getContext() instanceof Activity ? (Activity) getContext() : null);
                if (activity == null) {
                    return;
                }
                AppManagerInstallKt.onInstallApp(AppManager.getInstance(), activity, bundle, listener);
            });
        }
    }
}
