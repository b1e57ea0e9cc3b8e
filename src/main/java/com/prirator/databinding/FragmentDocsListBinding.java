/*
 * Follows the same pattern for fragment_docs_list: a list and a settings header are found by id,
 * and the header is bound through ViewDocSettingHeaderBinding even though its id is
 * view_switch_layout.
 */
package com.prirator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirator.R;

/** Binding for fragment_docs_list (the "my docs" tab). */
public final class FragmentDocsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMyDoc;

  @NonNull
  public final ViewDocSettingHeaderBinding viewSwitchLayout;

  private FragmentDocsListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMyDoc,
      @NonNull ViewDocSettingHeaderBinding viewSwitchLayout) {
    this.rootView = rootView;
    this.rvMyDoc = rvMyDoc;
    this.viewSwitchLayout = viewSwitchLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent giving only layout parameters; it is added below when asked,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_docs_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocsListBinding bind(@NonNull View rootView) {
    int id = R.id.rv_my_doc;
    RecyclerView rvMyDoc = ViewBindings.findChildViewById(rootView, id);
    if (rvMyDoc != null) {
      id = R.id.view_switch_layout;
      // The view found here is handed to ViewDocSettingHeaderBinding.bind, which needs
      // iv_assistant_member_num and tv_switcher_title inside it.
      View viewSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitchLayout != null) {
        // The root must be a LinearLayout.
        return new FragmentDocsListBinding((LinearLayout) rootView, rvMyDoc,
            ViewDocSettingHeaderBinding.bind(viewSwitchLayout));
      }
    }
    // id names the first lookup that failed, for example view_switch_layout when the list was
    // found but the header was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
