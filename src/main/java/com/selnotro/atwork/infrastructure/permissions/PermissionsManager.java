/*
 * Checks runtime permissions and asks only for those still missing, handing the outcome to a
 * PermissionsResultAction. A request made from a fragment goes through that fragment's activity.
 * If nothing is missing, onGranted runs at once. Otherwise a headless RequestFragment, found by
 * tag or added to the FragmentActivity, makes the system request under its own request code and
 * calls the action stored for that code when the answer arrives.
 */
package com.selnotro.atwork.infrastructure.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions that are not granted yet and reports the outcome to a
 * {@link PermissionsResultAction}. The answer is received by a small fragment added to the
 * asking activity, so the activity needs no code of its own for it.
 */
public class PermissionsManager {

    /**
     * A later request finds the fragment already attached through this tag instead of adding a
     * second one.
     */
    private static final String FRAGMENT_TAG = "w6s_permissions_request";

    private static final PermissionsManager sInstance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    /**
     * A null context counts as not granted.
     */
    public boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array gives true.
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        // A fragment not attached to an activity yields a null activity, so the request is dropped
        // and the action is never called.
        requestPermissionsIfNecessaryForResult(fragment == null ? null : fragment.getActivity(), permissions, action);
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        // When either argument is null, nothing is called back.
        if (activity == null || action == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Only a FragmentActivity can host the request fragment, so any other activity is reported
        // as denied on its first missing permission, without asking the user.
        if (!(activity instanceof FragmentActivity)) {
            action.onDenied(missing.get(0));
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow adds the fragment synchronously, so request() below runs on an attached
            // fragment, and allowing state loss lets this happen even after the activity's state
            // was saved.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.request(missing.toArray(new String[0]), action);
    }

    /** Receives the answers to the requests made through it. */
    public static class RequestFragment extends Fragment {


        private int mNextRequestCode = 1;

        private final android.util.SparseArray<PermissionsResultAction> mActions = new android.util.SparseArray<>();

        @SuppressWarnings("deprecation")
        void request(String[] permissions, PermissionsResultAction action) {
            // Codes keep only the low 8 bits, so they wrap: the 256th request gives 256 & 0xff =
            // 0, and from then on codes repeat, so a newer action can replace an unanswered one
            // that has the same code.
            int requestCode = mNextRequestCode++ & 0xff;
            mActions.put(requestCode, action);
            requestPermissions(permissions, requestCode);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The action is removed before use, so each one is called at most once, and an unknown
            // code is ignored.
            PermissionsResultAction action = mActions.get(requestCode);
            mActions.remove(requestCode);
            if (action == null) {
                return;
            }
            // Stops at the first refusal, or at a permission with no matching result, and reports
            // only that permission.
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    action.onDenied(permissions[i]);
                    return;
                }
            }
            // Android returns empty arrays when the request was interrupted, and this is reported
            // as a denial with an empty name.
            if (permissions.length == 0) {
                action.onDenied("");
                return;
            }
            action.onGranted();
        }
    }
}
