/*
 * Binds a settings layout holding one WorkplusSwitchCompat and an included title bar, which is
 * exposed as a TitleBarCommonBinding. bind finds the switch, then the title bar view, wraps that
 * view with TitleBarCommonBinding.bind, and builds the binding. A missing id throws before
 * construction.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_bing_denoise_setting.xml.
 */
public final class FragmentBingDenoiseSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be a WorkplusSwitchCompat under denoise_switcher, otherwise the typed lookup in bind
   * throws ClassCastException.
   */
  @NonNull
  public final WorkplusSwitchCompat denoiseSwitcher;

  /**
   * Nested binding made from the view under v_bing_setting_title, not that view itself.
   */
  @NonNull
  public final TitleBarCommonBinding vBingSettingTitle;

  private FragmentBingDenoiseSettingBinding(@NonNull LinearLayout rootView,
      @NonNull WorkplusSwitchCompat denoiseSwitcher,
      @NonNull TitleBarCommonBinding vBingSettingTitle) {
    this.rootView = rootView;
    this.denoiseSwitcher = denoiseSwitcher;
    this.vBingSettingTitle = vBingSettingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBingDenoiseSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBingDenoiseSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout params here; attaching is a separate addView that runs only
    // when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bing_denoise_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBingDenoiseSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.denoise_switcher;
      WorkplusSwitchCompat denoiseSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (denoiseSwitcher == null) {
        break missingId;
      }

      id = R.id.v_bing_setting_title;
      // Typed as View, since only the nested binding built on the next line is stored.
      View vBingSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (vBingSettingTitle == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vBingSettingTitle = TitleBarCommonBinding.bind(vBingSettingTitle);
      return new FragmentBingDenoiseSettingBinding((LinearLayout) rootView, denoiseSwitcher, binding_vBingSettingTitle);
    }
    // Example: with denoise_switcher present and v_bing_setting_title absent, id still equals
    // R.id.v_bing_setting_title and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
