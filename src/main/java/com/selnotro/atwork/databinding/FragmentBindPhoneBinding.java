/*
 * Binds a phone-binding screen layout with a LinearLayout root: two EditTexts, an ImageView, an
 * inner LinearLayout, two TextViews, and an included title bar exposed as its own
 * TitleBarCommonBinding. bind looks up the ids in sequence. For the title bar it finds the plain
 * view and then binds it, so the nested binding is ready when this one is returned. A missing id
 * at any step ends the sequence with a NullPointerException naming that id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binding of res/layout/fragment_bind_phone.xml.
 */
public final class FragmentBindPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivNumDown;

  @NonNull
  public final LinearLayout llCode;

  /**
   * Holds a nested binding object rather than the view itself, built in bind from the view found
   * under title_bind_phone.
   */
  @NonNull
  public final TitleBarCommonBinding titleBindPhone;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvSendSecureCode;

  private FragmentBindPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCode,
      @NonNull EditText etPhone,
      @NonNull ImageView ivNumDown,
      @NonNull LinearLayout llCode,
      @NonNull TitleBarCommonBinding titleBindPhone,
      @NonNull TextView tvNum,
      @NonNull TextView tvSendSecureCode) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivNumDown = ivNumDown;
    this.llCode = llCode;
    this.titleBindPhone = titleBindPhone;
    this.tvNum = tvNum;
    this.tvSendSecureCode = tvSendSecureCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching; addView below does that only when attachToParent is true, and it
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindPhoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_num_down;
      ImageView ivNumDown = ViewBindings.findChildViewById(rootView, id);
      if (ivNumDown == null) {
        break missingId;
      }

      id = R.id.ll_code;
      LinearLayout llCode = ViewBindings.findChildViewById(rootView, id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.title_bind_phone;
      // Looked up as a plain View because the field stores the binding made from it, not the view.
      View titleBindPhone = ViewBindings.findChildViewById(rootView, id);
      if (titleBindPhone == null) {
        break missingId;
      }
      // Runs before tv_num and tv_send_secure_code are searched, so if one of those is missing the
      // title bar binding has already been built and is discarded when the exception is thrown.
      TitleBarCommonBinding binding_titleBindPhone = TitleBarCommonBinding.bind(titleBindPhone);

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_send_secure_code;
      TextView tvSendSecureCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSecureCode == null) {
        break missingId;
      }
      // Passes binding_titleBindPhone, not the raw titleBindPhone view, into the constructor.
      return new FragmentBindPhoneBinding((LinearLayout) rootView, etCode, etPhone, ivNumDown, llCode, binding_titleBindPhone, tvNum, tvSendSecureCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
