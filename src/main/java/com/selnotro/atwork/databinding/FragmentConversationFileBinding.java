/*
 * Gives typed access to the conversation-file fragment layout under a LinearLayout root. The
 * layout holds a search EditText with a clear icon, a no-result container, a RecyclerView for the
 * file list and a shared title bar. inflate defers to bind, which looks the five children up in
 * order, wraps the title-bar view in TitleBarCommonBinding and builds the holder. A missing child
 * aborts bind with a NullPointerException naming its id, so no partly filled holder is created.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_conversation_file.xml.
 */
public final class FragmentConversationFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final ImageView ivIconClear;

  /**
   * bind assigns the ll_no_result lookup to this type, so a view of another class under that id
   * fails there with ClassCastException rather than yielding null.
   */
  @NonNull
  public final LinearLayout llNoResult;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TitleBarCommonBinding titleBar;

  private FragmentConversationFileBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchContent,
      @NonNull ImageView ivIconClear,
      @NonNull LinearLayout llNoResult,
      @NonNull RecyclerView rvFileList,
      @NonNull TitleBarCommonBinding titleBar) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.ivIconClear = ivIconClear;
    this.llNoResult = llNoResult;
    this.rvFileList = rvFileList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conversation_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationFileBinding bind(@NonNull View rootView) {
    int id;
    // On any break id still names the failed lookup; with every view present except title_bar, the
    // message reports title_bar.
    missingId: {
      id = R.id.et_search_content;
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.iv_icon_clear;
      ImageView ivIconClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIconClear == null) {
        break missingId;
      }

      id = R.id.ll_no_result;
      LinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // This nested bind runs only after all five lookups have succeeded.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);
      return new FragmentConversationFileBinding((LinearLayout) rootView, etSearchContent, ivIconClear, llNoResult, rvFileList, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
