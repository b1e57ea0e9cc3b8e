/*
 * Holds typed references to the work status icon selection layout: a constraint layout, a relative
 * layout, a recycler view and an included title bar. inflate builds the view tree and hands its
 * root to bind, and bind can also be called on a root inflated elsewhere. bind finds each child by
 * ID in a fixed order. It wraps the title bar view in its own binding and throws, naming the first
 * missing ID, if any lookup fails.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_work_status_icon_select.xml.
 */
public final class FragmentWorkStatusIconSelectBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so this layout's root must be of that type or binding
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RecyclerView rvWorkStatusSelect;

  /**
   * Binding for the included title bar rather than the bare view; its own bind runs on the view
   * found under v_title_bar.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBar;

  private FragmentWorkStatusIconSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContent,
      @NonNull RelativeLayout rlRoot,
      @NonNull RecyclerView rvWorkStatusSelect,
      @NonNull TitleBarCommonBinding vTitleBar) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.rlRoot = rlRoot;
    this.rvWorkStatusSelect = rvWorkStatusSelect;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkStatusIconSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkStatusIconSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only lends layout parameters because attachToRoot is false. Passing
    // attachToParent as true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_work_status_icon_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkStatusIconSelectBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is cl_content, rl_root, rv_work_status_select, v_title_bar. Each step
    // writes id first, so the break leaves id on the first view not found. For example, if only
    // rl_root is missing, the exception names rl_root.
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.rl_root;
      RelativeLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.rv_work_status_select;
      RecyclerView rvWorkStatusSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvWorkStatusSelect == null) {
        break missingId;
      }

      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }
      // The title bar's own bind may throw if its required children are absent, after all four
      // lookups here have succeeded.
      TitleBarCommonBinding binding_vTitleBar = TitleBarCommonBinding.bind(vTitleBar);
      return new FragmentWorkStatusIconSelectBinding((LinearLayout) rootView, clContent, rlRoot, rvWorkStatusSelect, binding_vTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
