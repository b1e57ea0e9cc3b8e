/*
 * Binds the view tree of the fragment_my_emblem layout, rooted at a ConstraintLayout, to fourteen
 * typed child references, among them a RecyclerView, text views and image views. inflate creates
 * the tree and passes it to bind, and bind can also be called directly on an existing tree. bind
 * looks up each child by id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names it. Otherwise it passes all of them to the private constructor,
 * so the fields of a built binding are never null.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentMyEmblemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which types it as ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmblem;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final LinearLayout llAvatarPortraitTotal;

  @NonNull
  public final LinearLayout llEmblemOps;

  @NonNull
  public final ImageView myAvatar;

  /**
   * Typed as LinearLayout, so the view found under R.id.rlBackToEmblemWall must be of that class
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rlBackToEmblemWall;

  @NonNull
  public final RelativeLayout rlEmblemBanner;

  @NonNull
  public final RelativeLayout rlEmblemEmpty;

  @NonNull
  public final RecyclerView rvMyEmblem;

  @NonNull
  public final TextView tvAvatarPortraitTotal;

  @NonNull
  public final TextView tvEmblemDetail;

  @NonNull
  public final TextView tvEmblemOps;

  @NonNull
  public final TextView tvMyName;

  private FragmentMyEmblemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivEmblem, @NonNull ImageView ivPortrait,
      @NonNull LinearLayout llAvatarPortraitTotal, @NonNull LinearLayout llEmblemOps,
      @NonNull ImageView myAvatar, @NonNull LinearLayout rlBackToEmblemWall,
      @NonNull RelativeLayout rlEmblemBanner, @NonNull RelativeLayout rlEmblemEmpty,
      @NonNull RecyclerView rvMyEmblem, @NonNull TextView tvAvatarPortraitTotal,
      @NonNull TextView tvEmblemDetail, @NonNull TextView tvEmblemOps, @NonNull TextView tvMyName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivEmblem = ivEmblem;
    this.ivPortrait = ivPortrait;
    this.llAvatarPortraitTotal = llAvatarPortraitTotal;
    this.llEmblemOps = llEmblemOps;
    this.myAvatar = myAvatar;
    this.rlBackToEmblemWall = rlBackToEmblemWall;
    this.rlEmblemBanner = rlEmblemBanner;
    this.rlEmblemEmpty = rlEmblemEmpty;
    this.rvMyEmblem = rvMyEmblem;
    this.tvAvatarPortraitTotal = tvAvatarPortraitTotal;
    this.tvEmblemDetail = tvEmblemDetail;
    this.tvEmblemOps = tvEmblemOps;
    this.tvMyName = tvMyName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyEmblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root rather than parent. When parent
    // is non-null, it still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_my_emblem, parent, false);
    // If attachToParent is true and parent is null, a NullPointerException is thrown here, before
    // any binding is attempted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the view is attached, so if bind throws, the inflated view has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMyEmblemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // The id variable is updated before each lookup and read only after a break, so it names the
    // lookup that returned null. For example, a tree holding every view except rvMyEmblem and
    // tvMyName reports rvMyEmblem, because the checks stop there.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmblem;
      ImageView ivEmblem = ViewBindings.findChildViewById(rootView, id);
      if (ivEmblem == null) {
        break missingId;
      }

      id = R.id.ivPortrait;
      ImageView ivPortrait = ViewBindings.findChildViewById(rootView, id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.llAvatarPortraitTotal;
      LinearLayout llAvatarPortraitTotal = ViewBindings.findChildViewById(rootView, id);
      if (llAvatarPortraitTotal == null) {
        break missingId;
      }

      id = R.id.llEmblemOps;
      LinearLayout llEmblemOps = ViewBindings.findChildViewById(rootView, id);
      if (llEmblemOps == null) {
        break missingId;
      }

      id = R.id.myAvatar;
      ImageView myAvatar = ViewBindings.findChildViewById(rootView, id);
      if (myAvatar == null) {
        break missingId;
      }

      id = R.id.rlBackToEmblemWall;
      LinearLayout rlBackToEmblemWall = ViewBindings.findChildViewById(rootView, id);
      if (rlBackToEmblemWall == null) {
        break missingId;
      }

      id = R.id.rlEmblemBanner;
      RelativeLayout rlEmblemBanner = ViewBindings.findChildViewById(rootView, id);
      if (rlEmblemBanner == null) {
        break missingId;
      }

      id = R.id.rlEmblemEmpty;
      RelativeLayout rlEmblemEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmblemEmpty == null) {
        break missingId;
      }

      id = R.id.rvMyEmblem;
      RecyclerView rvMyEmblem = ViewBindings.findChildViewById(rootView, id);
      if (rvMyEmblem == null) {
        break missingId;
      }

      id = R.id.tvAvatarPortraitTotal;
      TextView tvAvatarPortraitTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarPortraitTotal == null) {
        break missingId;
      }

      id = R.id.tvEmblemDetail;
      TextView tvEmblemDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemDetail == null) {
        break missingId;
      }

      id = R.id.tvEmblemOps;
      TextView tvEmblemOps = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemOps == null) {
        break missingId;
      }

      id = R.id.tvMyName;
      TextView tvMyName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyName == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; a root that is not a ConstraintLayout
      // still fails here with ClassCastException.
      return new FragmentMyEmblemBinding((ConstraintLayout) rootView, ivBack, ivEmblem, ivPortrait,
          llAvatarPortraitTotal, llEmblemOps, myAvatar, rlBackToEmblemWall, rlEmblemBanner,
          rlEmblemEmpty, rvMyEmblem, tvAvatarPortraitTotal, tvEmblemDetail, tvEmblemOps, tvMyName);
    }
    // The numeric id is converted to its resource name so the exception message identifies the
    // layout entry that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
