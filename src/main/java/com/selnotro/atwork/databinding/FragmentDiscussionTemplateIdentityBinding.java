/*
 * Holds typed references to twenty-one child views of the template-identity layout under a
 * ConstraintLayout root: two type-choice ImageViews, two EditTexts, a constraint Group, three more
 * ImageViews, three TextViews, five color-pick Views and five matching core Views. inflate builds
 * the tree and passes it to bind. bind looks the ids up in the order the fields are declared and
 * throws at the first absent one, so no partial binding is returned. Unlike the other bindings of
 * this kind, the root here is a ConstraintLayout, and getRoot is typed to match.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_discussion_template_identity.xml.
 */
public final class FragmentDiscussionTemplateIdentityBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so the layout's top element must remain a
   * ConstraintLayout or the cast in bind fails.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as ImageView despite the cb prefix, so callers get an image view, not a checkable
   * widget; cbTypeText is declared the same way.
   */
  @NonNull
  public final ImageView cbTypeImage;

  @NonNull
  public final ImageView cbTypeText;

  /**
   * EditText, so callers can read and change the color text directly; etTextContent is declared
   * the same way.
   */
  @NonNull
  public final EditText etColor;

  @NonNull
  public final EditText etTextContent;

  /**
   * A ConstraintLayout Group, which is a View placed in the tree, so bind finds it by id like any
   * other child.
   */
  @NonNull
  public final Group groupTextContent;

  @NonNull
  public final ImageView ivImageAdd;

  @NonNull
  public final ImageView ivImageIcon;

  @NonNull
  public final ImageView ivTextContentCancel;

  @NonNull
  public final TextView tvImageType;

  @NonNull
  public final TextView tvLabelColor;

  @NonNull
  public final TextView tvTextType;

  /**
   * vColorPick0 to vColorPick4 pair by index with vColorPickCore0 to vColorPickCore4. All ten are
   * plain Views, so bind accepts any view class under these ids.
   */
  @NonNull
  public final View vColorPick0;

  @NonNull
  public final View vColorPick1;

  @NonNull
  public final View vColorPick2;

  @NonNull
  public final View vColorPick3;

  @NonNull
  public final View vColorPick4;

  @NonNull
  public final View vColorPickCore0;

  @NonNull
  public final View vColorPickCore1;

  @NonNull
  public final View vColorPickCore2;

  @NonNull
  public final View vColorPickCore3;

  @NonNull
  public final View vColorPickCore4;

  /**
   * Private and taking all twenty-one views, so an instance can only come from bind after every
   * lookup has returned non-null.
   */
  private FragmentDiscussionTemplateIdentityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cbTypeImage,
      @NonNull ImageView cbTypeText,
      @NonNull EditText etColor,
      @NonNull EditText etTextContent,
      @NonNull Group groupTextContent,
      @NonNull ImageView ivImageAdd,
      @NonNull ImageView ivImageIcon,
      @NonNull ImageView ivTextContentCancel,
      @NonNull TextView tvImageType,
      @NonNull TextView tvLabelColor,
      @NonNull TextView tvTextType,
      @NonNull View vColorPick0,
      @NonNull View vColorPick1,
      @NonNull View vColorPick2,
      @NonNull View vColorPick3,
      @NonNull View vColorPick4,
      @NonNull View vColorPickCore0,
      @NonNull View vColorPickCore1,
      @NonNull View vColorPickCore2,
      @NonNull View vColorPickCore3,
      @NonNull View vColorPickCore4) {
    this.rootView = rootView;
    this.cbTypeImage = cbTypeImage;
    this.cbTypeText = cbTypeText;
    this.etColor = etColor;
    this.etTextContent = etTextContent;
    this.groupTextContent = groupTextContent;
    this.ivImageAdd = ivImageAdd;
    this.ivImageIcon = ivImageIcon;
    this.ivTextContentCancel = ivTextContentCancel;
    this.tvImageType = tvImageType;
    this.tvLabelColor = tvLabelColor;
    this.tvTextType = tvTextType;
    this.vColorPick0 = vColorPick0;
    this.vColorPick1 = vColorPick1;
    this.vColorPick2 = vColorPick2;
    this.vColorPick3 = vColorPick3;
    this.vColorPick4 = vColorPick4;
    this.vColorPickCore0 = vColorPickCore0;
    this.vColorPickCore1 = vColorPickCore1;
    this.vColorPickCore2 = vColorPickCore2;
    this.vColorPickCore3 = vColorPickCore3;
    this.vColorPickCore4 = vColorPickCore4;
  }

  /**
   * The return type narrows the ViewBinding root to ConstraintLayout, so callers need no cast to
   * use constraint-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionTemplateIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionTemplateIdentityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters; the manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discussion_template_identity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionTemplateIdentityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view. For
    // example, if v_color_pick2 is absent, the twelve lookups before it succeed, the thirteenth
    // breaks and the message names v_color_pick2.
    missingId: {
      id = R.id.cb_type_image;
      ImageView cbTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (cbTypeImage == null) {
        break missingId;
      }

      id = R.id.cb_type_text;
      ImageView cbTypeText = ViewBindings.findChildViewById(rootView, id);
      if (cbTypeText == null) {
        break missingId;
      }

      id = R.id.et_color;
      EditText etColor = ViewBindings.findChildViewById(rootView, id);
      if (etColor == null) {
        break missingId;
      }

      id = R.id.et_text_content;
      EditText etTextContent = ViewBindings.findChildViewById(rootView, id);
      if (etTextContent == null) {
        break missingId;
      }

      id = R.id.group_text_content;
      // The generic lookup result is cast to Group on assignment, so a view of another class under
      // this id throws ClassCastException rather than reporting a missing id.
      Group groupTextContent = ViewBindings.findChildViewById(rootView, id);
      if (groupTextContent == null) {
        break missingId;
      }

      id = R.id.iv_image_add;
      ImageView ivImageAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivImageAdd == null) {
        break missingId;
      }

      id = R.id.iv_image_icon;
      ImageView ivImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivImageIcon == null) {
        break missingId;
      }

      id = R.id.iv_text_content_cancel;
      ImageView ivTextContentCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivTextContentCancel == null) {
        break missingId;
      }

      id = R.id.tv_image_type;
      TextView tvImageType = ViewBindings.findChildViewById(rootView, id);
      if (tvImageType == null) {
        break missingId;
      }

      id = R.id.tv_label_color;
      TextView tvLabelColor = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelColor == null) {
        break missingId;
      }

      id = R.id.tv_text_type;
      TextView tvTextType = ViewBindings.findChildViewById(rootView, id);
      if (tvTextType == null) {
        break missingId;
      }

      // The five pick Views are looked up from index 0 to 4 before any core View, so a gap in the
      // picks is reported before one in the cores.
      id = R.id.v_color_pick0;
      View vColorPick0 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPick0 == null) {
        break missingId;
      }

      id = R.id.v_color_pick1;
      View vColorPick1 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPick1 == null) {
        break missingId;
      }

      id = R.id.v_color_pick2;
      View vColorPick2 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPick2 == null) {
        break missingId;
      }

      id = R.id.v_color_pick3;
      View vColorPick3 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPick3 == null) {
        break missingId;
      }

      id = R.id.v_color_pick4;
      View vColorPick4 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPick4 == null) {
        break missingId;
      }

      id = R.id.v_color_pick_core0;
      View vColorPickCore0 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPickCore0 == null) {
        break missingId;
      }

      id = R.id.v_color_pick_core1;
      View vColorPickCore1 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPickCore1 == null) {
        break missingId;
      }

      id = R.id.v_color_pick_core2;
      View vColorPickCore2 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPickCore2 == null) {
        break missingId;
      }

      id = R.id.v_color_pick_core3;
      View vColorPickCore3 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPickCore3 == null) {
        break missingId;
      }

      id = R.id.v_color_pick_core4;
      View vColorPickCore4 = ViewBindings.findChildViewById(rootView, id);
      if (vColorPickCore4 == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout only after all twenty-one lookups succeed, so a
      // wrongly typed root throws ClassCastException rather than the missing-view error.
      return new FragmentDiscussionTemplateIdentityBinding((ConstraintLayout) rootView, cbTypeImage, cbTypeText, etColor, etTextContent, groupTextContent, ivImageAdd, ivImageIcon, ivTextContentCancel, tvImageType, tvLabelColor, tvTextType, vColorPick0, vColorPick1, vColorPick2, vColorPick3, vColorPick4, vColorPickCore0, vColorPickCore1, vColorPickCore2, vColorPickCore3, vColorPickCore4);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
