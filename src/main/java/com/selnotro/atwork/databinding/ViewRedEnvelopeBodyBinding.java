/*
 * Binds a RelativeLayout-rooted view to five required children: the ImageViews
 * ivRedEnvelopeBackground and ivRedEnvelopePacketIcon, the GradientView redEnvelopeMaskView, and
 * the TextViews tvRedEnvelopeBlessingWords and tvRedEnvelopeState. Every inflate path hands the
 * root to bind, which looks up each id in a fixed order and stores the views in final fields.
 * Binding stops at the first missing child, with a NullPointerException carrying that child's
 * resource name.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.wallet_1.component.GradientView;

/**
 * Binding of res/layout/view_red_envelope_body.xml.
 */
public final class ViewRedEnvelopeBodyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRedEnvelopeBackground;

  @NonNull
  public final ImageView ivRedEnvelopePacketIcon;

  /**
   * The field is typed GradientView, so the view under red_envelope_mask_view must be a
   * GradientView or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GradientView redEnvelopeMaskView;

  @NonNull
  public final TextView tvRedEnvelopeBlessingWords;

  @NonNull
  public final TextView tvRedEnvelopeState;

  private ViewRedEnvelopeBodyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivRedEnvelopeBackground,
      @NonNull ImageView ivRedEnvelopePacketIcon,
      @NonNull GradientView redEnvelopeMaskView,
      @NonNull TextView tvRedEnvelopeBlessingWords,
      @NonNull TextView tvRedEnvelopeState) {
    this.rootView = rootView;
    this.ivRedEnvelopeBackground = ivRedEnvelopeBackground;
    this.ivRedEnvelopePacketIcon = ivRedEnvelopePacketIcon;
    this.redEnvelopeMaskView = redEnvelopeMaskView;
    this.tvRedEnvelopeBlessingWords = tvRedEnvelopeBlessingWords;
    this.tvRedEnvelopeState = tvRedEnvelopeState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRedEnvelopeBodyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRedEnvelopeBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach. An explicit attach through addView needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.view_red_envelope_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRedEnvelopeBodyBinding bind(@NonNull View rootView) {
    int id;
    // The order is background, packet icon, mask view, blessing words, state. If the first two
    // exist but red_envelope_mask_view does not, id is left as R.id.red_envelope_mask_view, and
    // the two TextViews are never looked up.
    missingId: {
      id = R.id.iv_red_envelope_background;
      ImageView ivRedEnvelopeBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopeBackground == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_packet_icon;
      ImageView ivRedEnvelopePacketIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopePacketIcon == null) {
        break missingId;
      }

      id = R.id.red_envelope_mask_view;
      // The generic lookup's result is cast to GradientView on assignment, so a view of another
      // type with this id fails with ClassCastException rather than as missing.
      GradientView redEnvelopeMaskView = ViewBindings.findChildViewById(rootView, id);
      if (redEnvelopeMaskView == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_blessing_words;
      TextView tvRedEnvelopeBlessingWords = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeBlessingWords == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_state;
      TextView tvRedEnvelopeState = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeState == null) {
        break missingId;
      }
      // Unlike most layouts here, the root is cast to RelativeLayout, matching the field and
      // getRoot's return type. A LinearLayout root would throw ClassCastException.
      return new ViewRedEnvelopeBodyBinding((RelativeLayout) rootView, ivRedEnvelopeBackground, ivRedEnvelopePacketIcon, redEnvelopeMaskView, tvRedEnvelopeBlessingWords, tvRedEnvelopeState);
    }
    // getResourceName turns the id left by the break into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
