/*
 * Wraps a view tree whose root is a LinearLayout and holds direct references to three of its
 * children: a RecyclerView, a RelativeLayout and a TextView. The static bind method is the only
 * way to get an instance. It resolves each child by id in a fixed order and passes them to the
 * private constructor, so every public field is set once and is never null afterwards.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentMoreTabsPopLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as LinearLayout instead of
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewMoreTabs;

  @NonNull
  public final RelativeLayout rlMoreTabsTitle;

  @NonNull
  public final TextView tvMoreTabsEdit;

  private FragmentMoreTabsPopLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewMoreTabs, @NonNull RelativeLayout rlMoreTabsTitle,
      @NonNull TextView tvMoreTabsEdit) {
    this.rootView = rootView;
    this.recyclerViewMoreTabs = recyclerViewMoreTabs;
    this.rlMoreTabsTitle = rlMoreTabsTitle;
    this.tvMoreTabsEdit = tvMoreTabsEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreTabsPopLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // The labeled block lets a failed lookup jump past the constructor call straight to the error
    // path, with id still holding the id that was not found. For example, if the RecyclerView is
    // present but rl_more_tabs_title is not, the message names that second id.
    missingId: {
      id = R.id.recycler_view_more_tabs;
      RecyclerView recyclerViewMoreTabs = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMoreTabs == null) {
        break missingId;
      }

      id = R.id.rl_more_tabs_title;
      RelativeLayout rlMoreTabsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlMoreTabsTitle == null) {
        break missingId;
      }

      id = R.id.tv_more_tabs_edit;
      TextView tvMoreTabsEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreTabsEdit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout, even when
      // all three children were found.
      return new FragmentMoreTabsPopLayoutBinding((LinearLayout) rootView, recyclerViewMoreTabs,
          rlMoreTabsTitle, tvMoreTabsEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
