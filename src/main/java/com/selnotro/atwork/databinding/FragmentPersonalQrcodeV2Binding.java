/*
 * Holds typed references to the child views of one layout rooted in a RelativeLayout. These
 * include avatar, contact, organization, QR code image and action views, plus a nested
 * TitleBarCommonBinding. The static bind method checks each required child under the root in a
 * fixed order, throws with the resource name of the first one it cannot find, and otherwise casts
 * the root and passes all views to the private constructor. The fields are final, so the
 * references stay fixed once bound.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.CustomRoundImageView;

public final class FragmentPersonalQrcodeV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as CustomRoundImageView, not ImageView, so its own API is available without a cast.
   */
  @NonNull
  public final CustomRoundImageView ivAvatar;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final ImageView ivTel;

  @NonNull
  public final LinearLayout llInfoArea;

  @NonNull
  public final LinearLayout llMainContent;

  @NonNull
  public final LinearLayout llTel;

  /**
   * Shares the root's type but is a separate child, because lookups search only below the root.
   */
  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvJobTitle;

  /**
   * The only MediumBoldTextView here. The other text views are plain TextView.
   */
  @NonNull
  public final MediumBoldTextView tvName;

  @NonNull
  public final TextView tvOrg;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final TextView tvTel;

  /**
   * A nested binding: reach the title bar's children through its fields, not through findViewById
   * on this root.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBar;

  /**
   * Private, so instances come from bind. It takes eight TextView parameters, so a reordered
   * argument in bind would compile yet attach fields to the wrong views.
   */
  private FragmentPersonalQrcodeV2Binding(@NonNull RelativeLayout rootView,
      @NonNull CustomRoundImageView ivAvatar, @NonNull ImageView ivEmail,
      @NonNull ImageView ivQrcode, @NonNull ImageView ivTel, @NonNull LinearLayout llInfoArea,
      @NonNull LinearLayout llMainContent, @NonNull LinearLayout llTel,
      @NonNull RelativeLayout rlAvatar, @NonNull TextView tvEmail, @NonNull TextView tvHint,
      @NonNull TextView tvJobTitle, @NonNull MediumBoldTextView tvName, @NonNull TextView tvOrg,
      @NonNull TextView tvSave, @NonNull TextView tvScan, @NonNull TextView tvTel,
      @NonNull TitleBarCommonBinding vTitleBar) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivEmail = ivEmail;
    this.ivQrcode = ivQrcode;
    this.ivTel = ivTel;
    this.llInfoArea = llInfoArea;
    this.llMainContent = llMainContent;
    this.llTel = llTel;
    this.rlAvatar = rlAvatar;
    this.tvEmail = tvEmail;
    this.tvHint = tvHint;
    this.tvJobTitle = tvJobTitle;
    this.tvName = tvName;
    this.tvOrg = tvOrg;
    this.tvSave = tvSave;
    this.tvScan = tvScan;
    this.tvTel = tvTel;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Every child listed below must exist under rootView. The first absent one ends the method with
   * an exception, and later ones are not checked.
   */
  @NonNull
  public static FragmentPersonalQrcodeV2Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the first missing view.
    int id;
    missingId: {
      // These ids match the field names exactly, so each R.id entry maps directly to a field of
      // the same name.
      id = R.id.ivAvatar;
      CustomRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivEmail;
      ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.ivQrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.ivTel;
      ImageView ivTel = ViewBindings.findChildViewById(rootView, id);
      if (ivTel == null) {
        break missingId;
      }

      id = R.id.llInfoArea;
      LinearLayout llInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (llInfoArea == null) {
        break missingId;
      }

      id = R.id.llMainContent;
      LinearLayout llMainContent = ViewBindings.findChildViewById(rootView, id);
      if (llMainContent == null) {
        break missingId;
      }

      id = R.id.llTel;
      LinearLayout llTel = ViewBindings.findChildViewById(rootView, id);
      if (llTel == null) {
        break missingId;
      }

      id = R.id.rlAvatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvJobTitle;
      TextView tvJobTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvJobTitle == null) {
        break missingId;
      }

      id = R.id.tvName;
      MediumBoldTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOrg;
      TextView tvOrg = ViewBindings.findChildViewById(rootView, id);
      if (tvOrg == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvScan;
      TextView tvScan = ViewBindings.findChildViewById(rootView, id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.tvTel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      id = R.id.vTitleBar;
      // Fetched as a plain View because it is turned into a binding next rather than stored.
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }
      // Called only once the view is known to be non-null.
      TitleBarCommonBinding binding_vTitleBar = TitleBarCommonBinding.bind(vTitleBar);

      // The RelativeLayout cast happens only after all 17 lookups succeed, and a root of another
      // type fails here with a ClassCastException.
      return new FragmentPersonalQrcodeV2Binding((RelativeLayout) rootView, ivAvatar, ivEmail,
          ivQrcode, ivTel, llInfoArea, llMainContent, llTel, rlAvatar, tvEmail, tvHint, tvJobTitle,
          tvName, tvOrg, tvSave, tvScan, tvTel, binding_vTitleBar);
    }
    // id holds the failed lookup. For example, if tvOrg is absent, the message names the tvOrg
    // resource, even if tvSave and later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
