/*
 * Holds typed references to one command popup item: a name text view and a description text view.
 * inflate builds the view tree and passes its root to bind. bind finds both children by ID and
 * throws, naming the first missing one, so a returned instance has both set.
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
 * Binding of res/layout/item_bot_command_pop.xml.
 */
public final class ItemBotCommandPopBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBotDesc;

  @NonNull
  public final TextView tvBotName;

  private ItemBotCommandPopBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBotDesc,
      @NonNull TextView tvBotName) {
    this.rootView = rootView;
    this.tvBotDesc = tvBotDesc;
    this.tvBotName = tvBotName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBotCommandPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBotCommandPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, a given parent only provides layout parameters. attachToParent set
    // to true then calls addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_bot_command_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBotCommandPopBinding bind(@NonNull View rootView) {
    int id;
    // tv_bot_desc is checked before tv_bot_name. If both are absent, id still holds tv_bot_desc at
    // the break, so that is the ID the exception names.
    missingId: {
      id = R.id.tv_bot_desc;
      TextView tvBotDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBotDesc == null) {
        break missingId;
      }

      id = R.id.tv_bot_name;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }
      return new ItemBotCommandPopBinding((LinearLayout) rootView, tvBotDesc, tvBotName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
