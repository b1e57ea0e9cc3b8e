/*
 * Gives typed access to the modify-remark layout: a LinearLayout root holding a View, a
 * MaxInputEditText and an included title bar. bind looks these up in that order, wraps the title
 * bar in its own binding and builds the instance only once all three are present. The inflate
 * overloads only create the tree and delegate to bind.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selnotro.atwork.component.MaxInputEditText;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_modify_remark.xml.
 */
public final class FragmentModifyRemarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so whatever view class the layout puts under this ID is accepted.
   */
  @NonNull
  public final View modifyTelCancelBtn;

  @NonNull
  public final MaxInputEditText modifyTelEdit;

  /**
   * A nested binding built from the included bar's root, not the raw View that was found.
   */
  @NonNull
  public final TitleBarCommonBinding modifyTelTitle;

  private FragmentModifyRemarkBinding(@NonNull LinearLayout rootView,
      @NonNull View modifyTelCancelBtn,
      @NonNull MaxInputEditText modifyTelEdit,
      @NonNull TitleBarCommonBinding modifyTelTitle) {
    this.rootView = rootView;
    this.modifyTelCancelBtn = modifyTelCancelBtn;
    this.modifyTelEdit = modifyTelEdit;
    this.modifyTelTitle = modifyTelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModifyRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModifyRemarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflated root is what gets bound; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_modify_remark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModifyRemarkBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view the block is left with id still naming it, and the exception reports that
    // resource name.
    missingId: {
      id = R.id.modify_tel_cancel_btn;
      View modifyTelCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (modifyTelCancelBtn == null) {
        break missingId;
      }

      id = R.id.modify_tel_edit;
      // The generic lookup is cast on assignment, so a view of another class under modify_tel_edit
      // throws ClassCastException here.
      MaxInputEditText modifyTelEdit = ViewBindings.findChildViewById(rootView, id);
      if (modifyTelEdit == null) {
        break missingId;
      }

      id = R.id.modify_tel_title;
      View modifyTelTitle = ViewBindings.findChildViewById(rootView, id);
      if (modifyTelTitle == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_modifyTelTitle = TitleBarCommonBinding.bind(modifyTelTitle);
      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentModifyRemarkBinding((LinearLayout) rootView, modifyTelCancelBtn, modifyTelEdit, binding_modifyTelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
