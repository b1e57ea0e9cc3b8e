/*
 * Binds a favorite image-detail layout whose root is a ForegroundLinearLayout containing an image
 * list and a comment label. inflate creates the tree, using parent only for layout parameters, and
 * adds it to parent when asked. It then calls bind, which resolves the two children by ID. The
 * root is also exposed a second time as llAnnoFileRoot.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout;
import com.selnotro.atwork.R;

public final class ComponentFavoriteAnnoImageDetailBinding implements ViewBinding {
  @NonNull
  private final ForegroundLinearLayout rootView;

  @NonNull
  public final ForegroundLinearLayout llAnnoFileRoot;

  @NonNull
  public final RecyclerView rvImageContent;

  @NonNull
  public final TextView tvComment;

  private ComponentFavoriteAnnoImageDetailBinding(@NonNull ForegroundLinearLayout rootView,
      @NonNull ForegroundLinearLayout llAnnoFileRoot, @NonNull RecyclerView rvImageContent,
      @NonNull TextView tvComment) {
    this.rootView = rootView;
    this.llAnnoFileRoot = llAnnoFileRoot;
    this.rvImageContent = rvImageContent;
    this.tvComment = tvComment;
  }

  @Override
  @NonNull
  public ForegroundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFavoriteAnnoImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since the add below calls it directly.
    View root = inflater.inflate(R.layout.component_favorite_anno_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFavoriteAnnoImageDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is taken as llAnnoFileRoot instead of being searched for, so that field
      // and getRoot refer to the same object and no lookup can fail for it.
      ForegroundLinearLayout llAnnoFileRoot = (ForegroundLinearLayout) rootView;

      // Only the list and the comment label are looked up; id tracks whichever one is being tried
      // so the exception names the first missing view.
      id = R.id.rvImageContent;
      RecyclerView rvImageContent = ViewBindings.findChildViewById(rootView, id);
      if (rvImageContent == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      return new ComponentFavoriteAnnoImageDetailBinding((ForegroundLinearLayout) rootView,
          llAnnoFileRoot, rvImageContent, tvComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
