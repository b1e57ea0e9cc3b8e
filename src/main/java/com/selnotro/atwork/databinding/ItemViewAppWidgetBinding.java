/*
 * Binds an item layout rooted in a LinearLayout that contains one TextView, exposed as tvName.
 * inflate builds the tree from item_view_app_widget and hands it to bind, which either returns a
 * binding whose field is non-null or throws.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_view_app_widget.xml.
 */
public final class ItemViewAppWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  private ItemViewAppWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached, so the caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewAppWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here; when the caller asks to attach, the root is added by
    // addView instead, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_view_app_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewAppWidgetBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, after a break, it names the view that was not found.
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }
      return new ItemViewAppWidgetBinding((LinearLayout) rootView, tvName);
    }
    // getResourceName yields the readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
