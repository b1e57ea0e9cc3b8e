/*
 * Wraps item_multipart_message_detail_text, a root LinearLayout holding the tv_text_message text
 * view. The inflate overloads inflate the layout detached, attach it on request, and pass the root
 * to bind. bind finds tv_text_message or throws a NullPointerException naming it.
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
 * Binding of res/layout/item_multipart_message_detail_text.xml.
 */
public final class ItemMultipartMessageDetailTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTextMessage;

  private ItemMultipartMessageDetailTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTextMessage) {
    this.rootView = rootView;
    this.tvTextMessage = tvTextMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root has no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipartMessageDetailTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_multipart_message_detail_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartMessageDetailTextBinding bind(@NonNull View rootView) {
    int id;
    // The block exits by break only when tv_text_message is absent. The line after it then
    // resolves that ID's resource name for the message.
    missingId: {
      id = R.id.tv_text_message;
      TextView tvTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTextMessage == null) {
        break missingId;
      }
      // Reached only when tv_text_message is found. The cast rejects a root that is not a
      // LinearLayout with ClassCastException.
      return new ItemMultipartMessageDetailTextBinding((LinearLayout) rootView, tvTextMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
