/*
 * Holds typed references to the text size setting layout: a relative layout and a RangeBar slider.
 * inflate creates the view tree and passes its root to bind. bind finds both children by ID and
 * throws if either is absent, so any instance it returns has both fields set.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.edmodo.rangebar.RangeBar;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_webview_textsize_setting.xml.
 */
public final class FragmentWebviewTextsizeSettingBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a root of another type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RangeBar vTextsizeSettingBar;

  private FragmentWebviewTextsizeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlRoot,
      @NonNull RangeBar vTextsizeSettingBar) {
    this.rootView = rootView;
    this.rlRoot = rlRoot;
    this.vTextsizeSettingBar = vTextsizeSettingBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewTextsizeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewTextsizeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the parent only provides layout parameters. When
    // attachToParent is true the view is added by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_webview_textsize_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewTextsizeSettingBinding bind(@NonNull View rootView) {
    int id;
    // rl_root is checked before v_textsize_setting_bar. If both are missing, id still holds
    // rl_root at the break, so that is the name reported.
    missingId: {
      id = R.id.rl_root;
      RelativeLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.v_textsize_setting_bar;
      RangeBar vTextsizeSettingBar = ViewBindings.findChildViewById(rootView, id);
      if (vTextsizeSettingBar == null) {
        break missingId;
      }
      return new FragmentWebviewTextsizeSettingBinding((LinearLayout) rootView, rlRoot, vTextsizeSettingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
