/*
 * Wraps the dialog_forward_message view tree in an object whose public final fields point straight
 * at its named child views, so callers never repeat ID lookups. Callers either use one of the two
 * inflate overloads, which both end in bind, or pass an already inflated root to bind. bind checks
 * the required children one by one in a fixed order and stops at the first absent one, so no
 * instance is ever built with a null field. The root view must be a RelativeLayout, because bind
 * casts it to one.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;

public final class DialogForwardMessageBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it with its RelativeLayout
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View diver;

  @NonNull
  public final EmojiconEditText etAdditionMsg;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llMsgPreviewView;

  @NonNull
  public final RelativeLayout rlAvatarListView;

  @NonNull
  public final RelativeLayout rlButtonView;

  @NonNull
  public final RecyclerView rlContacts;

  @NonNull
  public final RelativeLayout rlHeaderView;

  /**
   * Its layout ID is rl_main, unlike the other fields here, whose IDs match the field names
   * exactly.
   */
  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RecyclerView rvSelectContacts;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final MediumBoldTextView tvSendTo;

  @NonNull
  public final View vSplit;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * argument has been found non-null.
   */
  private DialogForwardMessageBinding(@NonNull RelativeLayout rootView, @NonNull View diver,
      @NonNull EmojiconEditText etAdditionMsg, @NonNull ImageView ivArrow, @NonNull ImageView ivBack,
      @NonNull LinearLayout llMsgPreviewView, @NonNull RelativeLayout rlAvatarListView,
      @NonNull RelativeLayout rlButtonView, @NonNull RecyclerView rlContacts,
      @NonNull RelativeLayout rlHeaderView, @NonNull RelativeLayout rlMain,
      @NonNull RecyclerView rvSelectContacts, @NonNull TextView tvCancel,
      @NonNull TextView tvContactName, @NonNull TextView tvSend,
      @NonNull MediumBoldTextView tvSendTo, @NonNull View vSplit) {
    this.rootView = rootView;
    this.diver = diver;
    this.etAdditionMsg = etAdditionMsg;
    this.ivArrow = ivArrow;
    this.ivBack = ivBack;
    this.llMsgPreviewView = llMsgPreviewView;
    this.rlAvatarListView = rlAvatarListView;
    this.rlButtonView = rlButtonView;
    this.rlContacts = rlContacts;
    this.rlHeaderView = rlHeaderView;
    this.rlMain = rlMain;
    this.rvSelectContacts = rvSelectContacts;
    this.tvCancel = tvCancel;
    this.tvContactName = tvContactName;
    this.tvSend = tvSend;
    this.tvSendTo = tvSendTo;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root comes back unattached, and the caller must add it
   * to a container itself.
   */
  @NonNull
  public static DialogForwardMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForwardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the call returns the layout's own root rather
    // than the parent, which is the view that bind needs. The parent, when given, still lets the
    // inflater build layout params for the root.
    View root = inflater.inflate(R.layout.dialog_forward_message, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForwardMessageBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the child that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path after it. Reaching the
    // return inside means all sixteen children were found.
    missingId: {
      id = R.id.diver;
      View diver = ViewBindings.findChildViewById(rootView, id);
      if (diver == null) {
        break missingId;
      }

      id = R.id.etAdditionMsg;
      EmojiconEditText etAdditionMsg = ViewBindings.findChildViewById(rootView, id);
      if (etAdditionMsg == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llMsgPreviewView;
      LinearLayout llMsgPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (llMsgPreviewView == null) {
        break missingId;
      }

      id = R.id.rlAvatarListView;
      RelativeLayout rlAvatarListView = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatarListView == null) {
        break missingId;
      }

      id = R.id.rlButtonView;
      RelativeLayout rlButtonView = ViewBindings.findChildViewById(rootView, id);
      if (rlButtonView == null) {
        break missingId;
      }

      id = R.id.rlContacts;
      RecyclerView rlContacts = ViewBindings.findChildViewById(rootView, id);
      if (rlContacts == null) {
        break missingId;
      }

      id = R.id.rlHeaderView;
      RelativeLayout rlHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (rlHeaderView == null) {
        break missingId;
      }

      id = R.id.rl_main;
      RelativeLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.rvSelectContacts;
      RecyclerView rvSelectContacts = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectContacts == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvSendTo;
      MediumBoldTextView tvSendTo = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTo == null) {
        break missingId;
      }

      id = R.id.vSplit;
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout. That check happens only
      // after every child lookup has succeeded.
      return new DialogForwardMessageBinding((RelativeLayout) rootView, diver, etAdditionMsg,
          ivArrow, ivBack, llMsgPreviewView, rlAvatarListView, rlButtonView, rlContacts,
          rlHeaderView, rlMain, rvSelectContacts, tvCancel, tvContactName, tvSend, tvSendTo,
          vSplit);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. For
    // example, if ivBack is absent, id still holds R.id.ivBack, and that name is what the
    // exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
