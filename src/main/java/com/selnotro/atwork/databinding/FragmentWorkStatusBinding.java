/*
 * Holds typed references to the work status layout: a progress bar, a recycler view, a scroll view
 * and an included title bar. Instances come from inflate, which creates the view tree and
 * delegates to bind, or from calling bind on an existing root. bind looks up every child once in a
 * fixed order. It throws a NullPointerException naming the first ID it cannot find, so it never
 * returns an instance with an unset field.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_work_status.xml.
 */
public final class FragmentWorkStatusBinding implements ViewBinding {
  /**
   * bind casts the root it receives to LinearLayout; a root of a different type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvWorkStatus;

  @NonNull
  public final ScrollView svContent;

  /**
   * Binding of the included title bar, built from the view found under v_title_bar rather than
   * stored as a bare view.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBar;

  private FragmentWorkStatusBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvWorkStatus,
      @NonNull ScrollView svContent,
      @NonNull TitleBarCommonBinding vTitleBar) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.rvWorkStatus = rvWorkStatus;
    this.svContent = svContent;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without
    // attaching. The manual addView below then needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_work_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkStatusBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of the block, id
    // identifies that view. For example, with pb_loading present and rv_work_status absent, the
    // message names rv_work_status.
    missingId: {
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_work_status;
      RecyclerView rvWorkStatus = ViewBindings.findChildViewById(rootView, id);
      if (rvWorkStatus == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitleBar = TitleBarCommonBinding.bind(vTitleBar);
      return new FragmentWorkStatusBinding((LinearLayout) rootView, pbLoading, rvWorkStatus, svContent, binding_vTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
