package com.selnotro.atwork.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * A fragment that gets the first say on back presses in its SingleFragmentActivity, finds its
 * views in findViews once the view exists, and re-applies its look in applySkin.
 */
public abstract class BackHandledFragment extends Fragment {

    protected FragmentActivity mActivity;

    public BackHandledFragment() {
        super();
    }

    public BackHandledFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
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
    }

    /**
     * Looks up the views of the fragment's layout; runs at the start of onViewCreated.
     */
    protected void findViews(View view) {
    }

    /**
     * Handles a back press; true when the fragment consumed it, false to let the screen close.
     */
    public boolean onBackPressed() {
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

    protected void toast(@StringRes int resId) {
        AtworkToast.showResToast(resId);
    }

    protected void toast(@Nullable String text) {
        AtworkToast.showToast(text);
    }
}
