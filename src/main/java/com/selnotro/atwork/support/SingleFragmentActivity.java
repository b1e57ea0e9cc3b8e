package com.selnotro.atwork.support;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selnotro.atwork.R;

/**
 * A screen that hosts exactly one fragment, the one createFragment() gives, in a full-size
 * container (R.id.fragmentContainer). Back presses go to that fragment first when it is a
 * BackHandledFragment.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected Fragment mFragment;

    /**
     * A blank space above the fragment, hidden unless a screen shows it (a half-screen one);
     * tapping it closes the screen.
     */
    protected View mSpaceView;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSpaceView = new View(this);
        mSpaceView.setVisibility(View.GONE);
        mSpaceView.setOnClickListener(v -> finish());
        root.addView(mSpaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
        if (null == fragment) {
            fragment = createFragment();
            // the screen's intent extras are its fragment's arguments
            if (null == fragment.getArguments() && null != getIntent().getExtras()) {
                fragment.setArguments(getIntent().getExtras());
            }
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (mFragment instanceof BackHandledFragment && ((BackHandledFragment) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
