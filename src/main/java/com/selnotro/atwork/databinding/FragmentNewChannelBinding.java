/*
 * Holds typed, non-null references to the child views of one layout whose root is a
 * RelativeLayout, so callers reach each child without repeating id lookups. The static bind method
 * is the way to build an instance. It looks up every required child under the given root in a
 * fixed order, stops at the first one it cannot find, and throws with that view's resource name.
 * Otherwise it hands all found views to the private constructor. The child with id title_bar is
 * wrapped in its own TitleBarCommonBinding instead of being kept as a plain View. All fields are
 * final, so a binding keeps the same view references for its whole life.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.NotScrollGridView;

public final class FragmentNewChannelBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etChannelDesc;

  @NonNull
  public final EditText etChannelName;

  /**
   * gridMembers and gridPrivateMembers share a type but are found under different ids, so each
   * points at a separate grid.
   */
  @NonNull
  public final NotScrollGridView gridMembers;

  @NonNull
  public final NotScrollGridView gridPrivateMembers;

  @NonNull
  public final ImageView ivPrivateSelect;

  @NonNull
  public final ImageView ivPublicSelect;

  /**
   * Typed as WorkplusSwitchCompat, so callers get that component's API without a cast.
   */
  @NonNull
  public final WorkplusSwitchCompat ivSwitchBan;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * This is a nested binding, not a View: reach the title bar's children through its own fields
   * and its root view through titleBar.getRoot().
   */
  @NonNull
  public final TitleBarCommonBinding titleBar;

  @NonNull
  public final TextView tvBanDesc;

  @NonNull
  public final MediumBoldTextView tvChannelBanLabel;

  @NonNull
  public final MediumBoldTextView tvChannelDescLabel;

  @NonNull
  public final MediumBoldTextView tvChannelNameLabel;

  @NonNull
  public final MediumBoldTextView tvChannelTypeLabel;

  @NonNull
  public final TextView tvMembers;

  @NonNull
  public final TextView tvMembersUnit;

  @NonNull
  public final TextView tvNewChannel;

  @NonNull
  public final TextView tvPrivateLabel;

  @NonNull
  public final TextView tvPublicLabel;

  /**
   * viewDescLine and viewLine are plain Views, so only the base View API is available on them.
   */
  @NonNull
  public final View viewDescLine;

  @NonNull
  public final View viewLine;

  /**
   * Private, so instances come only from bind. Many parameters share a type, such as eight
   * TextViews, so swapping two of them would still compile but would bind fields to the wrong
   * views. Keep this order in step with the call in bind.
   */
  private FragmentNewChannelBinding(@NonNull RelativeLayout rootView, @NonNull EditText etChannelDesc,
      @NonNull EditText etChannelName, @NonNull NotScrollGridView gridMembers,
      @NonNull NotScrollGridView gridPrivateMembers, @NonNull ImageView ivPrivateSelect,
      @NonNull ImageView ivPublicSelect, @NonNull WorkplusSwitchCompat ivSwitchBan,
      @NonNull ProgressBar pbLoading, @NonNull TitleBarCommonBinding titleBar,
      @NonNull TextView tvBanDesc, @NonNull MediumBoldTextView tvChannelBanLabel,
      @NonNull MediumBoldTextView tvChannelDescLabel,
      @NonNull MediumBoldTextView tvChannelNameLabel,
      @NonNull MediumBoldTextView tvChannelTypeLabel, @NonNull TextView tvMembers,
      @NonNull TextView tvMembersUnit, @NonNull TextView tvNewChannel,
      @NonNull TextView tvPrivateLabel, @NonNull TextView tvPublicLabel, @NonNull View viewDescLine,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.etChannelDesc = etChannelDesc;
    this.etChannelName = etChannelName;
    this.gridMembers = gridMembers;
    this.gridPrivateMembers = gridPrivateMembers;
    this.ivPrivateSelect = ivPrivateSelect;
    this.ivPublicSelect = ivPublicSelect;
    this.ivSwitchBan = ivSwitchBan;
    this.pbLoading = pbLoading;
    this.titleBar = titleBar;
    this.tvBanDesc = tvBanDesc;
    this.tvChannelBanLabel = tvChannelBanLabel;
    this.tvChannelDescLabel = tvChannelDescLabel;
    this.tvChannelNameLabel = tvChannelNameLabel;
    this.tvChannelTypeLabel = tvChannelTypeLabel;
    this.tvMembers = tvMembers;
    this.tvMembersUnit = tvMembersUnit;
    this.tvNewChannel = tvNewChannel;
    this.tvPrivateLabel = tvPrivateLabel;
    this.tvPublicLabel = tvPublicLabel;
    this.viewDescLine = viewDescLine;
    this.viewLine = viewLine;
  }

  /**
   * Returns the same root object that was passed to bind, narrowed to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The rootView must be the layout's root. The lookups search the views below it rather than the
   * root itself, and each lookup must succeed or the method throws.
   */
  @NonNull
  public static FragmentNewChannelBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the first missing view.
    int id;
    // The block ends in a return, so control reaches the throw after the block only through a
    // break, with id holding the failed lookup.
    missingId: {
      id = R.id.etChannelDesc;
      // findChildViewById yields null when no descendant has this id, and that null is the signal
      // that triggers the break.
      EditText etChannelDesc = ViewBindings.findChildViewById(rootView, id);
      if (etChannelDesc == null) {
        break missingId;
      }

      id = R.id.etChannelName;
      EditText etChannelName = ViewBindings.findChildViewById(rootView, id);
      if (etChannelName == null) {
        break missingId;
      }

      id = R.id.gridMembers;
      NotScrollGridView gridMembers = ViewBindings.findChildViewById(rootView, id);
      if (gridMembers == null) {
        break missingId;
      }

      id = R.id.gridPrivateMembers;
      NotScrollGridView gridPrivateMembers = ViewBindings.findChildViewById(rootView, id);
      if (gridPrivateMembers == null) {
        break missingId;
      }

      id = R.id.ivPrivateSelect;
      ImageView ivPrivateSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivateSelect == null) {
        break missingId;
      }

      id = R.id.ivPublicSelect;
      ImageView ivPublicSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPublicSelect == null) {
        break missingId;
      }

      id = R.id.ivSwitchBan;
      WorkplusSwitchCompat ivSwitchBan = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchBan == null) {
        break missingId;
      }

      // Field names do not always match ids: id pb_loading fills pbLoading, and title_bar,
      // view_desc_line and view_line follow the same pattern. Search by the resource id when
      // tracing a view to its layout.
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Looked up as a plain View because it is wrapped in a binding on the next step, not stored
      // directly.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives a null view.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      id = R.id.tvBanDesc;
      TextView tvBanDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBanDesc == null) {
        break missingId;
      }

      id = R.id.tvChannelBanLabel;
      MediumBoldTextView tvChannelBanLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelBanLabel == null) {
        break missingId;
      }

      id = R.id.tvChannelDescLabel;
      MediumBoldTextView tvChannelDescLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelDescLabel == null) {
        break missingId;
      }

      id = R.id.tvChannelNameLabel;
      MediumBoldTextView tvChannelNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelNameLabel == null) {
        break missingId;
      }

      id = R.id.tvChannelTypeLabel;
      MediumBoldTextView tvChannelTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelTypeLabel == null) {
        break missingId;
      }

      id = R.id.tvMembers;
      TextView tvMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvMembers == null) {
        break missingId;
      }

      id = R.id.tvMembersUnit;
      TextView tvMembersUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersUnit == null) {
        break missingId;
      }

      id = R.id.tvNewChannel;
      TextView tvNewChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvNewChannel == null) {
        break missingId;
      }

      id = R.id.tvPrivateLabel;
      TextView tvPrivateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateLabel == null) {
        break missingId;
      }

      id = R.id.tvPublicLabel;
      TextView tvPublicLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicLabel == null) {
        break missingId;
      }

      id = R.id.view_desc_line;
      View viewDescLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDescLine == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast runs only after all 21 lookups have succeeded. A root of another type therefore
      // fails here with a ClassCastException instead of the NullPointerException below.
      return new FragmentNewChannelBinding((RelativeLayout) rootView, etChannelDesc, etChannelName,
          gridMembers, gridPrivateMembers, ivPrivateSelect, ivPublicSelect, ivSwitchBan, pbLoading,
          binding_titleBar, tvBanDesc, tvChannelBanLabel, tvChannelDescLabel, tvChannelNameLabel,
          tvChannelTypeLabel, tvMembers, tvMembersUnit, tvNewChannel, tvPrivateLabel, tvPublicLabel,
          viewDescLine, viewLine);
    }
    // Because every break follows straight after id is assigned, id names the failed view. For
    // example, if etChannelDesc is found but etChannelName is not, id is R.id.etChannelName and
    // the message ends with a name of the form package:id/etChannelName.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups after the failed one never run, so a layout that lacks several of these views
    // reports only the first one in this order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
