/*
 * Gives typed access to the create-channel-share-link fragment layout under a LinearLayout root.
 * The layout holds an EditText, a LinearLayout, three TextViews and a shared title bar. inflate
 * defers to bind, which checks the six children in order and stops at the first absent one,
 * reporting its resource name in a NullPointerException. The title-bar view is wrapped in
 * TitleBarCommonBinding as soon as it is found.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_create_channel_share_link.xml.
 */
public final class FragmentCreateChannelShareLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etEditName;

  @NonNull
  public final LinearLayout llSelectDate;

  @NonNull
  public final TitleBarCommonBinding titleBar;

  @NonNull
  public final TextView tvCannel;

  @NonNull
  public final TextView tvCreateChannelLink;

  @NonNull
  public final TextView tvDate;

  /**
   * Three parameters are TextViews, so their order must match the call at the end of bind;
   * swapping two would compile yet put each view in the wrong field.
   */
  private FragmentCreateChannelShareLinkBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etEditName,
      @NonNull LinearLayout llSelectDate,
      @NonNull TitleBarCommonBinding titleBar,
      @NonNull TextView tvCannel,
      @NonNull TextView tvCreateChannelLink,
      @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.etEditName = etEditName;
    this.llSelectDate = llSelectDate;
    this.titleBar = titleBar;
    this.tvCannel = tvCannel;
    this.tvCreateChannelLink = tvCreateChannelLink;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateChannelShareLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateChannelShareLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_create_channel_share_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateChannelShareLinkBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a layout with everything but tv_date exits this block with
    // id equal to R.id.tv_date.
    missingId: {
      id = R.id.et_edit_name;
      EditText etEditName = ViewBindings.findChildViewById(rootView, id);
      if (etEditName == null) {
        break missingId;
      }

      id = R.id.ll_select_date;
      LinearLayout llSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDate == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Wrapped before tv_cannel, tv_create_channel_link and tv_date are checked, so this nested
      // bind still runs when one of them turns out to be missing.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      id = R.id.tv_cannel;
      TextView tvCannel = ViewBindings.findChildViewById(rootView, id);
      if (tvCannel == null) {
        break missingId;
      }

      id = R.id.tv_create_channel_link;
      TextView tvCreateChannelLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateChannelLink == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }
      return new FragmentCreateChannelShareLinkBinding((LinearLayout) rootView, etEditName, llSelectDate, binding_titleBar, tvCannel, tvCreateChannelLink, tvDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
