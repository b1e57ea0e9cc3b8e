/*
 * Wraps the chat input layout's view tree in one object that holds a typed reference to each
 * required control, so callers reach views through fields instead of repeated id lookups. Callers
 * either call inflate, which builds the layout and hands the new root to bind, or pass an existing
 * root straight to bind. bind looks up every required child in a fixed order, wraps the included
 * flag view in its own binding, and passes all references to the private constructor. The first id
 * that cannot be found stops the lookups and is named in a NullPointerException.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.ViewVipVersionFlagBinding;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.PopChatDetailDataHoldingView;
import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * Holds one final reference per required view of view_chat_input; each is set once in the
 * constructor and never reassigned.
 */
public final class ViewChatInputBinding implements ViewBinding {
  /**
   * The top-level view of the layout; the same object is also stored in vRootView and is what
   * getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiconEditText edChatInput;

  @NonNull
  public final W6sIconicImageView ivChatAi;

  @NonNull
  public final FrameLayout ivChatChangeZone;

  @NonNull
  public final W6sIconicImageView ivChatEmoji;

  @NonNull
  public final W6sIconicImageView ivChatMore;

  @NonNull
  public final W6sIconicImageView ivChatRichtext;

  @NonNull
  public final W6sIconicImageView ivChatRichtextDraft;

  @NonNull
  public final W6sIconicImageView ivChatTranslate;

  @NonNull
  public final W6sIconicImageView ivChatVoice;

  @NonNull
  public final W6sIconicImageView ivClose;

  @NonNull
  public final ImageView ivInputClassifiedFlag;

  @NonNull
  public final W6sIconicImageView ivLeftConner;

  @NonNull
  public final W6sIconicImageView ivServiceMenu;

  @NonNull
  public final LinearLayout llEditZone;

  @NonNull
  public final LinearLayout llLeftConner;

  @NonNull
  public final TextView tvBanTip;

  @NonNull
  public final TextView tvChatSend;

  @NonNull
  public final TextView tvRichDraft;

  @NonNull
  public final TextView tvTranslateIndicate;

  @NonNull
  public final TextView tvTranslateOpt;

  @NonNull
  public final TextView tvTranslateResult;

  @NonNull
  public final FrameLayout vChatRichtextZone;

  @NonNull
  public final RelativeLayout vFunctionRoot;

  @NonNull
  public final LinearLayout vFunctionsZone;

  @NonNull
  public final PopChatDetailDataHoldingView vPopChatDetailTextMessageQuoteReference;

  /**
   * Not looked up by id: bind casts the root itself into this field, so this field and getRoot()
   * refer to one view.
   */
  @NonNull
  public final RelativeLayout vRootView;

  @NonNull
  public final RelativeLayout vTranslationZone;

  /**
   * Binding for the included flag layout, built by passing the view found under vip_version_flag
   * to ViewVipVersionFlagBinding.bind rather than keeping the raw view.
   */
  @NonNull
  public final ViewVipVersionFlagBinding vipVersionFlag;

  /**
   * Private, so instances come only from bind, which has already null-checked every view it passes
   * here.
   */
  private ViewChatInputBinding(@NonNull RelativeLayout rootView, @NonNull EmojiconEditText edChatInput,
      @NonNull W6sIconicImageView ivChatAi, @NonNull FrameLayout ivChatChangeZone,
      @NonNull W6sIconicImageView ivChatEmoji, @NonNull W6sIconicImageView ivChatMore,
      @NonNull W6sIconicImageView ivChatRichtext, @NonNull W6sIconicImageView ivChatRichtextDraft,
      @NonNull W6sIconicImageView ivChatTranslate, @NonNull W6sIconicImageView ivChatVoice,
      @NonNull W6sIconicImageView ivClose, @NonNull ImageView ivInputClassifiedFlag,
      @NonNull W6sIconicImageView ivLeftConner, @NonNull W6sIconicImageView ivServiceMenu,
      @NonNull LinearLayout llEditZone, @NonNull LinearLayout llLeftConner, @NonNull TextView tvBanTip,
      @NonNull TextView tvChatSend, @NonNull TextView tvRichDraft, @NonNull TextView tvTranslateIndicate,
      @NonNull TextView tvTranslateOpt, @NonNull TextView tvTranslateResult,
      @NonNull FrameLayout vChatRichtextZone, @NonNull RelativeLayout vFunctionRoot,
      @NonNull LinearLayout vFunctionsZone,
      @NonNull PopChatDetailDataHoldingView vPopChatDetailTextMessageQuoteReference,
      @NonNull RelativeLayout vRootView, @NonNull RelativeLayout vTranslationZone,
      @NonNull ViewVipVersionFlagBinding vipVersionFlag) {
    this.rootView = rootView;
    this.edChatInput = edChatInput;
    this.ivChatAi = ivChatAi;
    this.ivChatChangeZone = ivChatChangeZone;
    this.ivChatEmoji = ivChatEmoji;
    this.ivChatMore = ivChatMore;
    this.ivChatRichtext = ivChatRichtext;
    this.ivChatRichtextDraft = ivChatRichtextDraft;
    this.ivChatTranslate = ivChatTranslate;
    this.ivChatVoice = ivChatVoice;
    this.ivClose = ivClose;
    this.ivInputClassifiedFlag = ivInputClassifiedFlag;
    this.ivLeftConner = ivLeftConner;
    this.ivServiceMenu = ivServiceMenu;
    this.llEditZone = llEditZone;
    this.llLeftConner = llLeftConner;
    this.tvBanTip = tvBanTip;
    this.tvChatSend = tvChatSend;
    this.tvRichDraft = tvRichDraft;
    this.tvTranslateIndicate = tvTranslateIndicate;
    this.tvTranslateOpt = tvTranslateOpt;
    this.tvTranslateResult = tvTranslateResult;
    this.vChatRichtextZone = vChatRichtextZone;
    this.vFunctionRoot = vFunctionRoot;
    this.vFunctionsZone = vFunctionsZone;
    this.vPopChatDetailTextMessageQuoteReference = vPopChatDetailTextMessageQuoteReference;
    this.vRootView = vRootView;
    this.vTranslationZone = vTranslationZone;
    this.vipVersionFlag = vipVersionFlag;
  }

  /**
   * Returns the layout root typed as RelativeLayout, narrowing the View return type of the
   * ViewBinding interface.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates view_chat_input and binds it in one call; parent may be null only when attachToParent
   * is false, because it is dereferenced otherwise.
   */
  @NonNull
  public static ViewChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater build layout params from
    // parent, while the actual add happens below under the caller's flag.
    View root = inflater.inflate(R.layout.view_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a child is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id and returns a binding, or throws
   * NullPointerException naming the first absent id; rootView must be a RelativeLayout or the
   * casts below throw ClassCastException.
   */
  @NonNull
  public static ViewChatInputBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labeled block stands in for nested ifs: each failed check breaks out with id still set
    // to the id just tried, and only a run where every check passes reaches the return inside.
    missingId: {
      id = R.id.ed_chat_input;
      // findChildViewById searches the descendants of rootView for the id and returns null when
      // none matches; the order of lookups decides which id is reported, e.g. if both
      // iv_chat_emoji and tv_chat_send are absent, only iv_chat_emoji is named.
      EmojiconEditText edChatInput = ViewBindings.findChildViewById(rootView, id);
      if (edChatInput == null) {
        break missingId;
      }

      id = R.id.iv_chat_ai;
      W6sIconicImageView ivChatAi = ViewBindings.findChildViewById(rootView, id);
      if (ivChatAi == null) {
        break missingId;
      }

      id = R.id.iv_chat_change_zone;
      FrameLayout ivChatChangeZone = ViewBindings.findChildViewById(rootView, id);
      if (ivChatChangeZone == null) {
        break missingId;
      }

      id = R.id.iv_chat_emoji;
      W6sIconicImageView ivChatEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivChatEmoji == null) {
        break missingId;
      }

      id = R.id.iv_chat_more;
      W6sIconicImageView ivChatMore = ViewBindings.findChildViewById(rootView, id);
      if (ivChatMore == null) {
        break missingId;
      }

      id = R.id.iv_chat_richtext;
      W6sIconicImageView ivChatRichtext = ViewBindings.findChildViewById(rootView, id);
      if (ivChatRichtext == null) {
        break missingId;
      }

      id = R.id.iv_chat_richtext_draft;
      W6sIconicImageView ivChatRichtextDraft = ViewBindings.findChildViewById(rootView, id);
      if (ivChatRichtextDraft == null) {
        break missingId;
      }

      id = R.id.iv_chat_translate;
      W6sIconicImageView ivChatTranslate = ViewBindings.findChildViewById(rootView, id);
      if (ivChatTranslate == null) {
        break missingId;
      }

      id = R.id.iv_chat_voice;
      W6sIconicImageView ivChatVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivChatVoice == null) {
        break missingId;
      }

      id = R.id.ivClose;
      W6sIconicImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_input_classified_flag;
      ImageView ivInputClassifiedFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivInputClassifiedFlag == null) {
        break missingId;
      }

      id = R.id.iv_left_conner;
      W6sIconicImageView ivLeftConner = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftConner == null) {
        break missingId;
      }

      id = R.id.iv_service_menu;
      W6sIconicImageView ivServiceMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceMenu == null) {
        break missingId;
      }

      id = R.id.ll_edit_zone;
      LinearLayout llEditZone = ViewBindings.findChildViewById(rootView, id);
      if (llEditZone == null) {
        break missingId;
      }

      id = R.id.ll_left_conner;
      LinearLayout llLeftConner = ViewBindings.findChildViewById(rootView, id);
      if (llLeftConner == null) {
        break missingId;
      }

      id = R.id.tvBanTip;
      TextView tvBanTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBanTip == null) {
        break missingId;
      }

      id = R.id.tv_chat_send;
      TextView tvChatSend = ViewBindings.findChildViewById(rootView, id);
      if (tvChatSend == null) {
        break missingId;
      }

      id = R.id.tvRichDraft;
      TextView tvRichDraft = ViewBindings.findChildViewById(rootView, id);
      if (tvRichDraft == null) {
        break missingId;
      }

      id = R.id.tv_translate_indicate;
      TextView tvTranslateIndicate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateIndicate == null) {
        break missingId;
      }

      id = R.id.tv_translate_opt;
      TextView tvTranslateOpt = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateOpt == null) {
        break missingId;
      }

      id = R.id.tv_translate_result;
      TextView tvTranslateResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateResult == null) {
        break missingId;
      }

      id = R.id.v_chat_richtext_zone;
      FrameLayout vChatRichtextZone = ViewBindings.findChildViewById(rootView, id);
      if (vChatRichtextZone == null) {
        break missingId;
      }

      id = R.id.v_function_root;
      RelativeLayout vFunctionRoot = ViewBindings.findChildViewById(rootView, id);
      if (vFunctionRoot == null) {
        break missingId;
      }

      id = R.id.v_functions_zone;
      LinearLayout vFunctionsZone = ViewBindings.findChildViewById(rootView, id);
      if (vFunctionsZone == null) {
        break missingId;
      }

      id = R.id.v_pop_chat_detail_text_message_quote_reference;
      PopChatDetailDataHoldingView vPopChatDetailTextMessageQuoteReference = ViewBindings.findChildViewById(rootView, id);
      if (vPopChatDetailTextMessageQuoteReference == null) {
        break missingId;
      }

      // The root doubles as vRootView, so there is no lookup or null check for it and id keeps the
      // value from the previous lookup.
      RelativeLayout vRootView = (RelativeLayout) rootView;

      id = R.id.v_translation_zone;
      RelativeLayout vTranslationZone = ViewBindings.findChildViewById(rootView, id);
      if (vTranslationZone == null) {
        break missingId;
      }

      id = R.id.vip_version_flag;
      // Fetched as a plain View because it is the root of an included layout that is given its own
      // binding next.
      View vipVersionFlag = ViewBindings.findChildViewById(rootView, id);
      if (vipVersionFlag == null) {
        break missingId;
      }
      // Lookups inside the included layout are left to its binding, which is stored in place of
      // the raw view.
      ViewVipVersionFlagBinding binding_vipVersionFlag = ViewVipVersionFlagBinding.bind(vipVersionFlag);

      // Reached only after every lookup succeeded, so each argument meets the constructor's
      // @NonNull contract.
      return new ViewChatInputBinding((RelativeLayout) rootView, edChatInput, ivChatAi,
          ivChatChangeZone, ivChatEmoji, ivChatMore, ivChatRichtext, ivChatRichtextDraft,
          ivChatTranslate, ivChatVoice, ivClose, ivInputClassifiedFlag, ivLeftConner, ivServiceMenu,
          llEditZone, llLeftConner, tvBanTip, tvChatSend, tvRichDraft, tvTranslateIndicate,
          tvTranslateOpt, tvTranslateResult, vChatRichtextZone, vFunctionRoot, vFunctionsZone,
          vPopChatDetailTextMessageQuoteReference, vRootView, vTranslationZone,
          binding_vipVersionFlag);
    }
    // id holds the last value assigned before the break; getResourceName turns it into the
    // package:type/entry form, for example ending in id/iv_chat_emoji, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
