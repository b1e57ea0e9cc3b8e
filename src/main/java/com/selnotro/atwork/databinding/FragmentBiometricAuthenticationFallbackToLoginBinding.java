/*
 * Binds a login-fallback layout with a LinearLayout root to fourteen typed child fields: two
 * EditTexts, five ImageViews, a RelativeLayout, four TextViews and two plain Views. All creation
 * ends in bind, which searches the fourteen ids one at a time in the order of the constructor
 * parameters and stops at the first that is absent. That stop throws a NullPointerException with
 * the missing id's resource name. The private constructor is called only when all fourteen are
 * found, so no field of a returned binding is null.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_biometric_authentication_fallback_to_login.xml.
 */
public final class FragmentBiometricAuthenticationFallbackToLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * etLoginInput and etSecureCode must both be EditText instances, because the generic lookup in
   * bind casts to that type.
   */
  @NonNull
  public final EditText etLoginInput;

  @NonNull
  public final EditText etSecureCode;

  @NonNull
  public final ImageView ivCancelPwdInput;

  @NonNull
  public final ImageView ivLoginSecureCode;

  @NonNull
  public final ImageView ivLoginSecureCodeRefresh;

  @NonNull
  public final ImageView ivPwdGuide;

  @NonNull
  public final ImageView ivPwdInputShowOrHide;

  /**
   * Typed as RelativeLayout, so the view under rl_secure_code must be of that class for bind to
   * succeed.
   */
  @NonNull
  public final RelativeLayout rlSecureCode;

  /**
   * A TextView, not a Button; bind checks only that tv_btn_login is present and of this type.
   */
  @NonNull
  public final TextView tvBtnLogin;

  @NonNull
  public final TextView tvLoginTip;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvTip;

  /**
   * vLinePwdInput and vLineSecureCodeInput are plain View fields, so using any subclass API on
   * them needs a cast by the caller.
   */
  @NonNull
  public final View vLinePwdInput;

  @NonNull
  public final View vLineSecureCodeInput;

  /**
   * Private, so bind is the only route to an instance; the parameter order mirrors the lookup
   * order in bind.
   */
  private FragmentBiometricAuthenticationFallbackToLoginBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etLoginInput,
      @NonNull EditText etSecureCode,
      @NonNull ImageView ivCancelPwdInput,
      @NonNull ImageView ivLoginSecureCode,
      @NonNull ImageView ivLoginSecureCodeRefresh,
      @NonNull ImageView ivPwdGuide,
      @NonNull ImageView ivPwdInputShowOrHide,
      @NonNull RelativeLayout rlSecureCode,
      @NonNull TextView tvBtnLogin,
      @NonNull TextView tvLoginTip,
      @NonNull TextView tvLogout,
      @NonNull TextView tvTip,
      @NonNull View vLinePwdInput,
      @NonNull View vLineSecureCodeInput) {
    this.rootView = rootView;
    this.etLoginInput = etLoginInput;
    this.etSecureCode = etSecureCode;
    this.ivCancelPwdInput = ivCancelPwdInput;
    this.ivLoginSecureCode = ivLoginSecureCode;
    this.ivLoginSecureCodeRefresh = ivLoginSecureCodeRefresh;
    this.ivPwdGuide = ivPwdGuide;
    this.ivPwdInputShowOrHide = ivPwdInputShowOrHide;
    this.rlSecureCode = rlSecureCode;
    this.tvBtnLogin = tvBtnLogin;
    this.tvLoginTip = tvLoginTip;
    this.tvLogout = tvLogout;
    this.tvTip = tvTip;
    this.vLinePwdInput = vLinePwdInput;
    this.vLineSecureCodeInput = vLineSecureCodeInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBiometricAuthenticationFallbackToLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller attaches getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBiometricAuthenticationFallbackToLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is passed regardless of attachToParent; attaching, when requested, is a separate
    // addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_biometric_authentication_fallback_to_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBiometricAuthenticationFallbackToLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it holds the id that failed and every
    // earlier id is known to be present.
    missingId: {
      id = R.id.et_login_input;
      EditText etLoginInput = ViewBindings.findChildViewById(rootView, id);
      if (etLoginInput == null) {
        break missingId;
      }

      id = R.id.et_secure_code;
      EditText etSecureCode = ViewBindings.findChildViewById(rootView, id);
      if (etSecureCode == null) {
        break missingId;
      }

      id = R.id.iv_cancel_pwd_input;
      ImageView ivCancelPwdInput = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelPwdInput == null) {
        break missingId;
      }

      id = R.id.iv_login_secure_code;
      ImageView ivLoginSecureCode = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginSecureCode == null) {
        break missingId;
      }

      id = R.id.iv_login_secure_code_refresh;
      ImageView ivLoginSecureCodeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginSecureCodeRefresh == null) {
        break missingId;
      }

      id = R.id.iv_pwd_guide;
      ImageView ivPwdGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdGuide == null) {
        break missingId;
      }

      id = R.id.iv_pwd_input_show_or_hide;
      ImageView ivPwdInputShowOrHide = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdInputShowOrHide == null) {
        break missingId;
      }

      id = R.id.rl_secure_code;
      RelativeLayout rlSecureCode = ViewBindings.findChildViewById(rootView, id);
      if (rlSecureCode == null) {
        break missingId;
      }

      id = R.id.tv_btn_login;
      TextView tvBtnLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLogin == null) {
        break missingId;
      }

      id = R.id.tv_login_tip;
      TextView tvLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTip == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.v_line_pwd_input;
      View vLinePwdInput = ViewBindings.findChildViewById(rootView, id);
      if (vLinePwdInput == null) {
        break missingId;
      }

      id = R.id.v_line_secure_code_input;
      View vLineSecureCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (vLineSecureCodeInput == null) {
        break missingId;
      }
      // Reached only after all fourteen lookups succeed; the LinearLayout cast still throws
      // ClassCastException for another root class.
      return new FragmentBiometricAuthenticationFallbackToLoginBinding((LinearLayout) rootView, etLoginInput, etSecureCode, ivCancelPwdInput, ivLoginSecureCode, ivLoginSecureCodeRefresh, ivPwdGuide, ivPwdInputShowOrHide, rlSecureCode, tvBtnLogin, tvLoginTip, tvLogout, tvTip, vLinePwdInput, vLineSecureCodeInput);
    }
    // Example: if the first twelve ids resolve and v_line_pwd_input does not, id is
    // R.id.v_line_pwd_input and the message carries its name, while v_line_secure_code_input is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
