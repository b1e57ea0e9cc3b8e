/*
 * Gives typed access to the lite-bind entry layout, a LinearLayout root with one ImageView and one
 * TextView. The inflate overloads build the tree and pass it to bind, which finds the ImageView
 * first and then the TextView, and builds the instance only when both exist.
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
 * Binding of res/layout/fragment_lite_bind_entry.xml.
 */
public final class FragmentLiteBindEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivW6sLiteQrcodeClickScan;

  @NonNull
  public final TextView tvEntry;

  private FragmentLiteBindEntryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivW6sLiteQrcodeClickScan,
      @NonNull TextView tvEntry) {
    this.rootView = rootView;
    this.ivW6sLiteQrcodeClickScan = ivW6sLiteQrcodeClickScan;
    this.tvEntry = tvEntry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiteBindEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiteBindEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, when given, only supplies layout params here, and the root is attached afterwards by
    // hand, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_lite_bind_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiteBindEntryBinding bind(@NonNull View rootView) {
    // Left holding the ID that failed, so the exception names that view. If the image is found but
    // tv_entry is not, the message ends with tv_entry's resource name.
    int id;
    missingId: {
      id = R.id.iv_w6s_lite_qrcode_click_scan;
      ImageView ivW6sLiteQrcodeClickScan = ViewBindings.findChildViewById(rootView, id);
      if (ivW6sLiteQrcodeClickScan == null) {
        break missingId;
      }

      id = R.id.tv_entry;
      TextView tvEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvEntry == null) {
        break missingId;
      }
      // The root itself must be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new FragmentLiteBindEntryBinding((LinearLayout) rootView, ivW6sLiteQrcodeClickScan, tvEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
