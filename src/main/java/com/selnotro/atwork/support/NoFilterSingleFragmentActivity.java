package com.selnotro.atwork.support;

/**
 * A single-fragment screen that opens without a session and is never interrupted by the
 * biometric lock or the agreement flow: login, registration and the lock screens themselves.
 */
public abstract class NoFilterSingleFragmentActivity extends SingleFragmentActivity {

    @Override
    protected boolean needLoginStatus() {
        return false;
    }

    @Override
    protected boolean shouldInterceptBioAuthAndSighFlow() {
        return false;
    }

    @Override
    protected boolean shouldCheckBioAuthSetting() {
        return false;
    }
}
