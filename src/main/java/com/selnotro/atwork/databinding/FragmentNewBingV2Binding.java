/*
 * Holds direct references to the views of the fragment_new_bing_v2 layout so callers can reach
 * each child without repeated lookups. inflate builds the layout from a LayoutInflater and hands
 * its root to bind. bind looks up every required child by resource ID, stops at the first one that
 * is absent, and otherwise passes all of them to the private constructor. Every field is final and
 * set once, and getRoot returns the layout's top RelativeLayout. Callers either call inflate, or
 * call bind on a view tree already inflated from the same layout.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;

/**
 * Implements ViewBinding so generic code can obtain the top view through getRoot. Instances come
 * only from bind, the sole caller of the private constructor, so every public field refers to a
 * view that was actually found.
 */
public final class FragmentNewBingV2Binding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to RelativeLayout; it is kept private and exposed only
   * through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAddLink;

  @NonNull
  public final EditText etAddLink;

  @NonNull
  public final EditText etNewBingContent;

  @NonNull
  public final BingNewVoiceRecordView ivAddVoice;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBingInternalIcon;

  @NonNull
  public final ImageView ivBingSmsIcon;

  @NonNull
  public final ImageView ivBingTelIcon;

  @NonNull
  public final ImageView ivCloseAddLink;

  @NonNull
  public final ImageView ivContentIcon;

  @NonNull
  public final ImageView ivDefaultAvatar;

  /**
   * This field's type is the switch class imported from the ui.component package, while
   * sendToImSwitcher uses a same-named class from com.selnotro.atwork.component. They are distinct
   * classes, so keep the import and the qualified name as they are, or the lookup for one of these
   * fields would expect the other class.
   */
  @NonNull
  public final WorkplusSwitchCompat notifyAgainSwitcher;

  /**
   * Fully qualified because its simple name clashes with the imported switch class. The layout
   * must declare this view with this package's class, otherwise assigning the lookup result in
   * bind throws ClassCastException.
   */
  @NonNull
  public final com.selnotro.atwork.component.WorkplusSwitchCompat sendToImSwitcher;

  @NonNull
  public final TextView textSendBy;

  @NonNull
  public final TextView tvAddAttachment;

  @NonNull
  public final TextView tvAddLink;

  @NonNull
  public final TextView tvAddLinkLabel;

  @NonNull
  public final TextView tvAddVoice;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvRemindAgain;

  /**
   * Bound from the layout ID tv_remind_tip, not tvRemindTip, so searching the layout for the field
   * name will not find it.
   */
  @NonNull
  public final TextView tvRemindTip;

  @NonNull
  public final TextView tvSendInternal;

  @NonNull
  public final TextView tvSendOnTime;

  @NonNull
  public final TextView tvSendSms;

  @NonNull
  public final TextView tvSendTo;

  @NonNull
  public final TextView tvSendToImLabel;

  @NonNull
  public final TextView tvTelNotify;

  @NonNull
  public final View vAddLinkDiver;

  @NonNull
  public final RelativeLayout vAddLinkPop;

  @NonNull
  public final LinearLayout vAdditional;

  @NonNull
  public final LinearLayout vAttachmentLayout;

  @NonNull
  public final ConstraintLayout vBingContent;

  @NonNull
  public final View vDiver;

  @NonNull
  public final LinearLayout vNewBingInternal;

  @NonNull
  public final LinearLayout vNewBingSms;

  @NonNull
  public final LinearLayout vNewBingTel;

  /**
   * Holds the included title bar's binding rather than its view; bind finds the included view by
   * ID and wraps it with TitleBarCommonBinding.bind.
   */
  @NonNull
  public final TitleBarCommonBinding vNewBingTitle;

  @NonNull
  public final LinearLayout vNewBingTypeHeader;

  @NonNull
  public final ConstraintLayout vRemainLayout;

  @NonNull
  public final RelativeLayout vSendBy;

  @NonNull
  public final RelativeLayout vSendOnTime;

  @NonNull
  public final ConstraintLayout vSendTargetView;

  @NonNull
  public final View vSplit;

  /**
   * Private so that bind is the only way to build an instance. It only stores its arguments, in
   * the same order as the field declarations, and does no checks of its own, relying on bind to
   * have found every view.
   */
  private FragmentNewBingV2Binding(@NonNull RelativeLayout rootView, @NonNull TextView btnAddLink,
      @NonNull EditText etAddLink, @NonNull EditText etNewBingContent,
      @NonNull BingNewVoiceRecordView ivAddVoice, @NonNull ImageView ivArrow,
      @NonNull ImageView ivBingInternalIcon, @NonNull ImageView ivBingSmsIcon,
      @NonNull ImageView ivBingTelIcon, @NonNull ImageView ivCloseAddLink,
      @NonNull ImageView ivContentIcon, @NonNull ImageView ivDefaultAvatar,
      @NonNull WorkplusSwitchCompat notifyAgainSwitcher,
      @NonNull com.selnotro.atwork.component.WorkplusSwitchCompat sendToImSwitcher,
      @NonNull TextView textSendBy,
      @NonNull TextView tvAddAttachment, @NonNull TextView tvAddLink,
      @NonNull TextView tvAddLinkLabel, @NonNull TextView tvAddVoice,
      @NonNull TextView tvBottomTip, @NonNull TextView tvRemindAgain, @NonNull TextView tvRemindTip,
      @NonNull TextView tvSendInternal, @NonNull TextView tvSendOnTime,
      @NonNull TextView tvSendSms, @NonNull TextView tvSendTo, @NonNull TextView tvSendToImLabel,
      @NonNull TextView tvTelNotify, @NonNull View vAddLinkDiver,
      @NonNull RelativeLayout vAddLinkPop, @NonNull LinearLayout vAdditional,
      @NonNull LinearLayout vAttachmentLayout, @NonNull ConstraintLayout vBingContent,
      @NonNull View vDiver, @NonNull LinearLayout vNewBingInternal,
      @NonNull LinearLayout vNewBingSms, @NonNull LinearLayout vNewBingTel,
      @NonNull TitleBarCommonBinding vNewBingTitle, @NonNull LinearLayout vNewBingTypeHeader,
      @NonNull ConstraintLayout vRemainLayout, @NonNull RelativeLayout vSendBy,
      @NonNull RelativeLayout vSendOnTime, @NonNull ConstraintLayout vSendTargetView,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.btnAddLink = btnAddLink;
    this.etAddLink = etAddLink;
    this.etNewBingContent = etNewBingContent;
    this.ivAddVoice = ivAddVoice;
    this.ivArrow = ivArrow;
    this.ivBingInternalIcon = ivBingInternalIcon;
    this.ivBingSmsIcon = ivBingSmsIcon;
    this.ivBingTelIcon = ivBingTelIcon;
    this.ivCloseAddLink = ivCloseAddLink;
    this.ivContentIcon = ivContentIcon;
    this.ivDefaultAvatar = ivDefaultAvatar;
    this.notifyAgainSwitcher = notifyAgainSwitcher;
    this.sendToImSwitcher = sendToImSwitcher;
    this.textSendBy = textSendBy;
    this.tvAddAttachment = tvAddAttachment;
    this.tvAddLink = tvAddLink;
    this.tvAddLinkLabel = tvAddLinkLabel;
    this.tvAddVoice = tvAddVoice;
    this.tvBottomTip = tvBottomTip;
    this.tvRemindAgain = tvRemindAgain;
    this.tvRemindTip = tvRemindTip;
    this.tvSendInternal = tvSendInternal;
    this.tvSendOnTime = tvSendOnTime;
    this.tvSendSms = tvSendSms;
    this.tvSendTo = tvSendTo;
    this.tvSendToImLabel = tvSendToImLabel;
    this.tvTelNotify = tvTelNotify;
    this.vAddLinkDiver = vAddLinkDiver;
    this.vAddLinkPop = vAddLinkPop;
    this.vAdditional = vAdditional;
    this.vAttachmentLayout = vAttachmentLayout;
    this.vBingContent = vBingContent;
    this.vDiver = vDiver;
    this.vNewBingInternal = vNewBingInternal;
    this.vNewBingSms = vNewBingSms;
    this.vNewBingTel = vNewBingTel;
    this.vNewBingTitle = vNewBingTitle;
    this.vNewBingTypeHeader = vNewBingTypeHeader;
    this.vRemainLayout = vRemainLayout;
    this.vSendBy = vSendBy;
    this.vSendOnTime = vSendOnTime;
    this.vSendTargetView = vSendTargetView;
    this.vSplit = vSplit;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, which is the top of the inflated
   * layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true it is
   * dereferenced at addView and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentNewBingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than parent, and
    // bind needs that root. When parent is non-null it still supplies the layout parameters for
    // the root.
    View root = inflater.inflate(R.layout.fragment_new_bing_v2, parent, false);
    // Adding the view by hand attaches it just as passing true to inflate would, but root keeps
    // pointing at the new layout instead of at parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // addView runs before bind, so if bind throws, the root has already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be the top view of a fragment_new_bing_v2 tree, whether it came from inflate or
   * was inflated elsewhere. This method inflates nothing; it only finds views that already exist.
   */
  @NonNull
  public static FragmentNewBingV2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path
    // below, with id still holding the ID of the view that was missing. The checks run in field
    // order, so when several views are missing, only the first in this sequence is reported.
    missingId: {
      id = R.id.btnAddLink;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // ID. The result is cast to the declared variable type, so a view of another type under this
      // ID throws ClassCastException instead of taking the break.
      TextView btnAddLink = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLink == null) {
        break missingId;
      }

      id = R.id.etAddLink;
      EditText etAddLink = ViewBindings.findChildViewById(rootView, id);
      if (etAddLink == null) {
        break missingId;
      }

      id = R.id.etNewBingContent;
      EditText etNewBingContent = ViewBindings.findChildViewById(rootView, id);
      if (etNewBingContent == null) {
        break missingId;
      }

      id = R.id.ivAddVoice;
      BingNewVoiceRecordView ivAddVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivAddVoice == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivBingInternalIcon;
      ImageView ivBingInternalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBingInternalIcon == null) {
        break missingId;
      }

      id = R.id.ivBingSmsIcon;
      ImageView ivBingSmsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBingSmsIcon == null) {
        break missingId;
      }

      id = R.id.ivBingTelIcon;
      ImageView ivBingTelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBingTelIcon == null) {
        break missingId;
      }

      id = R.id.ivCloseAddLink;
      ImageView ivCloseAddLink = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseAddLink == null) {
        break missingId;
      }

      id = R.id.ivContentIcon;
      ImageView ivContentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContentIcon == null) {
        break missingId;
      }

      id = R.id.ivDefaultAvatar;
      ImageView ivDefaultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivDefaultAvatar == null) {
        break missingId;
      }

      id = R.id.notifyAgainSwitcher;
      WorkplusSwitchCompat notifyAgainSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (notifyAgainSwitcher == null) {
        break missingId;
      }

      id = R.id.sendToImSwitcher;
      // Same lookup as the others, but the result must be the com.selnotro.atwork.component
      // switch, not the imported one used for notifyAgainSwitcher.
      com.selnotro.atwork.component.WorkplusSwitchCompat sendToImSwitcher =
          ViewBindings.findChildViewById(rootView, id);
      if (sendToImSwitcher == null) {
        break missingId;
      }

      id = R.id.textSendBy;
      TextView textSendBy = ViewBindings.findChildViewById(rootView, id);
      if (textSendBy == null) {
        break missingId;
      }

      id = R.id.tvAddAttachment;
      TextView tvAddAttachment = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAttachment == null) {
        break missingId;
      }

      id = R.id.tvAddLink;
      TextView tvAddLink = ViewBindings.findChildViewById(rootView, id);
      if (tvAddLink == null) {
        break missingId;
      }

      id = R.id.tvAddLinkLabel;
      TextView tvAddLinkLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddLinkLabel == null) {
        break missingId;
      }

      id = R.id.tvAddVoice;
      TextView tvAddVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddVoice == null) {
        break missingId;
      }

      id = R.id.tvBottomTip;
      TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTip == null) {
        break missingId;
      }

      id = R.id.tvRemindAgain;
      TextView tvRemindAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindAgain == null) {
        break missingId;
      }

      // The only lookup whose ID differs from its variable name; renaming the ID in the layout
      // means changing this line and the R.id reference together.
      id = R.id.tv_remind_tip;
      TextView tvRemindTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindTip == null) {
        break missingId;
      }

      id = R.id.tvSendInternal;
      TextView tvSendInternal = ViewBindings.findChildViewById(rootView, id);
      if (tvSendInternal == null) {
        break missingId;
      }

      id = R.id.tvSendOnTime;
      TextView tvSendOnTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSendOnTime == null) {
        break missingId;
      }

      id = R.id.tvSendSms;
      TextView tvSendSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSms == null) {
        break missingId;
      }

      id = R.id.tvSendTo;
      TextView tvSendTo = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTo == null) {
        break missingId;
      }

      id = R.id.tvSendToImLabel;
      TextView tvSendToImLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSendToImLabel == null) {
        break missingId;
      }

      id = R.id.tvTelNotify;
      TextView tvTelNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvTelNotify == null) {
        break missingId;
      }

      id = R.id.vAddLinkDiver;
      View vAddLinkDiver = ViewBindings.findChildViewById(rootView, id);
      if (vAddLinkDiver == null) {
        break missingId;
      }

      id = R.id.vAddLinkPop;
      RelativeLayout vAddLinkPop = ViewBindings.findChildViewById(rootView, id);
      if (vAddLinkPop == null) {
        break missingId;
      }

      id = R.id.vAdditional;
      LinearLayout vAdditional = ViewBindings.findChildViewById(rootView, id);
      if (vAdditional == null) {
        break missingId;
      }

      id = R.id.vAttachmentLayout;
      LinearLayout vAttachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (vAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.vBingContent;
      ConstraintLayout vBingContent = ViewBindings.findChildViewById(rootView, id);
      if (vBingContent == null) {
        break missingId;
      }

      id = R.id.vDiver;
      View vDiver = ViewBindings.findChildViewById(rootView, id);
      if (vDiver == null) {
        break missingId;
      }

      id = R.id.vNewBingInternal;
      LinearLayout vNewBingInternal = ViewBindings.findChildViewById(rootView, id);
      if (vNewBingInternal == null) {
        break missingId;
      }

      id = R.id.vNewBingSms;
      LinearLayout vNewBingSms = ViewBindings.findChildViewById(rootView, id);
      if (vNewBingSms == null) {
        break missingId;
      }

      id = R.id.vNewBingTel;
      LinearLayout vNewBingTel = ViewBindings.findChildViewById(rootView, id);
      if (vNewBingTel == null) {
        break missingId;
      }

      id = R.id.vNewBingTitle;
      // Looked up as a plain View because the constructor takes a binding for the title bar, not
      // the view itself.
      View vNewBingTitle = ViewBindings.findChildViewById(rootView, id);
      if (vNewBingTitle == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the binding is built from a view that was found;
      // this wrapper, not the raw view, is what reaches the constructor.
      TitleBarCommonBinding binding_vNewBingTitle = TitleBarCommonBinding.bind(vNewBingTitle);

      id = R.id.vNewBingTypeHeader;
      LinearLayout vNewBingTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (vNewBingTypeHeader == null) {
        break missingId;
      }

      id = R.id.vRemainLayout;
      ConstraintLayout vRemainLayout = ViewBindings.findChildViewById(rootView, id);
      if (vRemainLayout == null) {
        break missingId;
      }

      id = R.id.vSendBy;
      RelativeLayout vSendBy = ViewBindings.findChildViewById(rootView, id);
      if (vSendBy == null) {
        break missingId;
      }

      id = R.id.vSendOnTime;
      RelativeLayout vSendOnTime = ViewBindings.findChildViewById(rootView, id);
      if (vSendOnTime == null) {
        break missingId;
      }

      id = R.id.vSendTargetView;
      ConstraintLayout vSendTargetView = ViewBindings.findChildViewById(rootView, id);
      if (vSendTargetView == null) {
        break missingId;
      }

      id = R.id.vSplit;
      View vSplit = ViewBindings.findChildViewById(rootView, id);
      if (vSplit == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout's top element is a
      // RelativeLayout; any other root type throws ClassCastException here even though all
      // children were found.
      return new FragmentNewBingV2Binding((RelativeLayout) rootView, btnAddLink, etAddLink,
          etNewBingContent, ivAddVoice, ivArrow, ivBingInternalIcon, ivBingSmsIcon, ivBingTelIcon,
          ivCloseAddLink, ivContentIcon, ivDefaultAvatar, notifyAgainSwitcher, sendToImSwitcher,
          textSendBy, tvAddAttachment, tvAddLink, tvAddLinkLabel, tvAddVoice, tvBottomTip,
          tvRemindAgain, tvRemindTip, tvSendInternal, tvSendOnTime, tvSendSms, tvSendTo,
          tvSendToImLabel, tvTelNotify, vAddLinkDiver, vAddLinkPop, vAdditional, vAttachmentLayout,
          vBingContent, vDiver, vNewBingInternal, vNewBingSms, vNewBingTel, binding_vNewBingTitle,
          vNewBingTypeHeader, vRemainLayout, vSendBy, vSendOnTime, vSendTargetView, vSplit);
    }
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.selnotro.atwork:id/vSplit" when vSplit is the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is the ID that failed. For example, a missing etAddLink
    // stops the sequence at its check, skipping all later lookups, and produces "Missing required
    // view with ID: com.selnotro.atwork:id/etAddLink".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
