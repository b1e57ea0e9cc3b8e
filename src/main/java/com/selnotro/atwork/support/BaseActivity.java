package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication;
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.route.model.ActivityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the app's screens that belong to a signed-in session. It keeps the live screens so a
 * "finish chain" can close all screens carrying one tag at once, and offers the hooks through
 * which screens opt out of the login requirement and of the biometric protection flow.
 */
public class BaseActivity extends AtworkBaseActivity {

    private static final List<BaseActivity> sLiveActivities = new ArrayList<>();

    @Nullable
    private String finishChainTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLiveActivities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that needs a session closes as soon as it finds none.
        if (needLoginStatus() && !LoginUserInfo.getInstance().isLogin(this)) {
            finish();
            return;
        }
        if (shouldInterceptBioAuthAndSighFlow() && shouldCheckBioAuthSetting() && LoginUserInfo.getInstance().isLogin(this)) {
            checkBioAuth();
        }
    }

    /**
     * Asks for the biometric lock when it is on: for the whole app when the user chose to verify at
     * start, else for a screen that shows protected content.
     */
    private void checkBioAuth() {
        if (BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            // the lock guards the whole app: no screen waits for it
            BiometricAuthenticationRouter.INSTANCE.route(this, null);
            return;
        }
        BiometricAuthenticationProtectItemType item = getBiometricAuthenticationProtectItemTag();
        if (null == item) {
            return;
        }
        List<String> tags = Collections.singletonList(item.transferToActivityTag());
        BiometricAuthenticationRouter.INSTANCE.route(this, new BiometricAuthenticationRouteAction(new ActivityInfo(null, getClass().getName(), tags), null));
    }

    @Override
    protected void onDestroy() {
        sLiveActivities.remove(this);
        super.onDestroy();
    }

    @Nullable
    public String getFinishChainTag() {
        return finishChainTag;
    }

    public void setFinishChainTag(@Nullable String finishChainTag) {
        this.finishChainTag = finishChainTag;
    }

    /**
     * Finishes every live screen tagged with [tag], handing [resultCode] back to its caller.
     */
    public static void triggerFinishChain(String tag, int resultCode) {
        for (BaseActivity activity : new ArrayList<>(sLiveActivities)) {
            if (tag != null && tag.equals(activity.finishChainTag) && !activity.isFinishing()) {
                activity.setResult(resultCode);
                activity.finish();
            }
        }
    }

    /**
     * Whether this screen needs a signed-in user; login screens return false.
     */
    protected boolean needLoginStatus() {
        return true;
    }

    /**
     * Whether this screen is part of the login flow itself.
     */
    protected boolean isInLoginFlow() {
        return false;
    }

    /**
     * Whether the biometric lock and the agreement signing flow may interrupt this screen.
     */
    protected boolean shouldInterceptBioAuthAndSighFlow() {
        return !isInLoginFlow();
    }

    /**
     * Whether this screen checks the biometric protection setting when it opens.
     */
    protected boolean shouldCheckBioAuthSetting() {
        return true;
    }

    /**
     * The protected content this screen shows, or null when biometric protection does not apply.
     */
    @Nullable
    protected BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return null;
    }
}
