/*
 * Wraps the fragment_give_red_envelope_p2n layout and holds typed references to twenty of its
 * views: text inputs, images, several containers, a scroll container, labels and a nested binding
 * for an included title bar. inflate builds the tree and passes it to bind. bind resolves every
 * view by ID in a fixed order and constructs the instance only when all are present, so callers
 * can use each public field without null checks. A missing view stops binding with an exception
 * that carries that view's resource name.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.wallet_1.component.MoneyEditText;

/**
 * Binding of res/layout/fragment_give_red_envelope_p2n.xml.
 */
public final class FragmentGiveRedEnvelopeP2nBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; bind obtains it by casting the view it was given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's MoneyEditText, so bind expects the view under et_red_envelope_amount to be
   * that class. findChildViewById's generic result is cast on assignment, so a view of a different
   * type there throws ClassCastException.
   */
  @NonNull
  public final MoneyEditText etRedEnvelopeAmount;

  @NonNull
  public final EditText etRedEnvelopeBlessingWords;

  @NonNull
  public final EditText etRedEnvelopeNumber;

  @NonNull
  public final ImageView ivRedEnvelopeCoverSelected;

  @NonNull
  public final ImageView ivRedEnvelopePinIcon;

  @NonNull
  public final LinearLayout llRedEnvelopeType;

  @NonNull
  public final RelativeLayout rlErrorLayout;

  @NonNull
  public final RelativeLayout rlRedEnvelopeCoverLayout;

  @NonNull
  public final RelativeLayout rlRedEnvelopeCoverSelectedLayout;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvCoverSelectedName;

  @NonNull
  public final TextView tvErrorLayout;

  @NonNull
  public final TextView tvGive;

  @NonNull
  public final TextView tvGiveMoney;

  @NonNull
  public final TextView tvPersonNumber;

  @NonNull
  public final TextView tvRedEnvelopeAmount;

  @NonNull
  public final TextView tvRedEnvelopeNumber;

  @NonNull
  public final TextView tvRedEnvelopeType;

  @NonNull
  public final TextView tvRedEnvelopeUnit;

  /**
   * Nested binding built over the included title bar view, so its inner views are reached through
   * this field and not directly on this class.
   */
  @NonNull
  public final ViewRedEnvelopeTitlebarBinding viewRedEnvelopeTitlebar;

  /**
   * Only bind calls this, after confirming that each argument is non-null.
   */
  private FragmentGiveRedEnvelopeP2nBinding(@NonNull LinearLayout rootView,
      @NonNull MoneyEditText etRedEnvelopeAmount,
      @NonNull EditText etRedEnvelopeBlessingWords,
      @NonNull EditText etRedEnvelopeNumber,
      @NonNull ImageView ivRedEnvelopeCoverSelected,
      @NonNull ImageView ivRedEnvelopePinIcon,
      @NonNull LinearLayout llRedEnvelopeType,
      @NonNull RelativeLayout rlErrorLayout,
      @NonNull RelativeLayout rlRedEnvelopeCoverLayout,
      @NonNull RelativeLayout rlRedEnvelopeCoverSelectedLayout,
      @NonNull ScrollView svContent,
      @NonNull TextView tvCoverSelectedName,
      @NonNull TextView tvErrorLayout,
      @NonNull TextView tvGive,
      @NonNull TextView tvGiveMoney,
      @NonNull TextView tvPersonNumber,
      @NonNull TextView tvRedEnvelopeAmount,
      @NonNull TextView tvRedEnvelopeNumber,
      @NonNull TextView tvRedEnvelopeType,
      @NonNull TextView tvRedEnvelopeUnit,
      @NonNull ViewRedEnvelopeTitlebarBinding viewRedEnvelopeTitlebar) {
    this.rootView = rootView;
    this.etRedEnvelopeAmount = etRedEnvelopeAmount;
    this.etRedEnvelopeBlessingWords = etRedEnvelopeBlessingWords;
    this.etRedEnvelopeNumber = etRedEnvelopeNumber;
    this.ivRedEnvelopeCoverSelected = ivRedEnvelopeCoverSelected;
    this.ivRedEnvelopePinIcon = ivRedEnvelopePinIcon;
    this.llRedEnvelopeType = llRedEnvelopeType;
    this.rlErrorLayout = rlErrorLayout;
    this.rlRedEnvelopeCoverLayout = rlRedEnvelopeCoverLayout;
    this.rlRedEnvelopeCoverSelectedLayout = rlRedEnvelopeCoverSelectedLayout;
    this.svContent = svContent;
    this.tvCoverSelectedName = tvCoverSelectedName;
    this.tvErrorLayout = tvErrorLayout;
    this.tvGive = tvGive;
    this.tvGiveMoney = tvGiveMoney;
    this.tvPersonNumber = tvPersonNumber;
    this.tvRedEnvelopeAmount = tvRedEnvelopeAmount;
    this.tvRedEnvelopeNumber = tvRedEnvelopeNumber;
    this.tvRedEnvelopeType = tvRedEnvelopeType;
    this.tvRedEnvelopeUnit = tvRedEnvelopeUnit;
    this.viewRedEnvelopeTitlebar = viewRedEnvelopeTitlebar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater drops the root's XML layout params. A caller that later adds
   * getRoot() to a container gets the container's default params unless it supplies its own.
   */
  @NonNull
  public static FragmentGiveRedEnvelopeP2nBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiveRedEnvelopeP2nBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, and parent only guides layout params. The explicit addView below
    // attaches the root when requested, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_give_red_envelope_p2n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views in declaration order and reports only the first one missing. For
   * example, if both sv_content and tv_give are absent, the message names sv_content because it is
   * checked earlier.
   */
  @NonNull
  public static FragmentGiveRedEnvelopeP2nBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the code after this labeled block and skips the constructor call,
    // with id still set to the view just searched for.
    missingId: {
      // Assigning id before every lookup is what lets the error path name the missing view; moving
      // a lookup above its id assignment would report the wrong ID.
      id = R.id.et_red_envelope_amount;
      MoneyEditText etRedEnvelopeAmount = ViewBindings.findChildViewById(rootView, id);
      if (etRedEnvelopeAmount == null) {
        break missingId;
      }

      id = R.id.et_red_envelope_blessing_words;
      EditText etRedEnvelopeBlessingWords = ViewBindings.findChildViewById(rootView, id);
      if (etRedEnvelopeBlessingWords == null) {
        break missingId;
      }

      id = R.id.et_red_envelope_number;
      EditText etRedEnvelopeNumber = ViewBindings.findChildViewById(rootView, id);
      if (etRedEnvelopeNumber == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_cover_selected;
      ImageView ivRedEnvelopeCoverSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopeCoverSelected == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_pin_icon;
      ImageView ivRedEnvelopePinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopePinIcon == null) {
        break missingId;
      }

      id = R.id.ll_red_envelope_type;
      LinearLayout llRedEnvelopeType = ViewBindings.findChildViewById(rootView, id);
      if (llRedEnvelopeType == null) {
        break missingId;
      }

      id = R.id.rl_error_layout;
      RelativeLayout rlErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlErrorLayout == null) {
        break missingId;
      }

      id = R.id.rl_red_envelope_cover_layout;
      RelativeLayout rlRedEnvelopeCoverLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlRedEnvelopeCoverLayout == null) {
        break missingId;
      }

      id = R.id.rl_red_envelope_cover_selected_layout;
      RelativeLayout rlRedEnvelopeCoverSelectedLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlRedEnvelopeCoverSelectedLayout == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_cover_selected_name;
      TextView tvCoverSelectedName = ViewBindings.findChildViewById(rootView, id);
      if (tvCoverSelectedName == null) {
        break missingId;
      }

      id = R.id.tv_error_layout;
      TextView tvErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorLayout == null) {
        break missingId;
      }

      id = R.id.tv_give;
      TextView tvGive = ViewBindings.findChildViewById(rootView, id);
      if (tvGive == null) {
        break missingId;
      }

      id = R.id.tv_give_money;
      TextView tvGiveMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvGiveMoney == null) {
        break missingId;
      }

      id = R.id.tv_person_number;
      TextView tvPersonNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonNumber == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_amount;
      TextView tvRedEnvelopeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeAmount == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_number;
      TextView tvRedEnvelopeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeNumber == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_type;
      TextView tvRedEnvelopeType = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeType == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_unit;
      TextView tvRedEnvelopeUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeUnit == null) {
        break missingId;
      }

      // The included title bar is checked last, so its absence is reported only when every other
      // view was found.
      id = R.id.view_red_envelope_titlebar;
      View viewRedEnvelopeTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (viewRedEnvelopeTitlebar == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates directly to the caller; it does not go
      // through the missingId path below.
      ViewRedEnvelopeTitlebarBinding binding_viewRedEnvelopeTitlebar = ViewRedEnvelopeTitlebarBinding.bind(viewRedEnvelopeTitlebar);
      // The cast to LinearLayout assumes the layout's root type. A tree with any other root throws
      // ClassCastException here, after all lookups have already succeeded.
      return new FragmentGiveRedEnvelopeP2nBinding((LinearLayout) rootView, etRedEnvelopeAmount, etRedEnvelopeBlessingWords, etRedEnvelopeNumber, ivRedEnvelopeCoverSelected, ivRedEnvelopePinIcon, llRedEnvelopeType, rlErrorLayout, rlRedEnvelopeCoverLayout, rlRedEnvelopeCoverSelectedLayout, svContent, tvCoverSelectedName, tvErrorLayout, tvGive, tvGiveMoney, tvPersonNumber, tvRedEnvelopeAmount, tvRedEnvelopeNumber, tvRedEnvelopeType, tvRedEnvelopeUnit, binding_viewRedEnvelopeTitlebar);
    }
    // Resolves the failing numeric ID to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException marks a layout that lacks a required ID, and callers get
    // no partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
