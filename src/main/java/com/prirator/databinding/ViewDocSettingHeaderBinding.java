/*
 * Binds an already inflated header by finding its two text views by id; there is no inflate here,
 * so the fragment bindings call bind on the header view they find.
 */
package com.prirator.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prirator.R;

/** Binding for view_doc_setting_header: the volume settings entry and the members entry. */
public final class ViewDocSettingHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivAssistantMemberNum;

  @NonNull
  public final TextView tvSwitcherTitle;

  private ViewDocSettingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ivAssistantMemberNum, @NonNull TextView tvSwitcherTitle) {
    this.rootView = rootView;
    this.ivAssistantMemberNum = ivAssistantMemberNum;
    this.tvSwitcherTitle = tvSwitcherTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDocSettingHeaderBinding bind(@NonNull View rootView) {
    // id moves to each view before its lookup, so the error names the first one missing.
    int id = R.id.iv_assistant_member_num;
    TextView ivAssistantMemberNum = ViewBindings.findChildViewById(rootView, id);
    if (ivAssistantMemberNum != null) {
      id = R.id.tv_switcher_title;
      TextView tvSwitcherTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitcherTitle != null) {
        // The header's root must be a LinearLayout.
        return new ViewDocSettingHeaderBinding((LinearLayout) rootView, ivAssistantMemberNum, tvSwitcherTitle);
      }
    }
    // getResourceName gives the full resource name (package, type and entry) for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
