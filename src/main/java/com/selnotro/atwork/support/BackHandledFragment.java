package com.selnotro.atwork.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * A fragment that gets the first say on back presses in its SingleFragmentActivity, finds its
 * views in findViews once the view exists, and re-applies its look in applySkin.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * Hears taps on the mail entry of an app list.
     */
    public interface OnK9MailClickListener {
        void onK9MailClick();
    }

    protected FragmentActivity mActivity;

    public BackHandledFragment() {
        super();
    }

    public BackHandledFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    private BroadcastReceiver mCommonEventReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> events = commonRegisteredEvents();
        if (null != events && !events.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            for (String event : events) {
                filter.addAction(event);
            }
            mCommonEventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleCommonEvent(context, intent);
                }
            };
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mCommonEventReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (null != mCommonEventReceiver) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mCommonEventReceiver);
            mCommonEventReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The local broadcast actions this screen hears while it exists; each arrives in
     * handleCommonEvent. None by default.
     */
    @Nullable
    protected List<String> commonRegisteredEvents() {
        return null;
    }

    /** One of the commonRegisteredEvents was sent. */
    public void handleCommonEvent(@NonNull Context context, @NonNull Intent intent) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        View fakeStatusBar = getFakeStatusBar();
        if (null != fakeStatusBar && null != fakeStatusBar.getLayoutParams()) {
            fakeStatusBar.getLayoutParams().height = getStatusBarHeight(view);
            fakeStatusBar.requestLayout();
        }
    }

    /**
     * The view standing in for the status bar at the top of a full-screen page, or null. It is
     * given the status bar's height.
     */
    @Nullable
    protected View getFakeStatusBar() {
        return null;
    }

    private static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Looks up the views of the fragment's layout; runs at the start of onViewCreated.
     */
    protected void findViews(View view) {
    }

    /** Called after the user switched the current organisation from this screen. */
    public void onOrgSettingChange() {
    }

    /** Called after the domain's settings changed (features turned on or off). */
    public void onDomainSettingChange() {
    }

    /**
     * Handles a back press; true when the fragment consumed it, false to let the screen close.
     * By default the fragment closes its screen (its back and cancel buttons call this).
     */
    public boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Re-applies colours and images after the skin changed.
     */
    public void applySkin() {
    }

    /**
     * Closes the hosting screen.
     */
    protected void finish() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    /**
     * Opens the screen; with anim true it slides in from the right, with false it opens with the
     * system's transition.
     */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        FragmentActivity activity = getActivity();
        if (anim && null != activity) {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    protected void toast(@StringRes int resId) {
        AtworkToast.showResToast(resId);
    }

    protected void toast(@Nullable String text) {
        AtworkToast.showToast(text);
    }

    /** The string [resId] (formatted with [formatArgs]), read through the fragment's resources. */
    protected String getStrings(@StringRes int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }
}
