/*
 * Wraps the dark mode settings layout, whose root is a ConstraintLayout. It exposes two tick
 * images, four ConstraintLayout layers, a follow-system switch, a manual selection label and a
 * nested title bar binding. The inflate methods create the view tree and hand it to bind. bind
 * finds the nine children in a fixed order, throwing on the first one that is missing. All fields
 * of a returned instance are non-null and final.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_setting_dark_mode.xml.
 */
public final class FragmentSettingDarkModeBinding implements ViewBinding {
  /**
   * Unlike most of the other bindings here, the root is a ConstraintLayout. getRoot returns it
   * with that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelectionDarkModeTick;

  @NonNull
  public final ImageView ivSelectionNormalModeTick;

  @NonNull
  public final ConstraintLayout layerFollowSystem;

  @NonNull
  public final ConstraintLayout layerSelectionDarkMode;

  @NonNull
  public final ConstraintLayout layerSelectionMode;

  @NonNull
  public final ConstraintLayout layerSelectionNormalMode;

  /**
   * The switch is a WorkplusSwitchCompat from the ui component package, so the layout must declare
   * that exact class or a subclass under this ID.
   */
  @NonNull
  public final WorkplusSwitchCompat swFollowSystem;

  @NonNull
  public final TextView tvManualSelectionLabel;

  /**
   * Holds a nested TitleBarCommonBinding from the ui component package, built from the view found
   * under v_dark_mode_setting_title.
   */
  @NonNull
  public final TitleBarCommonBinding vDarkModeSettingTitle;

  private FragmentSettingDarkModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSelectionDarkModeTick,
      @NonNull ImageView ivSelectionNormalModeTick,
      @NonNull ConstraintLayout layerFollowSystem,
      @NonNull ConstraintLayout layerSelectionDarkMode,
      @NonNull ConstraintLayout layerSelectionMode,
      @NonNull ConstraintLayout layerSelectionNormalMode,
      @NonNull WorkplusSwitchCompat swFollowSystem,
      @NonNull TextView tvManualSelectionLabel,
      @NonNull TitleBarCommonBinding vDarkModeSettingTitle) {
    this.rootView = rootView;
    this.ivSelectionDarkModeTick = ivSelectionDarkModeTick;
    this.ivSelectionNormalModeTick = ivSelectionNormalModeTick;
    this.layerFollowSystem = layerFollowSystem;
    this.layerSelectionDarkMode = layerSelectionDarkMode;
    this.layerSelectionMode = layerSelectionMode;
    this.layerSelectionNormalMode = layerSelectionNormalMode;
    this.swFollowSystem = swFollowSystem;
    this.tvManualSelectionLabel = tvManualSelectionLabel;
    this.vDarkModeSettingTitle = vDarkModeSettingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingDarkModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingDarkModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Giving parent while passing false lets the inflater fit the root's layout params to parent.
    // The explicit addView attaches the root and requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setting_dark_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingDarkModeBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to that lookup's ID. A failed lookup breaks out with id still
    // naming it, so the thrown message identifies the missing view. For example, if
    // layer_selection_mode is absent, the first four lookups succeed, the fifth breaks, and the
    // error names layer_selection_mode.
    missingId: {
      id = R.id.iv_selection_dark_mode_tick;
      ImageView ivSelectionDarkModeTick = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectionDarkModeTick == null) {
        break missingId;
      }

      id = R.id.iv_selection_normal_mode_tick;
      ImageView ivSelectionNormalModeTick = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectionNormalModeTick == null) {
        break missingId;
      }

      id = R.id.layer_follow_system;
      ConstraintLayout layerFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (layerFollowSystem == null) {
        break missingId;
      }

      id = R.id.layer_selection_dark_mode;
      ConstraintLayout layerSelectionDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (layerSelectionDarkMode == null) {
        break missingId;
      }

      id = R.id.layer_selection_mode;
      ConstraintLayout layerSelectionMode = ViewBindings.findChildViewById(rootView, id);
      if (layerSelectionMode == null) {
        break missingId;
      }

      id = R.id.layer_selection_normal_mode;
      ConstraintLayout layerSelectionNormalMode = ViewBindings.findChildViewById(rootView, id);
      if (layerSelectionNormalMode == null) {
        break missingId;
      }

      id = R.id.sw_follow_system;
      WorkplusSwitchCompat swFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (swFollowSystem == null) {
        break missingId;
      }

      id = R.id.tv_manual_selection_label;
      TextView tvManualSelectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvManualSelectionLabel == null) {
        break missingId;
      }

      id = R.id.v_dark_mode_setting_title;
      View vDarkModeSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (vDarkModeSettingTitle == null) {
        break missingId;
      }
      // The title include is bound last, after all eight direct children have been found.
      TitleBarCommonBinding binding_vDarkModeSettingTitle = TitleBarCommonBinding.bind(vDarkModeSettingTitle);
      // The cast to ConstraintLayout fails with ClassCastException if the inflated root is any
      // other type.
      return new FragmentSettingDarkModeBinding((ConstraintLayout) rootView, ivSelectionDarkModeTick, ivSelectionNormalModeTick, layerFollowSystem, layerSelectionDarkMode, layerSelectionMode, layerSelectionNormalMode, swFollowSystem, tvManualSelectionLabel, binding_vDarkModeSettingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
