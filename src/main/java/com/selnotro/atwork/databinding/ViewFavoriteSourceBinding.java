/*
 * Binds the three children of a favorite source row, a date text, a source text and a tag icon, to
 * typed fields. bind looks each one up under the given RelativeLayout root and either builds the
 * binding or throws a NullPointerException naming the first missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewFavoriteSourceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView favoriteDate;

  @NonNull
  public final TextView favoriteSrouce;

  @NonNull
  public final ImageView favoriteTagIcon;

  private ViewFavoriteSourceBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView favoriteDate, @NonNull TextView favoriteSrouce,
      @NonNull ImageView favoriteTagIcon) {
    this.rootView = rootView;
    this.favoriteDate = favoriteDate;
    this.favoriteSrouce = favoriteSrouce;
    this.favoriteTagIcon = favoriteTagIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Checks favorite_date, favorite_srouce and favorite_tag_icon in that order; if the first two
   * are present and the icon is not, the message names favorite_tag_icon.
   */
  @NonNull
  public static ViewFavoriteSourceBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.favorite_date;
      TextView favoriteDate = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDate == null) {
        break missingId;
      }

      id = R.id.favorite_srouce;
      TextView favoriteSrouce = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSrouce == null) {
        break missingId;
      }

      id = R.id.favorite_tag_icon;
      ImageView favoriteTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTagIcon == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type surfaces as ClassCastException only
      // when all three children were found.
      return new ViewFavoriteSourceBinding((RelativeLayout) rootView, favoriteDate, favoriteSrouce,
          favoriteTagIcon);
    }
    // getResourceName turns the numeric id kept from the failed lookup into its readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
