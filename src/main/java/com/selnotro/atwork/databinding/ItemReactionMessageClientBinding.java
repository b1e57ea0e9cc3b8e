/*
 * Binds the reaction message client item: a ConstraintLayout root holding a RoundImageView avatar
 * and two text views. inflate creates the root from item_reaction_message_client and delegates to
 * bind. bind resolves the three child IDs in order, so any caller gets either a holder whose
 * fields are all non-null or an exception.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

public final class ItemReactionMessageClientBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView ivClientAvatar;

  @NonNull
  public final TextView tvClientName;

  @NonNull
  public final TextView tvYou;

  private ItemReactionMessageClientBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView ivClientAvatar, @NonNull TextView tvClientName,
      @NonNull TextView tvYou) {
    this.rootView = rootView;
    this.ivClientAvatar = ivClientAvatar;
    this.tvClientName = tvClientName;
    this.tvYou = tvYou;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReactionMessageClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout parameters to the root here. Attaching is a separate step that
    // runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_reaction_message_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReactionMessageClientBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failed lookups. id is reassigned before each
    // search, so after a break it identifies whichever of the avatar, name or tvYou views could
    // not be found.
    missingId: {
      id = R.id.ivClientAvatar;
      RoundImageView ivClientAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivClientAvatar == null) {
        break missingId;
      }

      id = R.id.tvClientName;
      TextView tvClientName = ViewBindings.findChildViewById(rootView, id);
      if (tvClientName == null) {
        break missingId;
      }

      id = R.id.tvYou;
      TextView tvYou = ViewBindings.findChildViewById(rootView, id);
      if (tvYou == null) {
        break missingId;
      }

      // Built only after all three lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new ItemReactionMessageClientBinding((ConstraintLayout) rootView, ivClientAvatar,
          tvClientName, tvYou);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
