/*
 * Wraps the fragment_emblem_list layout with typed references to its empty-state container and its
 * RecyclerView. inflate builds the tree and passes it to bind, which finds both views by ID. If
 * either is missing, bind throws and names the first one missing; otherwise it returns an instance
 * whose fields stay fixed for its lifetime.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_emblem_list.xml.
 */
public final class FragmentEmblemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlEmblemEmpty;

  @NonNull
  public final RecyclerView rvEmblemList;

  private FragmentEmblemListBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlEmblemEmpty,
      @NonNull RecyclerView rvEmblemList) {
    this.rootView = rootView;
    this.rlEmblemEmpty = rlEmblemEmpty;
    this.rvEmblemList = rvEmblemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmblemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmblemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation; parent, if given, only shapes the root's layout params. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_emblem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmblemListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the RecyclerView, so if both views are absent the error reports
      // rl_emblem_empty.
      id = R.id.rl_emblem_empty;
      RelativeLayout rlEmblemEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmblemEmpty == null) {
        break missingId;
      }

      id = R.id.rv_emblem_list;
      RecyclerView rvEmblemList = ViewBindings.findChildViewById(rootView, id);
      if (rvEmblemList == null) {
        break missingId;
      }
      return new FragmentEmblemListBinding((LinearLayout) rootView, rlEmblemEmpty, rvEmblemList);
    }
    // id still holds the ID whose lookup failed when control breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
