/*
 * Connects the fragment_app_detail layout to typed references for the app detail screen: its icon,
 * name, version, update date, category, install count, description, screenshot list, download
 * progress, action texts and title bar. inflate builds the view tree and optionally attaches it to
 * a parent, then hands it to bind. bind looks up every required view by id in a fixed order, wraps
 * the title bar in its own nested binding and passes everything to the private constructor. If any
 * lookup fails, bind stops and throws a NullPointerException naming the first missing id, so a
 * caller never receives a partly filled binding.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;

/**
 * All fields are final and set only in the private constructor, so bind is the only way to obtain
 * an instance, and its references never change after that.
 */
public final class FragmentAppDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is typed RelativeLayout because bind casts the
   * layout's root view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppDownloadCircleProgressBar appLoadingProgress;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final RecyclerView rvScreenshots;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Holds a nested binding rather than a view, so the title bar's own children are reached through
   * this object, and its root is the view carrying the titleBarAppDetail id.
   */
  @NonNull
  public final TitleBarCommonBinding titleBarAppDetail;

  @NonNull
  public final TextView tvAppCategoryLabel;

  @NonNull
  public final TextView tvAppCategoryName;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final MediumBoldTextView tvAppDescLabel;

  @NonNull
  public final MediumBoldTextView tvAppName;

  @NonNull
  public final TextView tvAppOps;

  @NonNull
  public final TextView tvAppUpdateDate;

  @NonNull
  public final TextView tvAppUpdateDateLabel;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final MediumBoldTextView tvAppVersionInfoLabel;

  @NonNull
  public final TextView tvAppVersionLabel;

  @NonNull
  public final TextView tvInstallCount;

  @NonNull
  public final ConstraintLayout vAppInfo;

  @NonNull
  public final RelativeLayout vAppOpsLayout;

  @NonNull
  public final TextView vDeleteApp;

  /**
   * The three divider views are typed as plain View because only their presence is checked;
   * nothing narrower is needed to reference them.
   */
  @NonNull
  public final View vDiver1;

  @NonNull
  public final View vDiver2;

  @NonNull
  public final View vDiver3;

  @NonNull
  public final TextView vFeedBckApp;

  @NonNull
  public final TextView vSendMessage;

  /**
   * Performs no null checks of its own and relies on bind having verified every argument; the
   * parameter order must stay in step with the call in bind.
   */
  private FragmentAppDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AppDownloadCircleProgressBar appLoadingProgress,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView ivAppIcon,
      @NonNull RecyclerView rvScreenshots, @NonNull ScrollView scrollView,
      @NonNull TitleBarCommonBinding titleBarAppDetail, @NonNull TextView tvAppCategoryLabel,
      @NonNull TextView tvAppCategoryName, @NonNull TextView tvAppDesc,
      @NonNull MediumBoldTextView tvAppDescLabel, @NonNull MediumBoldTextView tvAppName,
      @NonNull TextView tvAppOps, @NonNull TextView tvAppUpdateDate,
      @NonNull TextView tvAppUpdateDateLabel, @NonNull TextView tvAppVersion,
      @NonNull MediumBoldTextView tvAppVersionInfoLabel, @NonNull TextView tvAppVersionLabel,
      @NonNull TextView tvInstallCount, @NonNull ConstraintLayout vAppInfo,
      @NonNull RelativeLayout vAppOpsLayout, @NonNull TextView vDeleteApp, @NonNull View vDiver1,
      @NonNull View vDiver2, @NonNull View vDiver3, @NonNull TextView vFeedBckApp,
      @NonNull TextView vSendMessage) {
    this.rootView = rootView;
    this.appLoadingProgress = appLoadingProgress;
    this.bottomLayout = bottomLayout;
    this.ivAppIcon = ivAppIcon;
    this.rvScreenshots = rvScreenshots;
    this.scrollView = scrollView;
    this.titleBarAppDetail = titleBarAppDetail;
    this.tvAppCategoryLabel = tvAppCategoryLabel;
    this.tvAppCategoryName = tvAppCategoryName;
    this.tvAppDesc = tvAppDesc;
    this.tvAppDescLabel = tvAppDescLabel;
    this.tvAppName = tvAppName;
    this.tvAppOps = tvAppOps;
    this.tvAppUpdateDate = tvAppUpdateDate;
    this.tvAppUpdateDateLabel = tvAppUpdateDateLabel;
    this.tvAppVersion = tvAppVersion;
    this.tvAppVersionInfoLabel = tvAppVersionInfoLabel;
    this.tvAppVersionLabel = tvAppVersionLabel;
    this.tvInstallCount = tvInstallCount;
    this.vAppInfo = vAppInfo;
    this.vAppOpsLayout = vAppOpsLayout;
    this.vDeleteApp = vDeleteApp;
    this.vDiver1 = vDiver1;
    this.vDiver2 = vDiver2;
    this.vDiver3 = vDiver3;
    this.vFeedBckApp = vFeedBckApp;
    this.vSendMessage = vSendMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent is used only to build layout params for the
    // root; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_app_detail, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups in bind search the inflated tree itself, so they give the same result whether or
    // not the root was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentAppDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // A break out of this block jumps straight to the error path below; the only normal way out is
    // the return at its end.
    missingId: {
      // Each step stores its id before the lookup. For example, if appLoadingProgress and
      // bottomLayout are found but ivAppIcon is not, id holds R.id.ivAppIcon at the break and the
      // exception names that resource. Only the first missing id in this order is reported.
      id = R.id.appLoadingProgress;
      // ViewBindings.findChildViewById searches the views below rootView, and the result is
      // assigned to the declared widget type without a check here.
      AppDownloadCircleProgressBar appLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (appLoadingProgress == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ivAppIcon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.rvScreenshots;
      RecyclerView rvScreenshots = ViewBindings.findChildViewById(rootView, id);
      if (rvScreenshots == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleBarAppDetail;
      // The title bar is found as a plain View because the id sits on the root of an included
      // layout; it is typed through the nested binding on the next step.
      View titleBarAppDetail = ViewBindings.findChildViewById(rootView, id);
      if (titleBarAppDetail == null) {
        break missingId;
      }
      // Binding the included layout here means its child views are resolved once, together with
      // the rest of this screen.
      TitleBarCommonBinding binding_titleBarAppDetail = TitleBarCommonBinding.bind(titleBarAppDetail);

      id = R.id.tvAppCategoryLabel;
      TextView tvAppCategoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppCategoryLabel == null) {
        break missingId;
      }

      id = R.id.tvAppCategoryName;
      TextView tvAppCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppCategoryName == null) {
        break missingId;
      }

      id = R.id.tvAppDesc;
      TextView tvAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDesc == null) {
        break missingId;
      }

      id = R.id.tvAppDescLabel;
      MediumBoldTextView tvAppDescLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDescLabel == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      MediumBoldTextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvAppOps;
      TextView tvAppOps = ViewBindings.findChildViewById(rootView, id);
      if (tvAppOps == null) {
        break missingId;
      }

      id = R.id.tvAppUpdateDate;
      TextView tvAppUpdateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAppUpdateDate == null) {
        break missingId;
      }

      id = R.id.tvAppUpdateDateLabel;
      TextView tvAppUpdateDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppUpdateDateLabel == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvAppVersionInfoLabel;
      MediumBoldTextView tvAppVersionInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionInfoLabel == null) {
        break missingId;
      }

      id = R.id.tvAppVersionLabel;
      TextView tvAppVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionLabel == null) {
        break missingId;
      }

      id = R.id.tvInstallCount;
      TextView tvInstallCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInstallCount == null) {
        break missingId;
      }

      id = R.id.vAppInfo;
      ConstraintLayout vAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (vAppInfo == null) {
        break missingId;
      }

      id = R.id.vAppOpsLayout;
      RelativeLayout vAppOpsLayout = ViewBindings.findChildViewById(rootView, id);
      if (vAppOpsLayout == null) {
        break missingId;
      }

      id = R.id.vDeleteApp;
      TextView vDeleteApp = ViewBindings.findChildViewById(rootView, id);
      if (vDeleteApp == null) {
        break missingId;
      }

      id = R.id.vDiver1;
      View vDiver1 = ViewBindings.findChildViewById(rootView, id);
      if (vDiver1 == null) {
        break missingId;
      }

      id = R.id.vDiver2;
      View vDiver2 = ViewBindings.findChildViewById(rootView, id);
      if (vDiver2 == null) {
        break missingId;
      }

      id = R.id.vDiver3;
      View vDiver3 = ViewBindings.findChildViewById(rootView, id);
      if (vDiver3 == null) {
        break missingId;
      }

      id = R.id.vFeedBckApp;
      TextView vFeedBckApp = ViewBindings.findChildViewById(rootView, id);
      if (vFeedBckApp == null) {
        break missingId;
      }

      id = R.id.vSendMessage;
      TextView vSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (vSendMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // fails here with a ClassCastException, after all child lookups have already succeeded.
      return new FragmentAppDetailBinding((RelativeLayout) rootView, appLoadingProgress,
          bottomLayout, ivAppIcon, rvScreenshots, scrollView, binding_titleBarAppDetail,
          tvAppCategoryLabel, tvAppCategoryName, tvAppDesc, tvAppDescLabel, tvAppName, tvAppOps,
          tvAppUpdateDate, tvAppUpdateDateLabel, tvAppVersion, tvAppVersionInfoLabel,
          tvAppVersionLabel, tvInstallCount, vAppInfo, vAppOpsLayout, vDeleteApp, vDiver1, vDiver2,
          vDiver3, vFeedBckApp, vSendMessage);
    }
    // Only reached through a break; getResourceName turns the numeric id into its readable
    // resource name, in the form package:type/entry, using rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for a missing view so that binding fails right away instead
    // of handing out a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
