/*
 * Binds the view tree of the fragment_my_avatar_portrait layout, whose root is a ConstraintLayout,
 * to eighteen typed child references: image views, linear and relative layouts, a RecyclerView and
 * text views. Callers either call inflate, which creates the tree from the layout and then binds
 * it, or call bind on a tree they already have. bind resolves the children one id at a time in a
 * fixed order and calls the private constructor only when all of them are present, so a
 * constructed binding never holds a null field. The first child that is not found ends the process
 * with a NullPointerException naming its id.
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

public final class FragmentMyAvatarPortraitBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as ConstraintLayout instead
   * of plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmblem;

  @NonNull
  public final ImageView ivEmblemFetch;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final LinearLayout llEmblemTotal;

  @NonNull
  public final LinearLayout llPortraitOps;

  @NonNull
  public final ImageView myAvatar;

  /**
   * Declared as LinearLayout, and bind assigns it from findChildViewById with that type. The view
   * under R.id.rlBackToEmblemWall must therefore be a LinearLayout, or binding fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rlBackToEmblemWall;

  @NonNull
  public final RelativeLayout rlEmblemBanner;

  @NonNull
  public final RelativeLayout rlEmblemEmpty;

  @NonNull
  public final RecyclerView rvMyPortrait;

  @NonNull
  public final TextView tvEmblemDetail;

  @NonNull
  public final TextView tvEmblemOps;

  @NonNull
  public final TextView tvEmblemTotal;

  @NonNull
  public final TextView tvMyName;

  @NonNull
  public final TextView tvPortraitFetch1;

  @NonNull
  public final TextView tvPortraitFetch2;

  @NonNull
  public final TextView tvPortraitStatement;

  /**
   * Only bind calls this constructor, after checking that every argument is non-null; it stores
   * the values without further checks.
   */
  private FragmentMyAvatarPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivEmblem, @NonNull ImageView ivEmblemFetch,
      @NonNull ImageView ivPortrait, @NonNull LinearLayout llEmblemTotal,
      @NonNull LinearLayout llPortraitOps, @NonNull ImageView myAvatar,
      @NonNull LinearLayout rlBackToEmblemWall, @NonNull RelativeLayout rlEmblemBanner,
      @NonNull RelativeLayout rlEmblemEmpty, @NonNull RecyclerView rvMyPortrait,
      @NonNull TextView tvEmblemDetail, @NonNull TextView tvEmblemOps,
      @NonNull TextView tvEmblemTotal, @NonNull TextView tvMyName,
      @NonNull TextView tvPortraitFetch1, @NonNull TextView tvPortraitFetch2,
      @NonNull TextView tvPortraitStatement) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivEmblem = ivEmblem;
    this.ivEmblemFetch = ivEmblemFetch;
    this.ivPortrait = ivPortrait;
    this.llEmblemTotal = llEmblemTotal;
    this.llPortraitOps = llPortraitOps;
    this.myAvatar = myAvatar;
    this.rlBackToEmblemWall = rlBackToEmblemWall;
    this.rlEmblemBanner = rlEmblemBanner;
    this.rlEmblemEmpty = rlEmblemEmpty;
    this.rvMyPortrait = rvMyPortrait;
    this.tvEmblemDetail = tvEmblemDetail;
    this.tvEmblemOps = tvEmblemOps;
    this.tvEmblemTotal = tvEmblemTotal;
    this.tvMyName = tvMyName;
    this.tvPortraitFetch1 = tvPortraitFetch1;
    this.tvPortraitFetch2 = tvPortraitFetch2;
    this.tvPortraitStatement = tvPortraitStatement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyAvatarPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent.
    // The call still returns the inflated root itself rather than parent, and that root is the
    // view bind needs.
    View root = inflater.inflate(R.layout.fragment_my_avatar_portrait, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. The view is added with the layout params set during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // inflate funnels into bind, so an inflated layout without any required id fails the same way
    // as a view passed in from elsewhere.
    return bind(root);
  }

  @NonNull
  public static FragmentMyAvatarPortraitBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // Each check sets id before its lookup, so when a break happens id holds exactly the id that
    // failed. Checks run in field order and only the first absent view is reported. For example,
    // if both ivEmblem and tvMyName were absent, the message would name ivEmblem, and tvMyName
    // would never be looked up.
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

      id = R.id.ivEmblemFetch;
      ImageView ivEmblemFetch = ViewBindings.findChildViewById(rootView, id);
      if (ivEmblemFetch == null) {
        break missingId;
      }

      id = R.id.ivPortrait;
      ImageView ivPortrait = ViewBindings.findChildViewById(rootView, id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.llEmblemTotal;
      LinearLayout llEmblemTotal = ViewBindings.findChildViewById(rootView, id);
      if (llEmblemTotal == null) {
        break missingId;
      }

      id = R.id.llPortraitOps;
      LinearLayout llPortraitOps = ViewBindings.findChildViewById(rootView, id);
      if (llPortraitOps == null) {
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

      id = R.id.rvMyPortrait;
      RecyclerView rvMyPortrait = ViewBindings.findChildViewById(rootView, id);
      if (rvMyPortrait == null) {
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

      id = R.id.tvEmblemTotal;
      TextView tvEmblemTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemTotal == null) {
        break missingId;
      }

      id = R.id.tvMyName;
      TextView tvMyName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyName == null) {
        break missingId;
      }

      id = R.id.tvPortraitFetch1;
      TextView tvPortraitFetch1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPortraitFetch1 == null) {
        break missingId;
      }

      id = R.id.tvPortraitFetch2;
      TextView tvPortraitFetch2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPortraitFetch2 == null) {
        break missingId;
      }

      id = R.id.tvPortraitStatement;
      TextView tvPortraitStatement = ViewBindings.findChildViewById(rootView, id);
      if (tvPortraitStatement == null) {
        break missingId;
      }

      // All eighteen views have been found at this point, but the cast to ConstraintLayout can
      // still throw ClassCastException if the root given to bind is another kind of view.
      return new FragmentMyAvatarPortraitBinding((ConstraintLayout) rootView, ivBack, ivEmblem,
          ivEmblemFetch, ivPortrait, llEmblemTotal, llPortraitOps, myAvatar, rlBackToEmblemWall,
          rlEmblemBanner, rlEmblemEmpty, rvMyPortrait, tvEmblemDetail, tvEmblemOps, tvEmblemTotal,
          tvMyName, tvPortraitFetch1, tvPortraitFetch2, tvPortraitStatement);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // so the failure points at the layout entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
