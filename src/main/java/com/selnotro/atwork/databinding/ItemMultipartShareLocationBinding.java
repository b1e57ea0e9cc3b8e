/*
 * Gives typed access to the item_multipart_share_location layout: a root LinearLayout holding an
 * address text, an image and a title text. The inflate overloads inflate detached, attach on
 * request and hand the root to bind. bind looks up the three children in the order address, image,
 * title and throws a NullPointerException naming the first it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_multipart_share_location.xml.
 */
public final class ItemMultipartShareLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView favoriteLocationAddr;

  @NonNull
  public final ImageView favoriteLocationImg;

  @NonNull
  public final TextView favoriteLocationTitle;

  private ItemMultipartShareLocationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favoriteLocationAddr,
      @NonNull ImageView favoriteLocationImg,
      @NonNull TextView favoriteLocationTitle) {
    this.rootView = rootView;
    this.favoriteLocationAddr = favoriteLocationAddr;
    this.favoriteLocationImg = favoriteLocationImg;
    this.favoriteLocationTitle = favoriteLocationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartShareLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipartShareLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is passed only for layout params, and the returned view is the item root. addView
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_multipart_share_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartShareLocationBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which ID an error reports. With favorite_location_addr present and
    // favorite_location_img absent, id still holds R.id.favorite_location_img at the break.
    // favorite_location_title is never searched, and the message names the image.
    missingId: {
      id = R.id.favorite_location_addr;
      TextView favoriteLocationAddr = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationAddr == null) {
        break missingId;
      }

      id = R.id.favorite_location_img;
      ImageView favoriteLocationImg = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationImg == null) {
        break missingId;
      }

      id = R.id.favorite_location_title;
      TextView favoriteLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationTitle == null) {
        break missingId;
      }
      // Reached only when all three children are found. Casting rootView throws ClassCastException
      // if it is not a LinearLayout.
      return new ItemMultipartShareLocationBinding((LinearLayout) rootView, favoriteLocationAddr, favoriteLocationImg, favoriteLocationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
