/*
 * Binds the view_second_step_add_webhook layout. Both inflate methods build the view tree and pass
 * its root to bind. bind looks up each of the twenty required children by id and, only once all
 * are found, builds the binding that keeps them as final fields. The first view that cannot be
 * found stops the lookups and causes a NullPointerException naming that view's resource id.
 * getRoot returns the view bind received, cast to LinearLayout, so the layout's root must be a
 * LinearLayout.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/view_second_step_add_webhook.xml.
 */
public final class ViewSecondStepAddWebhookBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; it is private and reachable only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is a descendant of the root, found by its id in bind. Each is set once
   * in the constructor and is never null.
   */
  @NonNull
  public final EditText etIpWhiteDesc;

  @NonNull
  public final EditText etKeyWordDesc;

  @NonNull
  public final EditText etSecretVerify;

  @NonNull
  public final EditText etWebhookAddress;

  @NonNull
  public final ImageView ivCustomWord;

  @NonNull
  public final ImageView ivIpWhite;

  @NonNull
  public final ImageView ivSecretVetify;

  @NonNull
  public final LinearLayout llCustomKeyWord;

  @NonNull
  public final LinearLayout llIpWhite;

  @NonNull
  public final LinearLayout llSecretVerify;

  @NonNull
  public final TextView tvCopyWebhookAddress;

  @NonNull
  public final TextView tvCopyWebhookKeyVerify;

  @NonNull
  public final TextView tvCustomKeyWord;

  @NonNull
  public final TextView tvErrorIpTip;

  @NonNull
  public final TextView tvErrorKeyWordTip;

  @NonNull
  public final TextView tvErrorUrlTip;

  @NonNull
  public final TextView tvIpWhite;

  @NonNull
  public final TextView tvResetWebhookAddress;

  @NonNull
  public final TextView tvResetWebhookKeyVerify;

  @NonNull
  public final TextView tvSecretKey;

  /**
   * Private, so bind is the only caller, and bind calls it only after every lookup returned a
   * view.
   */
  private ViewSecondStepAddWebhookBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etIpWhiteDesc,
      @NonNull EditText etKeyWordDesc,
      @NonNull EditText etSecretVerify,
      @NonNull EditText etWebhookAddress,
      @NonNull ImageView ivCustomWord,
      @NonNull ImageView ivIpWhite,
      @NonNull ImageView ivSecretVetify,
      @NonNull LinearLayout llCustomKeyWord,
      @NonNull LinearLayout llIpWhite,
      @NonNull LinearLayout llSecretVerify,
      @NonNull TextView tvCopyWebhookAddress,
      @NonNull TextView tvCopyWebhookKeyVerify,
      @NonNull TextView tvCustomKeyWord,
      @NonNull TextView tvErrorIpTip,
      @NonNull TextView tvErrorKeyWordTip,
      @NonNull TextView tvErrorUrlTip,
      @NonNull TextView tvIpWhite,
      @NonNull TextView tvResetWebhookAddress,
      @NonNull TextView tvResetWebhookKeyVerify,
      @NonNull TextView tvSecretKey) {
    this.rootView = rootView;
    this.etIpWhiteDesc = etIpWhiteDesc;
    this.etKeyWordDesc = etKeyWordDesc;
    this.etSecretVerify = etSecretVerify;
    this.etWebhookAddress = etWebhookAddress;
    this.ivCustomWord = ivCustomWord;
    this.ivIpWhite = ivIpWhite;
    this.ivSecretVetify = ivSecretVetify;
    this.llCustomKeyWord = llCustomKeyWord;
    this.llIpWhite = llIpWhite;
    this.llSecretVerify = llSecretVerify;
    this.tvCopyWebhookAddress = tvCopyWebhookAddress;
    this.tvCopyWebhookKeyVerify = tvCopyWebhookKeyVerify;
    this.tvCustomKeyWord = tvCustomKeyWord;
    this.tvErrorIpTip = tvErrorIpTip;
    this.tvErrorKeyWordTip = tvErrorKeyWordTip;
    this.tvErrorUrlTip = tvErrorUrlTip;
    this.tvIpWhite = tvIpWhite;
    this.tvResetWebhookAddress = tvResetWebhookAddress;
    this.tvResetWebhookKeyVerify = tvResetWebhookKeyVerify;
    this.tvSecretKey = tvSecretKey;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSecondStepAddWebhookBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params for the root, so the root's
    // layout_ attributes are dropped, and the view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSecondStepAddWebhookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than the parent, while
    // parent is still used to build the root's LayoutParams; attaching is done separately by
    // addView.
    View root = inflater.inflate(R.layout.view_second_step_add_webhook, parent, false);
    // attachToParent true with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSecondStepAddWebhookBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Labeled block: every failed lookup breaks out to the throw after the block; the only other
    // way out is the return at its end.
    missingId: {
      id = R.id.et_ip_white_desc;
      // findChildViewById returns the view with this id below rootView, or null when there is
      // none.
      EditText etIpWhiteDesc = ViewBindings.findChildViewById(rootView, id);
      if (etIpWhiteDesc == null) {
        break missingId;
      }

      // Lookups run in field order, so only the first missing view is reported: if
      // et_key_word_desc and tv_secret_key are both absent, the message names et_key_word_desc.
      id = R.id.et_key_word_desc;
      EditText etKeyWordDesc = ViewBindings.findChildViewById(rootView, id);
      if (etKeyWordDesc == null) {
        break missingId;
      }

      id = R.id.et_secret_verify;
      EditText etSecretVerify = ViewBindings.findChildViewById(rootView, id);
      if (etSecretVerify == null) {
        break missingId;
      }

      id = R.id.et_webhook_address;
      EditText etWebhookAddress = ViewBindings.findChildViewById(rootView, id);
      if (etWebhookAddress == null) {
        break missingId;
      }

      id = R.id.iv_custom_word;
      ImageView ivCustomWord = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomWord == null) {
        break missingId;
      }

      id = R.id.iv_ip_white;
      ImageView ivIpWhite = ViewBindings.findChildViewById(rootView, id);
      if (ivIpWhite == null) {
        break missingId;
      }

      id = R.id.iv_secret_vetify;
      ImageView ivSecretVetify = ViewBindings.findChildViewById(rootView, id);
      if (ivSecretVetify == null) {
        break missingId;
      }

      id = R.id.ll_custom_key_word;
      LinearLayout llCustomKeyWord = ViewBindings.findChildViewById(rootView, id);
      if (llCustomKeyWord == null) {
        break missingId;
      }

      id = R.id.ll_ip_white;
      LinearLayout llIpWhite = ViewBindings.findChildViewById(rootView, id);
      if (llIpWhite == null) {
        break missingId;
      }

      id = R.id.ll_secret_verify;
      LinearLayout llSecretVerify = ViewBindings.findChildViewById(rootView, id);
      if (llSecretVerify == null) {
        break missingId;
      }

      id = R.id.tv_copy_webhook_address;
      TextView tvCopyWebhookAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyWebhookAddress == null) {
        break missingId;
      }

      id = R.id.tv_copy_webhook_key_verify;
      TextView tvCopyWebhookKeyVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyWebhookKeyVerify == null) {
        break missingId;
      }

      id = R.id.tv_custom_key_word;
      TextView tvCustomKeyWord = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomKeyWord == null) {
        break missingId;
      }

      id = R.id.tv_error_ip_tip;
      TextView tvErrorIpTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorIpTip == null) {
        break missingId;
      }

      id = R.id.tv_error_key_word_tip;
      TextView tvErrorKeyWordTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorKeyWordTip == null) {
        break missingId;
      }

      id = R.id.tv_error_url_tip;
      TextView tvErrorUrlTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorUrlTip == null) {
        break missingId;
      }

      id = R.id.tv_ip_white;
      TextView tvIpWhite = ViewBindings.findChildViewById(rootView, id);
      if (tvIpWhite == null) {
        break missingId;
      }

      id = R.id.tv_reset_webhook_address;
      TextView tvResetWebhookAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvResetWebhookAddress == null) {
        break missingId;
      }

      id = R.id.tv_reset_webhook_key_verify;
      TextView tvResetWebhookKeyVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvResetWebhookKeyVerify == null) {
        break missingId;
      }

      id = R.id.tv_secret_key;
      TextView tvSecretKey = ViewBindings.findChildViewById(rootView, id);
      if (tvSecretKey == null) {
        break missingId;
      }
      // The cast throws ClassCastException when the given root is not a LinearLayout, even though
      // every child was found.
      return new ViewSecondStepAddWebhookBinding((LinearLayout) rootView, etIpWhiteDesc, etKeyWordDesc, etSecretVerify, etWebhookAddress, ivCustomWord, ivIpWhite, ivSecretVetify, llCustomKeyWord, llIpWhite, llSecretVerify, tvCopyWebhookAddress, tvCopyWebhookKeyVerify, tvCustomKeyWord, tvErrorIpTip, tvErrorKeyWordTip, tvErrorUrlTip, tvIpWhite, tvResetWebhookAddress, tvResetWebhookKeyVerify, tvSecretKey);
    }
    // getResourceName gives the full "package:type/entry" name, for example
    // "com.selnotro.atwork:id/et_webhook_address".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
