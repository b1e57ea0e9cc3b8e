/*
 * Binds a layout whose LinearLayout root holds two included layouts, and exposes each one as its
 * own binding object instead of a raw view. For each include, bind first finds the included root
 * by ID in this tree, then hands it to that layout's own bind. A missing include root ends the
 * labeled block and is reported here by resource name.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentAddWebhookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewFirstStepAddWebhookBinding llFirstStep;

  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  private FragmentAddWebhookBinding(@NonNull LinearLayout rootView,
      @NonNull ViewFirstStepAddWebhookBinding llFirstStep,
      @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.llFirstStep = llFirstStep;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddWebhookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_first_step;
      View llFirstStep = ViewBindings.findChildViewById(rootView, id);
      if (llFirstStep == null) {
        break missingId;
      }
      // A missing child inside the included layout makes that nested bind throw its own exception,
      // naming its own ID. That exception passes up through this method and never reaches the
      // error path below.
      ViewFirstStepAddWebhookBinding binding_llFirstStep = ViewFirstStepAddWebhookBinding.bind(llFirstStep);

      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);

      // The two fields are the nested binding objects, not views. Their views are reached through
      // them, and the root cast requires a LinearLayout.
      return new FragmentAddWebhookBinding((LinearLayout) rootView, binding_llFirstStep,
          binding_vTitleBarCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
