/*
 * Wraps the gallery layout and keeps a typed reference to its RecyclerView, so callers need not
 * look it up again. inflate builds the view tree and passes it to bind. bind finds the list and
 * either returns the binding or throws, naming the missing ID.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewBingImageGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvBingImageGallery;

  private ViewBingImageGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvBingImageGallery) {
    this.rootView = rootView;
    this.rvBingImageGallery = rvBingImageGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params here. Attaching is done by hand on
    // the next lines, so a null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.view_bing_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBingImageGalleryBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the shared error path below, while id
    // still holds the ID that was not found.
    missingId: {
      id = R.id.rvBingImageGallery;
      RecyclerView rvBingImageGallery = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBingImageGallery == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewBingImageGalleryBinding((ConstraintLayout) rootView, rvBingImageGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
