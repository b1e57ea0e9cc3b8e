/*
 * Gives typed access to the fingerprint-lock fragment layout: a LinearLayout root plus four
 * required children held in final fields. Both inflate overloads end in bind, which finds each
 * child by id in a fixed order. It either builds the holder or throws a NullPointerException
 * naming the first id it did not find. The title view is stored wrapped in TitleBarCommonBinding
 * rather than as the raw view.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_biometric_authentication_fingerprint_lock.xml.
 */
public final class FragmentBiometricAuthenticationFingerprintLockBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind makes a top-level view that is not a LinearLayout fail
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFingerPrintAuth;

  @NonNull
  public final TitleBarCommonBinding titleBiometricAuthentication;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final View vFakeStatusbar;

  private FragmentBiometricAuthenticationFingerprintLockBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFingerPrintAuth,
      @NonNull TitleBarCommonBinding titleBiometricAuthentication,
      @NonNull TextView tvLogin,
      @NonNull View vFakeStatusbar) {
    this.rootView = rootView;
    this.ivFingerPrintAuth = ivFingerPrintAuth;
    this.titleBiometricAuthentication = titleBiometricAuthentication;
    this.tvLogin = tvLogin;
    this.vFakeStatusbar = vFakeStatusbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBiometricAuthenticationFingerprintLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBiometricAuthenticationFingerprintLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the root takes layout params from parent without being added;
    // the addView below attaches it only when asked, and parent must then not be null.
    View root = inflater.inflate(R.layout.fragment_biometric_authentication_fingerprint_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBiometricAuthenticationFingerprintLockBinding bind(@NonNull View rootView) {
    int id;
    // id is reset before each lookup, so on a break it holds the id that failed; with
    // iv_finger_print_auth present but the title view absent, the message names
    // title_biometric_authentication.
    missingId: {
      id = R.id.iv_finger_print_auth;
      ImageView ivFingerPrintAuth = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerPrintAuth == null) {
        break missingId;
      }

      id = R.id.title_biometric_authentication;
      View titleBiometricAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (titleBiometricAuthentication == null) {
        break missingId;
      }
      // Runs before tv_login and v_fake_statusbar are checked, so this nested bind happens even
      // when a later lookup then fails.
      TitleBarCommonBinding binding_titleBiometricAuthentication = TitleBarCommonBinding.bind(titleBiometricAuthentication);

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.v_fake_statusbar;
      View vFakeStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (vFakeStatusbar == null) {
        break missingId;
      }
      return new FragmentBiometricAuthenticationFingerprintLockBinding((LinearLayout) rootView, ivFingerPrintAuth, binding_titleBiometricAuthentication, tvLogin, vFakeStatusbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
