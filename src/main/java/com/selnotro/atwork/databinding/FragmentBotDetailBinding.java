/*
 * Gives typed access to the bot-detail fragment layout, a LinearLayout root holding an image, two
 * text views and a shared title bar. inflate builds the tree and hands it to bind, which checks
 * iv_bot, tv_desc, tv_title and v_title_bar_common in that order. Only when all four exist is the
 * title-bar view wrapped in TitleBarCommonBinding and the holder built; otherwise the first
 * missing id is reported.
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
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_bot_detail.xml.
 */
public final class FragmentBotDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBot;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the binding built from the v_title_bar_common view, not that view itself.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  /**
   * tvDesc and tvTitle share a type, so their order here must match the call in bind; a swap would
   * still compile but store each view in the other's field.
   */
  private FragmentBotDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBot,
      @NonNull TextView tvDesc,
      @NonNull TextView tvTitle,
      @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.ivBot = ivBot;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBotDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBotDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params here; attaching happens through the explicit addView.
    View root = inflater.inflate(R.layout.fragment_bot_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBotDetailBinding bind(@NonNull View rootView) {
    int id;
    // A layout lacking tv_title leaves this block with id equal to R.id.tv_title, and that id's
    // resource name goes into the message.
    missingId: {
      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);
      return new FragmentBotDetailBinding((LinearLayout) rootView, ivBot, tvDesc, tvTitle, binding_vTitleBarCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
