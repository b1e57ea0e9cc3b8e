/*
 * Binds the fragment_my_wallet_red_envelope_records layout, rooted at a RelativeLayout, to three
 * children: a SwipeRefreshLayout, a RecyclerView and a nested ViewRedEnvelopeTitlebarBinding for
 * an included title bar. inflate builds the tree and passes it to bind. bind finds each child by
 * id in order and wraps the title bar's view in its own binding. It throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentMyWalletRedEnvelopeRecordsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwipeRefreshLayout recordsRefreshLayout;

  @NonNull
  public final RecyclerView recyclerRedEnvelopeRecords;

  /**
   * Holds the nested binding object, built in bind from the view found under
   * R.id.view_red_envelope_titlebar, rather than that view itself.
   */
  @NonNull
  public final ViewRedEnvelopeTitlebarBinding viewRedEnvelopeTitlebar;

  private FragmentMyWalletRedEnvelopeRecordsBinding(@NonNull RelativeLayout rootView,
      @NonNull SwipeRefreshLayout recordsRefreshLayout,
      @NonNull RecyclerView recyclerRedEnvelopeRecords,
      @NonNull ViewRedEnvelopeTitlebarBinding viewRedEnvelopeTitlebar) {
    this.rootView = rootView;
    this.recordsRefreshLayout = recordsRefreshLayout;
    this.recyclerRedEnvelopeRecords = recyclerRedEnvelopeRecords;
    this.viewRedEnvelopeTitlebar = viewRedEnvelopeTitlebar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyWalletRedEnvelopeRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind later casts to
    // RelativeLayout; attaching to parent is done separately below.
    View root = inflater.inflate(R.layout.fragment_my_wallet_red_envelope_records, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyWalletRedEnvelopeRecordsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // The three lookups run in field order. If the refresh layout is absent, the error names
    // records_refresh_layout even when the other two are also absent.
    missingId: {
      id = R.id.records_refresh_layout;
      SwipeRefreshLayout recordsRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordsRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_red_envelope_records;
      RecyclerView recyclerRedEnvelopeRecords = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRedEnvelopeRecords == null) {
        break missingId;
      }

      id = R.id.view_red_envelope_titlebar;
      View viewRedEnvelopeTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (viewRedEnvelopeTitlebar == null) {
        break missingId;
      }
      // The nested bind runs only after all three lookups succeeded, so any failure inside it
      // comes after this method's own checks.
      ViewRedEnvelopeTitlebarBinding binding_viewRedEnvelopeTitlebar = ViewRedEnvelopeTitlebarBinding.bind(viewRedEnvelopeTitlebar);

      // The cast throws ClassCastException if the root handed to bind is not a RelativeLayout.
      return new FragmentMyWalletRedEnvelopeRecordsBinding((RelativeLayout) rootView,
          recordsRefreshLayout, recyclerRedEnvelopeRecords, binding_viewRedEnvelopeTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
