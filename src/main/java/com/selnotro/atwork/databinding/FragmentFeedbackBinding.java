/*
 * Gives typed access to the views of a feedback form whose root is a RelativeLayout, so callers
 * reach each child without repeated lookups. The static bind method resolves every required child
 * by id under the given root, in a fixed order, and wraps the nested title bar in its own
 * TitleBarCommonBinding. It then passes the root and all found children to the private
 * constructor, and getRoot hands the root back. All fields are final and set once, so a binding
 * always describes the one view tree it was built from.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;

public final class FragmentFeedbackBinding implements ViewBinding {
  /**
   * The view handed to bind, kept only so getRoot can return it; bind casts it to RelativeLayout,
   * which fixes what kind of root this layout must have.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiconEditText feedbackEdit;

  @NonNull
  public final TextView feedbackNumberTv;

  @NonNull
  public final ImageView ivAppAvatar;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llSelectApp;

  @NonNull
  public final RadioButton rbApp;

  @NonNull
  public final RadioButton rbClient;

  @NonNull
  public final RadioGroup rgSelectPlatform;

  @NonNull
  public final LinearLayout rlContent;

  @NonNull
  public final RelativeLayout rlSecondTitle;

  @NonNull
  public final RelativeLayout rlUploadAttachLayout;

  @NonNull
  public final RecyclerView rvAttachments;

  /**
   * Unlike the other fields this is a nested binding rather than a view: it is built from the
   * child with id title, and the title bar's own children are reached through its members.
   */
  @NonNull
  public final TitleBarCommonBinding title;

  @NonNull
  public final MediumBoldTextView tvFeedbackLabel;

  @NonNull
  public final TextView tvSelectApp;

  @NonNull
  public final MediumBoldTextView tvSelectAppLabel;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final MediumBoldTextView tvTopTitle;

  @NonNull
  public final TextView tvUploadNumber;

  @NonNull
  public final MediumBoldTextView uploadTip;

  @NonNull
  public final LinearLayout vAppAvatar;

  @NonNull
  public final RelativeLayout vSelectApp;

  @NonNull
  public final RelativeLayout vSelectPlatform;

  private FragmentFeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull EmojiconEditText feedbackEdit, @NonNull TextView feedbackNumberTv,
      @NonNull ImageView ivAppAvatar, @NonNull View line, @NonNull LinearLayout llSelectApp,
      @NonNull RadioButton rbApp, @NonNull RadioButton rbClient,
      @NonNull RadioGroup rgSelectPlatform, @NonNull LinearLayout rlContent,
      @NonNull RelativeLayout rlSecondTitle, @NonNull RelativeLayout rlUploadAttachLayout,
      @NonNull RecyclerView rvAttachments, @NonNull TitleBarCommonBinding title,
      @NonNull MediumBoldTextView tvFeedbackLabel, @NonNull TextView tvSelectApp,
      @NonNull MediumBoldTextView tvSelectAppLabel, @NonNull TextView tvSend,
      @NonNull MediumBoldTextView tvTopTitle, @NonNull TextView tvUploadNumber,
      @NonNull MediumBoldTextView uploadTip, @NonNull LinearLayout vAppAvatar,
      @NonNull RelativeLayout vSelectApp, @NonNull RelativeLayout vSelectPlatform) {
    this.rootView = rootView;
    this.feedbackEdit = feedbackEdit;
    this.feedbackNumberTv = feedbackNumberTv;
    this.ivAppAvatar = ivAppAvatar;
    this.line = line;
    this.llSelectApp = llSelectApp;
    this.rbApp = rbApp;
    this.rbClient = rbClient;
    this.rgSelectPlatform = rgSelectPlatform;
    this.rlContent = rlContent;
    this.rlSecondTitle = rlSecondTitle;
    this.rlUploadAttachLayout = rlUploadAttachLayout;
    this.rvAttachments = rvAttachments;
    this.title = title;
    this.tvFeedbackLabel = tvFeedbackLabel;
    this.tvSelectApp = tvSelectApp;
    this.tvSelectAppLabel = tvSelectAppLabel;
    this.tvSend = tvSend;
    this.tvTopTitle = tvTopTitle;
    this.tvUploadNumber = tvUploadNumber;
    this.uploadTip = uploadTip;
    this.vAppAvatar = vAppAvatar;
    this.vSelectApp = vSelectApp;
    this.vSelectPlatform = vSelectPlatform;
  }

  /**
   * Returns the exact object passed to bind, not a copy or a lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Each child is found with ViewBindings.findChildViewById, which searches below rootView rather
   * than in the whole window. Children are looked up in the order written, and the first absent
   * one ends the search. For example, if feedback_edit exists but feedback_number_tv does not, id
   * holds R.id.feedback_number_tv when the break fires, the exception names that id, and the ids
   * after it are never checked.
   */
  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id in "id".
    int id;
    // The label lets a single break from any check skip straight past the constructor call to the
    // error path, with no flag or extra branch.
    missingId: {
      // Assigning id before each lookup keeps it pointing at the view currently being sought, so
      // the error message is correct whichever check fails.
      id = R.id.feedback_edit;
      EmojiconEditText feedbackEdit = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEdit == null) {
        break missingId;
      }

      id = R.id.feedback_number_tv;
      TextView feedbackNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackNumberTv == null) {
        break missingId;
      }

      id = R.id.ivAppAvatar;
      ImageView ivAppAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAppAvatar == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llSelectApp;
      LinearLayout llSelectApp = ViewBindings.findChildViewById(rootView, id);
      if (llSelectApp == null) {
        break missingId;
      }

      id = R.id.rbApp;
      RadioButton rbApp = ViewBindings.findChildViewById(rootView, id);
      if (rbApp == null) {
        break missingId;
      }

      id = R.id.rbClient;
      RadioButton rbClient = ViewBindings.findChildViewById(rootView, id);
      if (rbClient == null) {
        break missingId;
      }

      id = R.id.rgSelectPlatform;
      RadioGroup rgSelectPlatform = ViewBindings.findChildViewById(rootView, id);
      if (rgSelectPlatform == null) {
        break missingId;
      }

      id = R.id.rl_content;
      LinearLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_second_title;
      RelativeLayout rlSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlSecondTitle == null) {
        break missingId;
      }

      id = R.id.rl_upload_attach_layout;
      RelativeLayout rlUploadAttachLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadAttachLayout == null) {
        break missingId;
      }

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      // Fetched as a plain View because only its presence is checked here; its type and contents
      // are left to TitleBarCommonBinding.bind on the next step.
      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a real view; its
      // own required children are resolved at this point, before the remaining lookups.
      TitleBarCommonBinding binding_title = TitleBarCommonBinding.bind(title);

      id = R.id.tvFeedbackLabel;
      MediumBoldTextView tvFeedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackLabel == null) {
        break missingId;
      }

      id = R.id.tvSelectApp;
      TextView tvSelectApp = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectApp == null) {
        break missingId;
      }

      id = R.id.tvSelectAppLabel;
      MediumBoldTextView tvSelectAppLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAppLabel == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvTopTitle;
      MediumBoldTextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload_number;
      TextView tvUploadNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadNumber == null) {
        break missingId;
      }

      id = R.id.upload_tip;
      MediumBoldTextView uploadTip = ViewBindings.findChildViewById(rootView, id);
      if (uploadTip == null) {
        break missingId;
      }

      id = R.id.vAppAvatar;
      LinearLayout vAppAvatar = ViewBindings.findChildViewById(rootView, id);
      if (vAppAvatar == null) {
        break missingId;
      }

      id = R.id.vSelectApp;
      RelativeLayout vSelectApp = ViewBindings.findChildViewById(rootView, id);
      if (vSelectApp == null) {
        break missingId;
      }

      id = R.id.vSelectPlatform;
      RelativeLayout vSelectPlatform = ViewBindings.findChildViewById(rootView, id);
      if (vSelectPlatform == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a RelativeLayout fails
      // here with a ClassCastException instead of the missing-view error.
      return new FragmentFeedbackBinding((RelativeLayout) rootView, feedbackEdit, feedbackNumberTv,
          ivAppAvatar, line, llSelectApp, rbApp, rbClient, rgSelectPlatform, rlContent,
          rlSecondTitle, rlUploadAttachLayout, rvAttachments, binding_title, tvFeedbackLabel,
          tvSelectApp, tvSelectAppLabel, tvSend, tvTopTitle, tvUploadNumber, uploadTip, vAppAvatar,
          vSelectApp, vSelectPlatform);
    }
    // Reached only through a break, with id naming the failed lookup; getResourceName turns the
    // numeric id into its readable resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required view; bind has no other failure result and never
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
