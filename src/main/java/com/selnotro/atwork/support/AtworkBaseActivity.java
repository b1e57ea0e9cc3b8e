package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's screens: applies the screen's status bar style once it is created.
 */
public class AtworkBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBar();
    }

    /**
     * Styles the status bar; the default keeps the theme's. Screens override it with the
     * WorkplusStatusBarHelper calls they need.
     */
    protected void changeStatusBar() {
    }

    /**
     * Closes the screen; without animation the system's exit transition is suppressed too.
     */
    public void finish(boolean withAnimation) {
        finish();
        if (!withAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Closes the screen through the platform's finish, skipping any finish() override of a
     * subclass: for screens whose own finish() only starts a closing animation.
     */
    public void finishDirectly() {
        super.finish();
    }
}
