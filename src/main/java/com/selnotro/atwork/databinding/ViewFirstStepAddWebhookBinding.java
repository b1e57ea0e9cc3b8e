/*
 * Holds typed references to the fourteen child views of a layout whose root is a LinearLayout: two
 * text inputs, an icon GridView, five ImageViews, two LinearLayouts, a RelativeLayout and three
 * TextViews. There is no inflate method here, so a caller must pass an already inflated root to
 * bind. bind looks up each child by ID in a fixed order and either returns a fully populated
 * binding or throws. The constructor is private, so bind is the only way to get an instance, and
 * every public field is final and non-null once bind returns.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewFirstStepAddWebhookBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and exposed only through getRoot with its LinearLayout
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etBotDesc;

  @NonNull
  public final EditText etBotName;

  @NonNull
  public final GridView gridPreIcon;

  @NonNull
  public final ImageView ivAddIcon;

  @NonNull
  public final ImageView ivPresetSelect;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final ImageView ivUploadIcon;

  @NonNull
  public final ImageView ivUploadSelect;

  @NonNull
  public final LinearLayout llIcon;

  @NonNull
  public final LinearLayout llPreIcon;

  @NonNull
  public final RelativeLayout rlGrid;

  @NonNull
  public final TextView tvPresetSelect;

  @NonNull
  public final TextView tvUploadSelect;

  @NonNull
  public final TextView tvWebhookDesc;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of these arguments
   * reaches it as null.
   */
  private ViewFirstStepAddWebhookBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etBotDesc, @NonNull EditText etBotName, @NonNull GridView gridPreIcon,
      @NonNull ImageView ivAddIcon, @NonNull ImageView ivPresetSelect, @NonNull ImageView ivRemove,
      @NonNull ImageView ivUploadIcon, @NonNull ImageView ivUploadSelect,
      @NonNull LinearLayout llIcon, @NonNull LinearLayout llPreIcon, @NonNull RelativeLayout rlGrid,
      @NonNull TextView tvPresetSelect, @NonNull TextView tvUploadSelect,
      @NonNull TextView tvWebhookDesc) {
    this.rootView = rootView;
    this.etBotDesc = etBotDesc;
    this.etBotName = etBotName;
    this.gridPreIcon = gridPreIcon;
    this.ivAddIcon = ivAddIcon;
    this.ivPresetSelect = ivPresetSelect;
    this.ivRemove = ivRemove;
    this.ivUploadIcon = ivUploadIcon;
    this.ivUploadSelect = ivUploadSelect;
    this.llIcon = llIcon;
    this.llPreIcon = llPreIcon;
    this.rlGrid = rlGrid;
    this.tvPresetSelect = tvPresetSelect;
    this.tvUploadSelect = tvUploadSelect;
    this.tvWebhookDesc = tvWebhookDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches rootView for each child by ID in declaration order and stops at the first one it
   * cannot find, so later views are never looked up. The cast of rootView to LinearLayout happens
   * only after all fourteen lookups succeed. A root of another type therefore passes every ID
   * check and then fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ViewFirstStepAddWebhookBinding bind(@NonNull View rootView) {
    // Reassigned just before each lookup, so when a break leaves the block it still holds the ID
    // of the view that was not found.
    int id;
    // Every break skips the return and lands on the error path below; the block ends in a return,
    // so control can reach that path only through a break.
    missingId: {
      id = R.id.et_bot_desc;
      EditText etBotDesc = ViewBindings.findChildViewById(rootView, id);
      if (etBotDesc == null) {
        break missingId;
      }

      id = R.id.et_bot_name;
      EditText etBotName = ViewBindings.findChildViewById(rootView, id);
      if (etBotName == null) {
        break missingId;
      }

      id = R.id.grid_pre_icon;
      GridView gridPreIcon = ViewBindings.findChildViewById(rootView, id);
      if (gridPreIcon == null) {
        break missingId;
      }

      id = R.id.iv_add_icon;
      ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddIcon == null) {
        break missingId;
      }

      id = R.id.ivPresetSelect;
      ImageView ivPresetSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPresetSelect == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.iv_upload_icon;
      ImageView ivUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadIcon == null) {
        break missingId;
      }

      id = R.id.ivUploadSelect;
      ImageView ivUploadSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadSelect == null) {
        break missingId;
      }

      id = R.id.ll_icon;
      LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
      if (llIcon == null) {
        break missingId;
      }

      id = R.id.ll_pre_icon;
      LinearLayout llPreIcon = ViewBindings.findChildViewById(rootView, id);
      if (llPreIcon == null) {
        break missingId;
      }

      id = R.id.rl_grid;
      RelativeLayout rlGrid = ViewBindings.findChildViewById(rootView, id);
      if (rlGrid == null) {
        break missingId;
      }

      id = R.id.tvPresetSelect;
      TextView tvPresetSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetSelect == null) {
        break missingId;
      }

      id = R.id.tvUploadSelect;
      TextView tvUploadSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSelect == null) {
        break missingId;
      }

      id = R.id.tv_webhook_desc;
      TextView tvWebhookDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWebhookDesc == null) {
        break missingId;
      }

      // Constructor arguments follow the field declaration order, not the lookup order, so a new
      // view must be added in the same place in both lists.
      return new ViewFirstStepAddWebhookBinding((LinearLayout) rootView, etBotDesc, etBotName,
          gridPreIcon, ivAddIcon, ivPresetSelect, ivRemove, ivUploadIcon, ivUploadSelect, llIcon,
          llPreIcon, rlGrid, tvPresetSelect, tvUploadSelect, tvWebhookDesc);
    }
    // Converts the numeric ID to its resource name. For example, a missing et_bot_name gives a
    // name ending in id/et_bot_name, so the message points at the layout entry rather than at an
    // opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, when the binding is created, rather than leaving a null field for
    // later code to trip over.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
