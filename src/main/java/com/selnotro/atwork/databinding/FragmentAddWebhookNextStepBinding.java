/*
 * Binds a layout whose LinearLayout root holds two included layouts, a second-step section and a
 * common title bar, and exposes both as nested binding objects. bind finds each include's root by
 * ID, then passes it to that layout's bind, so the whole tree is checked down to the nested
 * children. The first missing include root is reported by resource name through a
 * NullPointerException.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentAddWebhookNextStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewSecondStepAddWebhookBinding llSecondStep;

  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  private FragmentAddWebhookNextStepBinding(@NonNull LinearLayout rootView,
      @NonNull ViewSecondStepAddWebhookBinding llSecondStep,
      @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.llSecondStep = llSecondStep;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddWebhookNextStepBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_second_step;
      View llSecondStep = ViewBindings.findChildViewById(rootView, id);
      if (llSecondStep == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own required children. If one is absent, it
      // throws its own exception, which propagates out of this method before the title bar is even
      // looked up.
      ViewSecondStepAddWebhookBinding binding_llSecondStep = ViewSecondStepAddWebhookBinding.bind(llSecondStep);

      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);

      // The root must be a LinearLayout for this cast to succeed. Both nested bindings are stored
      // as they are.
      return new FragmentAddWebhookNextStepBinding((LinearLayout) rootView, binding_llSecondStep,
          binding_vTitleBarCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
