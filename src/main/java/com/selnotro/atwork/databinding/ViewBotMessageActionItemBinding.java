/*
 * Binds a layout whose views are placed straight into a parent the caller supplies, so the binding
 * root is that parent, typed as a plain View. It keeps an icon view and a bold text view. bind
 * checks them in order, icon first, and throws naming the first one that is missing.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

public final class ViewBotMessageActionItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final W6sIconicImageView ivActionUrl;

  @NonNull
  public final MediumBoldTextView tvActionContent;

  private ViewBotMessageActionItemBinding(@NonNull View rootView,
      @NonNull W6sIconicImageView ivActionUrl, @NonNull MediumBoldTextView tvActionContent) {
    this.rootView = rootView;
    this.ivActionUrl = ivActionUrl;
    this.tvActionContent = tvActionContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBotMessageActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does nothing at runtime, so this check makes a null parent fail with the
    // message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the layout's views to parent. Each
    // call therefore adds another set of views to parent.
    inflater.inflate(R.layout.view_bot_message_action_item, parent);
    // bind searches parent itself, so both views must be reachable below parent after inflation.
    return bind(parent);
  }

  @NonNull
  public static ViewBotMessageActionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_action_url;
      W6sIconicImageView ivActionUrl = (W6sIconicImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivActionUrl == null) {
        break missingId;
      }

      id = R.id.tv_action_content;
      MediumBoldTextView tvActionContent = (MediumBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvActionContent == null) {
        break missingId;
      }

      // No cast is done here, so any View works as the root, unlike the ConstraintLayout-rooted
      // bindings.
      return new ViewBotMessageActionItemBinding(rootView, ivActionUrl, tvActionContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
