/*
 * Holds typed references to fourteen child views of the note layout under a LinearLayout root: two
 * ImageViews, two LinearLayouts, a ScrollView, a nested title bar binding, four TextViews, two
 * EditTexts and two plain Views. inflate creates the tree and passes it to bind. bind looks the
 * ids up in the order the fields are declared and throws at the first absent one. A returned
 * instance has every field set, and no partial binding is ever produced.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_discussion_note.xml.
 */
public final class FragmentDiscussionNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddQueue;

  @NonNull
  public final ImageView ivCreatorAvatar;

  @NonNull
  public final LinearLayout llNoteDetail;

  @NonNull
  public final LinearLayout llNoteQueue;

  /**
   * A ScrollView found by id among the root's descendants; it is not the binding's root, which
   * stays the outer LinearLayout.
   */
  @NonNull
  public final ScrollView svRoot;

  /**
   * Its binding is built mid-sequence in bind, before the text views are looked up, so a later
   * missing id discards it.
   */
  @NonNull
  public final TitleBarCommonBinding tbDiscussionNote;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvGroupNoteTitle;

  @NonNull
  public final TextView tvLocation;

  /**
   * Typed as EditText despite the tv prefix, so callers get an editable field here; tvNoteRemark
   * is declared the same way.
   */
  @NonNull
  public final EditText tvNoteDetail;

  @NonNull
  public final EditText tvNoteRemark;

  @NonNull
  public final TextView tvTime;

  /**
   * Plain View, so bind accepts any view class under this id and callers need a cast for anything
   * beyond View methods; viewNoteRemark is the same.
   */
  @NonNull
  public final View vAddLayout;

  @NonNull
  public final View viewNoteRemark;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private FragmentDiscussionNoteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAddQueue,
      @NonNull ImageView ivCreatorAvatar,
      @NonNull LinearLayout llNoteDetail,
      @NonNull LinearLayout llNoteQueue,
      @NonNull ScrollView svRoot,
      @NonNull TitleBarCommonBinding tbDiscussionNote,
      @NonNull TextView tvExport,
      @NonNull TextView tvGroupNoteTitle,
      @NonNull TextView tvLocation,
      @NonNull EditText tvNoteDetail,
      @NonNull EditText tvNoteRemark,
      @NonNull TextView tvTime,
      @NonNull View vAddLayout,
      @NonNull View viewNoteRemark) {
    this.rootView = rootView;
    this.ivAddQueue = ivAddQueue;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.llNoteDetail = llNoteDetail;
    this.llNoteQueue = llNoteQueue;
    this.svRoot = svRoot;
    this.tbDiscussionNote = tbDiscussionNote;
    this.tvExport = tvExport;
    this.tvGroupNoteTitle = tvGroupNoteTitle;
    this.tvLocation = tvLocation;
    this.tvNoteDetail = tvNoteDetail;
    this.tvNoteRemark = tvNoteRemark;
    this.tvTime = tvTime;
    this.vAddLayout = vAddLayout;
    this.viewNoteRemark = viewNoteRemark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters; the manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discussion_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionNoteBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup id is set to the view being sought, so a break leaves it pointing at the
    // first missing one. For example, if tv_location is absent, the eight lookups before it
    // succeed, the ninth breaks and the message names tv_location.
    missingId: {
      id = R.id.iv_add_queue;
      ImageView ivAddQueue = ViewBindings.findChildViewById(rootView, id);
      if (ivAddQueue == null) {
        break missingId;
      }

      id = R.id.iv_creator_avatar;
      ImageView ivCreatorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCreatorAvatar == null) {
        break missingId;
      }

      id = R.id.ll_note_detail;
      LinearLayout llNoteDetail = ViewBindings.findChildViewById(rootView, id);
      if (llNoteDetail == null) {
        break missingId;
      }

      id = R.id.ll_note_queue;
      LinearLayout llNoteQueue = ViewBindings.findChildViewById(rootView, id);
      if (llNoteQueue == null) {
        break missingId;
      }

      id = R.id.sv_root;
      ScrollView svRoot = ViewBindings.findChildViewById(rootView, id);
      if (svRoot == null) {
        break missingId;
      }

      id = R.id.tb_discussion_note;
      View tbDiscussionNote = ViewBindings.findChildViewById(rootView, id);
      if (tbDiscussionNote == null) {
        break missingId;
      }
      // Runs as soon as the title bar view is found, before the remaining eight lookups; if one of
      // those fails, this binding is discarded.
      TitleBarCommonBinding binding_tbDiscussionNote = TitleBarCommonBinding.bind(tbDiscussionNote);

      id = R.id.tv_export;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tv_group_note_title;
      TextView tvGroupNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoteTitle == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_note_detail;
      // The generic lookup result is cast to EditText on assignment, so a plain TextView under
      // this id fails with ClassCastException rather than the missing-view error.
      EditText tvNoteDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteDetail == null) {
        break missingId;
      }

      id = R.id.tv_note_remark;
      EditText tvNoteRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteRemark == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.v_add_layout;
      View vAddLayout = ViewBindings.findChildViewById(rootView, id);
      if (vAddLayout == null) {
        break missingId;
      }

      id = R.id.view_note_remark;
      View viewNoteRemark = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteRemark == null) {
        break missingId;
      }
      // The root is cast to LinearLayout only here, after all fourteen lookups, so a root of the
      // wrong class throws ClassCastException.
      return new FragmentDiscussionNoteBinding((LinearLayout) rootView, ivAddQueue, ivCreatorAvatar, llNoteDetail, llNoteQueue, svRoot, binding_tbDiscussionNote, tvExport, tvGroupNoteTitle, tvLocation, tvNoteDetail, tvNoteRemark, tvTime, vAddLayout, viewNoteRemark);
    }
    // Reached only through a break; getResourceName turns the int id into readable text for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
