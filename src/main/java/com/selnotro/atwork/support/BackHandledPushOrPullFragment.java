package com.selnotro.atwork.support;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.utils.animation.ActivityAnimationKt;

/**
 * A bottom-sheet-like fragment: its animation root slides up when the view appears and slides
 * down before the screen closes on back.
 */
public abstract class BackHandledPushOrPullFragment extends BackHandledFragment {

    /**
     * The view that moves in and out.
     */
    @NonNull
    protected abstract View getAnimationRoot();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (null != activity) {
            ActivityAnimationKt.startByPushAnimation(activity, getAnimationRoot());
        }
    }

    @Override
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            ActivityAnimationKt.finishByPullAnimation(activity, getAnimationRoot());
        }
        return true;
    }
}
