/*
 * Wraps the task attachment layout, whose root is a LinearLayout. It exposes an empty-state
 * include binding, the attachment container and a title bar include binding. inflate creates the
 * tree and calls bind, which looks up the three children in order and throws on the first missing
 * one. Both includes are wrapped in their own nested bindings, so their children are reached
 * through those objects.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_task_attachment.xml.
 */
public final class FragmentTaskAttachmentBinding implements ViewBinding {
  /**
   * The LinearLayout root returned by getRoot and searched by bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same empty-state binding type as the popup binding's empty-state field, built here
   * from the view under layout_no_data.
   */
  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final LinearLayout vAttachmentLayout;

  /**
   * A TitleBarCommonBinding from the ui component package, wrapping the view found under
   * v_task_attachment_title.
   */
  @NonNull
  public final TitleBarCommonBinding vTaskAttachmentTitle;

  private FragmentTaskAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCommonNothingBinding layoutNoData,
      @NonNull LinearLayout vAttachmentLayout,
      @NonNull TitleBarCommonBinding vTaskAttachmentTitle) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.vAttachmentLayout = vAttachmentLayout;
    this.vTaskAttachmentTitle = vTaskAttachmentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to shape the root's layout params. The following addView attaches
    // the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_task_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskAttachmentBinding bind(@NonNull View rootView) {
    int id;
    // id holds the current lookup's ID. When a lookup breaks, the error reports that ID, for
    // example v_attachment_layout if only the container is missing.
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // The empty-state include is bound before the container and the title are looked up.
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.v_attachment_layout;
      LinearLayout vAttachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (vAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.v_task_attachment_title;
      View vTaskAttachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTaskAttachmentTitle == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTaskAttachmentTitle = TitleBarCommonBinding.bind(vTaskAttachmentTitle);
      // The root is cast to LinearLayout, which throws ClassCastException if the layout uses
      // another root type.
      return new FragmentTaskAttachmentBinding((LinearLayout) rootView, binding_layoutNoData, vAttachmentLayout, binding_vTaskAttachmentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
