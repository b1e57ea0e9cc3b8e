/*
 * Exposes the search chat media item, a LinearLayout root that contains a NotScrollGridView under
 * gv_medias. inflate builds the root, and bind resolves the grid so callers can reach it through
 * gvMedias.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.NotScrollGridView;

public final class ItemSearchChatMediasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NotScrollGridView gvMedias;

  private ItemSearchChatMediasBinding(@NonNull LinearLayout rootView,
      @NonNull NotScrollGridView gvMedias) {
    this.rootView = rootView;
    this.gvMedias = gvMedias;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchChatMediasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters at this point. Attaching is a separate step, and
    // attachToParent set to true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_search_chat_medias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchChatMediasBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gv_medias;
      // findChildViewById searches the root's descendants, not the root itself, so the grid must
      // be nested inside the LinearLayout.
      NotScrollGridView gvMedias = ViewBindings.findChildViewById(rootView, id);
      if (gvMedias == null) {
        break missingId;
      }

      return new ItemSearchChatMediasBinding((LinearLayout) rootView, gvMedias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
