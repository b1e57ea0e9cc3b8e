/*
 * Gives typed access to a layout whose root is a ConstraintLayout rather than a LinearLayout. It
 * holds a nested ConstraintLayout, a ConstraintLayout Group, an ImageView, two
 * WorkplusSwitchCompat switches and a TextView. inflate defers to bind, which finds the six
 * children in order and builds the holder only when all exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/**
 * Binding of res/layout/fragment_discussion_add_or_modify_app_entry.xml.
 */
public final class FragmentDiscussionAddOrModifyAppEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSelectApp;

  /**
   * A ConstraintLayout Group is itself a View and is found like the others; changing its
   * visibility applies to the views it references in the layout.
   */
  @NonNull
  public final Group groupDiscussionDisplay;

  @NonNull
  public final ImageView ivSelectApp;

  @NonNull
  public final WorkplusSwitchCompat swSessionDiscussionDisplay;

  @NonNull
  public final WorkplusSwitchCompat swSessionQuickEntryBarDisplay;

  @NonNull
  public final TextView tvAppName;

  /**
   * The two WorkplusSwitchCompat parameters share a type, so their order must match the call in
   * bind; swapping them compiles but crosses the fields.
   */
  private FragmentDiscussionAddOrModifyAppEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSelectApp, @NonNull Group groupDiscussionDisplay,
      @NonNull ImageView ivSelectApp, @NonNull WorkplusSwitchCompat swSessionDiscussionDisplay,
      @NonNull WorkplusSwitchCompat swSessionQuickEntryBarDisplay, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.clSelectApp = clSelectApp;
    this.groupDiscussionDisplay = groupDiscussionDisplay;
    this.ivSelectApp = ivSelectApp;
    this.swSessionDiscussionDisplay = swSessionDiscussionDisplay;
    this.swSessionQuickEntryBarDisplay = swSessionQuickEntryBarDisplay;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionAddOrModifyAppEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionAddOrModifyAppEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; addView below attaches when
    // asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_discussion_add_or_modify_app_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionAddOrModifyAppEntryBinding bind(@NonNull View rootView) {
    int id;
    // If every lookup succeeds except tv_app_name's, id still equals R.id.tv_app_name when the
    // block exits, and the message names it.
    missingId: {
      id = R.id.cl_select_app;
      ConstraintLayout clSelectApp = ViewBindings.findChildViewById(rootView, id);
      if (clSelectApp == null) {
        break missingId;
      }

      id = R.id.group_discussion_display;
      Group groupDiscussionDisplay = ViewBindings.findChildViewById(rootView, id);
      if (groupDiscussionDisplay == null) {
        break missingId;
      }

      id = R.id.iv_select_app;
      ImageView ivSelectApp = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectApp == null) {
        break missingId;
      }

      id = R.id.sw_session_discussion_display;
      WorkplusSwitchCompat swSessionDiscussionDisplay = ViewBindings.findChildViewById(rootView, id);
      if (swSessionDiscussionDisplay == null) {
        break missingId;
      }

      id = R.id.sw_session_quick_entry_bar_display;
      WorkplusSwitchCompat swSessionQuickEntryBarDisplay = ViewBindings.findChildViewById(rootView, id);
      if (swSessionQuickEntryBarDisplay == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // The cast requires the top-level view to be a ConstraintLayout; another class fails here
      // with ClassCastException.
      return new FragmentDiscussionAddOrModifyAppEntryBinding((ConstraintLayout) rootView, clSelectApp,
          groupDiscussionDisplay, ivSelectApp, swSessionDiscussionDisplay, swSessionQuickEntryBarDisplay,
          tvAppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
