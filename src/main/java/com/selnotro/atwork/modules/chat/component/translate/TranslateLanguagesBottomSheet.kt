/*
 * Shows a bottom sheet of translation languages, flags the one currently chosen for the given
 * setting type, and passes the tapped language's short name to the listener before closing.
 * onViewCreated runs initView and then registerListener. initView works out languageSelected from
 * either defaultLang or a per-session stored name, builds languageList, and marks the matching
 * entry. Only then does it hand that same list to the adapter. The list, the flags and
 * languageSelected all belong to one instance. A restored instance never builds them, because it
 * dismisses first.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.os.Bundle
import android.view.View
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.DialogVoiceTranslateLanguageSheetBottomBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.adapter.TranslateLanguageRecyclerAdapter
import com.selnotro.translate.youdao.TranslateLanguageType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.w6s.ctxApp

/**
 * 支持语种列表
 */
class TranslateLanguagesBottomSheet(
    private val session: Session?,
    private val settingType: String,
    private var defaultLang: String,
    private val listener: OnLanguageSelectListener?
): BottomSheetDialogFragment(R.layout.dialog_voice_translate_language_sheet_bottom) {

    /**
     * Every use of binding is reached from onViewCreated, after the layout passed to the
     * constructor has been inflated.
     */
    private val binding by binding(DialogVoiceTranslateLanguageSheetBottomBinding::bind)

    /**
     * Short name that setLanguageSelected compares with each entry. It stays null when settingType
     * matches no branch of initView, and then no row is flagged.
     */
    private var languageSelected: String? = null
    private lateinit var translateLanguageRecyclerAdapter: TranslateLanguageRecyclerAdapter
    /**
     * Filled by initTranslateLanguageList. The adapter receives this same list object, so the
     * isSelected values written by setLanguageSelected are what it shows.
     */
    private val languageList = ArrayList<TranslateLanguageType>()

    /**
     * Used by the framework when it re-creates the sheet. Such an instance has no session or
     * listener, so it closes itself as soon as its view is restored.
     */
    constructor() : this(null, "", "", null)
    fun interface OnLanguageSelectListener {
        fun onLanguageSelected(shortName: String)
    }

    /**
     * A non-null bundle means the sheet is being restored. Returning right after dismiss() keeps
     * initView and the click handlers from running with the empty values of the no-argument
     * constructor.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        this.initView()
        this.registerListener()
    }

    private fun initView() {
        binding.tvTitle.text = ctxApp.getString(R.string.voice_select_translate_voice_language)
        // The types "SettingTypeVoiceToTextTranslate", "VoiceTranslate",
        // "SettingTypeVoiceTranslateVoice" and "TextTranslate" read the language name stored for
        // this session's identifier and convert it to a short name. The identifier is null when
        // session is null. Every other listed type uses defaultLang unchanged, and any unlisted
        // type leaves languageSelected null.
        when(settingType) {
            "TextMsgTranslate" -> {
                languageSelected = defaultLang
            }
            "SettingTypeVoiceToTextTranslate" -> {
                languageSelected = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionVoiceToTextTranslationName(context, session?.identifier))
            }
            "SettingTypeInputTranslate" -> {
                languageSelected = defaultLang
            }
            "SettingTypeVoiceTranslateVoice" -> {
                languageSelected = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionVoiceToVoiceTranslationName(context, session?.identifier))
            }
            "VoiceTranslate" -> {
                // Reads the same stored voice-to-text name as the
                // "SettingTypeVoiceToTextTranslate" branch, so both types open with the same row
                // flagged.
                languageSelected = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionVoiceToTextTranslationName(context, session?.identifier))
            }
            "SettingTypeMsgVoiceTranslateVoice" -> {
                languageSelected = defaultLang
            }
            "VoiceMsgTranslate" -> {
                languageSelected = defaultLang
            }
            "TextTranslate" -> {
                languageSelected = TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(LoginUserInfo.getInstance().getSessionTextTranslationName(context, session?.identifier))
            }
        }
        // The order is needed: the list must exist and carry its flags before the adapter is built
        // from it. Otherwise the adapter would show an empty or unflagged list.
        initTranslateLanguageList()
        setLanguageSelected()
        translateLanguageRecyclerAdapter = TranslateLanguageRecyclerAdapter(requireContext(),languageList)
        // A tap records the short name, reports it to the listener if there is one, and closes the
        // sheet. With a null listener the tap only closes the sheet.
        translateLanguageRecyclerAdapter.setOnClickEventListener { shortName ->
            languageSelected = shortName
            listener?.onLanguageSelected(shortName)
            dismiss()
        }
        binding.rwLanguageSetting.adapter = translateLanguageRecyclerAdapter
    }

    /**
     * Appends 13 entries in display order. Only Simplified Chinese and Portuguese depend on the
     * SDK type. With MICROSOFT they get "zh-Hans" and "pt-pt", and otherwise "zh-CHS" and "pt".
     */
    private fun initTranslateLanguageList(){
        // Microsoft uses its own short names for some languages
        languageList.add(
            if (TextTranslateSdkType.MICROSOFT == AtworkConfig.TEXT_TRANSLATE_SDK.sdkType) {
                TranslateLanguageType(
                    "简体中文",
                    "简体中文",
                    "zh-Hans",
                    false
                )
            } else {
                TranslateLanguageType(
                    "简体中文",
                    "简体中文",
                    "zh-CHS",
                    false
                )
            }
        )

        languageList.apply {
            add(
                TranslateLanguageType(
                    "英语",
                    "English",
                    "en",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "日文",
                    "日本語",
                    "ja",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "韩文",
                    "한국어",
                    "ko",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "法文",
                    "Français",
                    "fr",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "西班牙文",
                    "Español",
                    "es",
                    false
                )
            )
            add(
                if (TextTranslateSdkType.MICROSOFT == AtworkConfig.TEXT_TRANSLATE_SDK.sdkType) {
                    TranslateLanguageType(
                        "葡萄牙文",
                        "Português",
                        "pt-pt",
                        false
                    )
                } else {
                    TranslateLanguageType(
                        "葡萄牙文",
                        "Português",
                        "pt",
                        false
                    )
                }
            )
            add(
                TranslateLanguageType(
                    "俄文",
                    "русский язык",
                    "ru",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "越南文",
                    "Ngôn ngữ Việt",
                    "vi",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "德文",
                    "Deutsch",
                    "de",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "阿拉伯文",
                    "اللغة العربية",
                    "ar",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "印尼文",
                    "Bahasa Indonesia",
                    "id",
                    false
                )
            )
            add(
                TranslateLanguageType(
                    "意大利文",
                    "italiano",
                    "it",
                    false
                )
            )
        }
    }

    /**
     * The comparison ignores case, so a languageSelected of "EN" flags the "en" entry, and every
     * other entry is set to false. Because the short names differ, at most one entry is flagged. A
     * stored "zh-CHS" matches nothing while the MICROSOFT list is in use.
     */
    private fun setLanguageSelected(){
        languageList.forEachIndexed { index, _ ->

            if (languageSelected.equals(languageList[index].shortName, true)) {
                languageList[index].isSelected = true
            }else{
                languageList[index].isSelected = false
            }
        }
    }

    /**
     * The close icon dismisses without calling the listener, so the caller's language stays as it
     * was.
     */
    private fun registerListener() {
        binding.ivClose.setOnClickListener {
            this@TranslateLanguagesBottomSheet.dismiss()
        }
    }
}
