/*
 * Holds typed references to a LinearLayout-rooted layout's folder-name EditText and its nested
 * title bar binding. The static bind method finds both under the root, throws naming the first
 * missing id, and otherwise builds the binding through the private constructor.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentNewConversationTabFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etFolderName;

  /**
   * A nested binding whose fields expose the title bar's own views.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleView;

  private FragmentNewConversationTabFolderBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etFolderName, @NonNull TitleBarCommonBinding vTitleView) {
    this.rootView = rootView;
    this.etFolderName = etFolderName;
    this.vTitleView = vTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewConversationTabFolderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the first missing view.
    int id;
    missingId: {
      // Looked up before vTitleView, so if both are absent, the error names et_folder_name.
      id = R.id.et_folder_name;
      EditText etFolderName = ViewBindings.findChildViewById(rootView, id);
      if (etFolderName == null) {
        break missingId;
      }

      id = R.id.vTitleView;
      View vTitleView = ViewBindings.findChildViewById(rootView, id);
      if (vTitleView == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never gets null.
      TitleBarCommonBinding binding_vTitleView = TitleBarCommonBinding.bind(vTitleView);

      // The root is cast to LinearLayout only after both lookups succeed.
      return new FragmentNewConversationTabFolderBinding((LinearLayout) rootView, etFolderName,
          binding_vTitleView);
    }
    // Reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
