/*
 * Holds typed references to the workbench screen's views so callers can use them without repeated
 * lookups. The static bind method is the only way to build an instance. It looks up each required
 * child under a given root in a fixed order and passes them all to the private constructor. The
 * root must be a RelativeLayout, because it is cast and stored both as the root and as rlRoot. If
 * any child is missing, bind throws instead of returning a partial binding, so every public field
 * of a built instance is non-null.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.pullToRefresh.smartRefreshLayout.CustomHeader;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.workbench.component.WorkbenchCustomTextOrIconView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentWorkbenchBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. It is the same object as rlRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWorkbenchGuide;

  /**
   * Not a looked-up child: bind fills this with the root view itself, so it is identical to the
   * object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final SmartRefreshLayout swipeLayout;

  @NonNull
  public final MediumBoldTextView tvWorkbenchTitle;

  @NonNull
  public final CustomHeader vCustomHeader;

  @NonNull
  public final View vFakeStatusbar;

  @NonNull
  public final WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight1;

  @NonNull
  public final WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight2;

  @NonNull
  public final WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight3;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found. It stores references and inflates nothing.
   */
  private FragmentWorkbenchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivWorkbenchGuide, @NonNull RelativeLayout rlRoot,
      @NonNull RelativeLayout rlTop, @NonNull RecyclerView rvCards,
      @NonNull SmartRefreshLayout swipeLayout, @NonNull MediumBoldTextView tvWorkbenchTitle,
      @NonNull CustomHeader vCustomHeader, @NonNull View vFakeStatusbar,
      @NonNull WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight1,
      @NonNull WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight2,
      @NonNull WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight3) {
    this.rootView = rootView;
    this.ivWorkbenchGuide = ivWorkbenchGuide;
    this.rlRoot = rlRoot;
    this.rlTop = rlTop;
    this.rvCards = rvCards;
    this.swipeLayout = swipeLayout;
    this.tvWorkbenchTitle = tvWorkbenchTitle;
    this.vCustomHeader = vCustomHeader;
    this.vFakeStatusbar = vFakeStatusbar;
    this.vWorkbenchCustomTextOrIconViewRight1 = vWorkbenchCustomTextOrIconViewRight1;
    this.vWorkbenchCustomTextOrIconViewRight2 = vWorkbenchCustomTextOrIconViewRight2;
    this.vWorkbenchCustomTextOrIconViewRight3 = vWorkbenchCustomTextOrIconViewRight3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Binds to a root view that is already inflated, so this object only points into an existing
   * tree. Lookups use ViewBindings.findChildViewById, which searches the root's descendants but
   * never the root itself.
   */
  @NonNull
  public static FragmentWorkbenchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is assigned before each lookup, so on break it names the view that failed and the lookups
    // after it never run. For example, if rvCards is absent, the block exits with id equal to
    // R.id.rvCards, and swipeLayout and the later views are not searched.
    missingId: {
      id = R.id.ivWorkbenchGuide;
      ImageView ivWorkbenchGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivWorkbenchGuide == null) {
        break missingId;
      }

      // The root's own id would not be matched by findChildViewById, so the root is cast instead.
      // A root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SmartRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvWorkbenchTitle;
      MediumBoldTextView tvWorkbenchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkbenchTitle == null) {
        break missingId;
      }

      id = R.id.vCustomHeader;
      CustomHeader vCustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (vCustomHeader == null) {
        break missingId;
      }

      id = R.id.vFakeStatusbar;
      View vFakeStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (vFakeStatusbar == null) {
        break missingId;
      }

      id = R.id.vWorkbenchCustomTextOrIconViewRight1;
      WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight1 = ViewBindings.findChildViewById(rootView, id);
      if (vWorkbenchCustomTextOrIconViewRight1 == null) {
        break missingId;
      }

      id = R.id.vWorkbenchCustomTextOrIconViewRight2;
      WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight2 = ViewBindings.findChildViewById(rootView, id);
      if (vWorkbenchCustomTextOrIconViewRight2 == null) {
        break missingId;
      }

      id = R.id.vWorkbenchCustomTextOrIconViewRight3;
      WorkbenchCustomTextOrIconView vWorkbenchCustomTextOrIconViewRight3 = ViewBindings.findChildViewById(rootView, id);
      if (vWorkbenchCustomTextOrIconViewRight3 == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. rootView is cast again for the root field, so
      // root and rlRoot are the same object.
      return new FragmentWorkbenchBinding((RelativeLayout) rootView, ivWorkbenchGuide, rlRoot, rlTop,
          rvCards, swipeLayout, tvWorkbenchTitle, vCustomHeader, vFakeStatusbar,
          vWorkbenchCustomTextOrIconViewRight1, vWorkbenchCustomTextOrIconViewRight2,
          vWorkbenchCustomTextOrIconViewRight3);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry,
    // ending in id/rvCards in the example above. The error then says which layout element is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time, so a missing view fails here and never appears later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
