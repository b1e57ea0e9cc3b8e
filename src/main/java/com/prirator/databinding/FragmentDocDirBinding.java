/*
 * Inflates fragment_doc_dir or wraps one already inflated, finding the button, the list and the
 * header by id and binding the header through ViewDocSettingHeaderBinding. inflate always goes
 * through bind, which throws when any of these views is missing.
 */
package com.prirator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirator.R;

/** Binding for fragment_doc_dir (a folder of a volume). */
public final class FragmentDocDirBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabDoc;

  @NonNull
  public final RecyclerView rvMyDoc;

  @NonNull
  public final ViewDocSettingHeaderBinding viewSettingHeader;

  private FragmentDocDirBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton fabDoc,
      @NonNull RecyclerView rvMyDoc, @NonNull ViewDocSettingHeaderBinding viewSettingHeader) {
    this.rootView = rootView;
    this.fabDoc = fabDoc;
    this.rvMyDoc = rvMyDoc;
    this.viewSettingHeader = viewSettingHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.fragment_doc_dir, parent, false);
    if (attachToParent) {
      // Adding to the parent is left to this step, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocDirBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a failed lookup it holds that view's id; for example,
    // a layout without rv_my_doc ends with an error naming rv_my_doc.
    int id = R.id.fab_doc;
    FloatingActionButton fabDoc = ViewBindings.findChildViewById(rootView, id);
    if (fabDoc != null) {
      id = R.id.rv_my_doc;
      RecyclerView rvMyDoc = ViewBindings.findChildViewById(rootView, id);
      if (rvMyDoc != null) {
        id = R.id.view_setting_header;
        View viewSettingHeader = ViewBindings.findChildViewById(rootView, id);
        if (viewSettingHeader != null) {
          // The root must be a FrameLayout; the header's own bind can still throw for its child
          // views.
          return new FragmentDocDirBinding((FrameLayout) rootView, fabDoc, rvMyDoc,
              ViewDocSettingHeaderBinding.bind(viewSettingHeader));
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
