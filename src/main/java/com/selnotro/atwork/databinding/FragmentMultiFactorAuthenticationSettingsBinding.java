/*
 * Binds a LinearLayout-rooted view tree to two typed references: a title bar wrapped in its own
 * nested TitleBarCommonBinding, and a CommonItemView. bind looks up each child by id in order and
 * reaches the private constructor only once both are found. Otherwise it throws a
 * NullPointerException carrying the resource name of the id that was not found.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.common.component.CommonItemView;

public final class FragmentMultiFactorAuthenticationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding object rather than a raw view; it is built in bind from the view
   * found under R.id.titleMultiFactorAuthentication.
   */
  @NonNull
  public final TitleBarCommonBinding titleMultiFactorAuthentication;

  @NonNull
  public final CommonItemView vCommonItemView;

  private FragmentMultiFactorAuthenticationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarCommonBinding titleMultiFactorAuthentication,
      @NonNull CommonItemView vCommonItemView) {
    this.rootView = rootView;
    this.titleMultiFactorAuthentication = titleMultiFactorAuthentication;
    this.vCommonItemView = vCommonItemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiFactorAuthenticationSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.titleMultiFactorAuthentication;
      View titleMultiFactorAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (titleMultiFactorAuthentication == null) {
        break missingId;
      }
      // The nested bind runs before vCommonItemView is looked up, so any failure it raises
      // surfaces first and this method's own error path is not reached.
      TitleBarCommonBinding binding_titleMultiFactorAuthentication = TitleBarCommonBinding.bind(titleMultiFactorAuthentication);

      id = R.id.vCommonItemView;
      CommonItemView vCommonItemView = ViewBindings.findChildViewById(rootView, id);
      if (vCommonItemView == null) {
        break missingId;
      }

      // The cast to LinearLayout comes only after both children were found, so a root of another
      // class fails here with ClassCastException.
      return new FragmentMultiFactorAuthenticationSettingsBinding((LinearLayout) rootView,
          binding_titleMultiFactorAuthentication, vCommonItemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
