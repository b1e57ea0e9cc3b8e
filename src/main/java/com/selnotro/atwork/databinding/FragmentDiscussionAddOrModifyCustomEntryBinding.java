/*
 * Gives typed access to the add-or-modify custom-entry layout: a LinearLayout root holding two
 * EditTexts, four ImageViews, two WorkplusSwitchCompat switches and two plain Views. inflate
 * builds the tree and defers to bind, which checks the ten children in a fixed order. bind builds
 * the holder only when all are present. No child is wrapped in a nested binding. A missing child
 * stops bind with a NullPointerException naming its id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/**
 * Binding of res/layout/fragment_discussion_add_or_modify_custom_entry.xml.
 */
public final class FragmentDiscussionAddOrModifyCustomEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivIconAdd;

  @NonNull
  public final ImageView ivNameCancel;

  @NonNull
  public final ImageView ivUrlCancel;

  @NonNull
  public final WorkplusSwitchCompat swSessionDiscussionDisplay;

  @NonNull
  public final WorkplusSwitchCompat swSessionQuickEntryBarDisplay;

  /**
   * Typed only as View, so bind accepts any class under v_line_name and no cast can fail for this
   * field or for vLineUrl.
   */
  @NonNull
  public final View vLineName;

  @NonNull
  public final View vLineUrl;

  /**
   * Only rootView has a unique type; the EditTexts, ImageViews, switches and Views each come in
   * groups. The order here must match the single call at the end of bind, because swapping two of
   * the same type compiles yet stores views in the wrong fields.
   */
  private FragmentDiscussionAddOrModifyCustomEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etName,
      @NonNull EditText etUrl,
      @NonNull ImageView ivIcon,
      @NonNull ImageView ivIconAdd,
      @NonNull ImageView ivNameCancel,
      @NonNull ImageView ivUrlCancel,
      @NonNull WorkplusSwitchCompat swSessionDiscussionDisplay,
      @NonNull WorkplusSwitchCompat swSessionQuickEntryBarDisplay,
      @NonNull View vLineName,
      @NonNull View vLineUrl) {
    this.rootView = rootView;
    this.etName = etName;
    this.etUrl = etUrl;
    this.ivIcon = ivIcon;
    this.ivIconAdd = ivIconAdd;
    this.ivNameCancel = ivNameCancel;
    this.ivUrlCancel = ivUrlCancel;
    this.swSessionDiscussionDisplay = swSessionDiscussionDisplay;
    this.swSessionQuickEntryBarDisplay = swSessionQuickEntryBarDisplay;
    this.vLineName = vLineName;
    this.vLineUrl = vLineUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionAddOrModifyCustomEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionAddOrModifyCustomEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root take parent's layout params;
    // the addView below attaches only when asked, and parent must then not be null.
    View root = inflater.inflate(R.layout.fragment_discussion_add_or_modify_custom_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionAddOrModifyCustomEntryBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break leaves the failed one in id; for example, if
    // all views but iv_url_cancel are present, the five lookups before it succeed and the message
    // names iv_url_cancel.
    missingId: {
      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_add;
      ImageView ivIconAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconAdd == null) {
        break missingId;
      }

      id = R.id.iv_name_cancel;
      ImageView ivNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivNameCancel == null) {
        break missingId;
      }

      id = R.id.iv_url_cancel;
      ImageView ivUrlCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivUrlCancel == null) {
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

      id = R.id.v_line_name;
      View vLineName = ViewBindings.findChildViewById(rootView, id);
      if (vLineName == null) {
        break missingId;
      }

      id = R.id.v_line_url;
      View vLineUrl = ViewBindings.findChildViewById(rootView, id);
      if (vLineUrl == null) {
        break missingId;
      }
      return new FragmentDiscussionAddOrModifyCustomEntryBinding((LinearLayout) rootView, etName, etUrl, ivIcon, ivIconAdd, ivNameCancel, ivUrlCancel, swSessionDiscussionDisplay, swSessionQuickEntryBarDisplay, vLineName, vLineUrl);
    }
    // getResourceName converts the numeric id into its package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
