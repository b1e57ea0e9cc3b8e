/*
 * Binds a LinearLayout-rooted item to eight required children. These are the
 * AppDownloadCircleProgressBar appLoadingProgress, the ImageViews ivAppIcon and ivMore, the
 * TextViews tvAppInstallCount, tvAppName, tvAppSummary and tvStatus, and the View vRoot. Each
 * inflate path ends in bind, which checks the ids one at a time in a fixed order and builds the
 * binding only once all eight are found. The first missing id is turned into its resource name and
 * thrown as a NullPointerException.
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
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar;

/**
 * Binding of res/layout/view_app_store_item_info.xml.
 */
public final class ViewAppStoreItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppDownloadCircleProgressBar appLoadingProgress;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvAppInstallCount;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppSummary;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final View vRoot;

  private ViewAppStoreItemInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppDownloadCircleProgressBar appLoadingProgress,
      @NonNull ImageView ivAppIcon,
      @NonNull ImageView ivMore,
      @NonNull TextView tvAppInstallCount,
      @NonNull TextView tvAppName,
      @NonNull TextView tvAppSummary,
      @NonNull TextView tvStatus,
      @NonNull View vRoot) {
    this.rootView = rootView;
    this.appLoadingProgress = appLoadingProgress;
    this.ivAppIcon = ivAppIcon;
    this.ivMore = ivMore;
    this.tvAppInstallCount = tvAppInstallCount;
    this.tvAppName = tvAppName;
    this.tvAppSummary = tvAppSummary;
    this.tvStatus = tvStatus;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppStoreItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppStoreItemInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true, addView does the
    // attaching, and parent must be non-null.
    View root = inflater.inflate(R.layout.view_app_store_item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppStoreItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // The order of ids below decides which one is reported. For example, if both iv_more and
    // tv_status are absent, the break at iv_more leaves id there, and tv_status is never looked
    // up.
    missingId: {
      id = R.id.app_loading_progress;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view with this id that is not an AppDownloadCircleProgressBar throws ClassCastException
      // here instead of being reported as missing.
      AppDownloadCircleProgressBar appLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (appLoadingProgress == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_app_install_count;
      TextView tvAppInstallCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAppInstallCount == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_summary;
      TextView tvAppSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSummary == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // v_root is looked up below rootView, so vRoot is a separate descendant and not the
      // LinearLayout returned by getRoot.
      id = R.id.v_root;
      View vRoot = ViewBindings.findChildViewById(rootView, id);
      if (vRoot == null) {
        break missingId;
      }
      // The arguments follow the constructor's parameter order. Swapping two of the same type,
      // such as the TextViews, would compile but bind the wrong fields.
      return new ViewAppStoreItemInfoBinding((LinearLayout) rootView, appLoadingProgress, ivAppIcon, ivMore, tvAppInstallCount, tvAppName, tvAppSummary, tvStatus, vRoot);
    }
    // getResourceName resolves the int id left by the break for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
