/*
 * Holds typed references to the views of the webhook detail layout: two included step layouts, a
 * creator name text view and an included title bar. Each included child is wrapped in its own
 * binding class. inflate builds the view tree and hands its root to bind. bind looks up every
 * required child once and either returns a fully populated instance or throws, naming the first ID
 * it could not find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_webhook_detail.xml.
 */
public final class FragmentWebhookDetailBinding implements ViewBinding {
  /**
   * The cast in bind requires the layout root to be a LinearLayout; any other root type fails with
   * a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewFirstStepAddWebhookBinding llFirstStep;

  @NonNull
  public final ViewSecondStepAddWebhookBinding llSecondStep;

  @NonNull
  public final TextView tvCreatorName;

  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  private FragmentWebhookDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ViewFirstStepAddWebhookBinding llFirstStep,
      @NonNull ViewSecondStepAddWebhookBinding llSecondStep,
      @NonNull TextView tvCreatorName,
      @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.llFirstStep = llFirstStep;
    this.llSecondStep = llSecondStep;
    this.tvCreatorName = tvCreatorName;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebhookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebhookDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Because attachToRoot is false, a given parent only supplies layout parameters. When
    // attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.fragment_webhook_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebhookDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: ll_first_step, ll_second_step, tv_creator_name, then
    // v_title_bar. The break leaves id on the first one missing, and that is the ID the exception
    // names.
    missingId: {
      id = R.id.ll_first_step;
      View llFirstStep = ViewBindings.findChildViewById(rootView, id);
      if (llFirstStep == null) {
        break missingId;
      }
      // Each step layout is found as a plain View and then bound through its own binding class,
      // which can throw if that layout's own children are missing.
      ViewFirstStepAddWebhookBinding binding_llFirstStep = ViewFirstStepAddWebhookBinding.bind(llFirstStep);

      id = R.id.ll_second_step;
      View llSecondStep = ViewBindings.findChildViewById(rootView, id);
      if (llSecondStep == null) {
        break missingId;
      }
      ViewSecondStepAddWebhookBinding binding_llSecondStep = ViewSecondStepAddWebhookBinding.bind(llSecondStep);

      id = R.id.tv_creator_name;
      TextView tvCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatorName == null) {
        break missingId;
      }

      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);
      return new FragmentWebhookDetailBinding((LinearLayout) rootView, binding_llFirstStep, binding_llSecondStep, tvCreatorName, binding_vTitleBarCommon);
    }
    // Converts the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
