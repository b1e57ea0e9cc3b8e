/*
 * Drives the rich-text editor's toolbar icons and rebuilds editor content from a saved JSON
 * message. The toolbar helpers read and write the lit state kept in the editor's styleBtnVmList
 * and swap drawables to match. Restoring parses a title and a "content" array of sections, where
 * each section is a JSON array whose first object's tag decides whether it is text or an image.
 * Image bitmaps are downloaded on a background executor keyed by section index; then, on the main
 * thread, sections are inserted in order at the editor's cursor. The per-tag builders return
 * SpannableStrings styled with the editor's own span classes, and they also set the editor's
 * current foreground colour index.
 */
package com.selnotro.atwork.modules.richtext.helper

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.os.AsyncTask
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.richtext.model.ImageVm
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.getCtxApp
import com.elririx.richeditor.R
import com.elririx.richeditor.RichEditText
import com.elririx.richeditor.model.BlockImageSpanVm
import com.elririx.richeditor.model.RichTextConstant
import com.elririx.richeditor.model.StyleBtnVm
import com.elririx.richeditor.span.BlockImageSpan
import com.elririx.richeditor.span.BoldStyleSpan
import com.elririx.richeditor.span.CustomForegroundColorBlackSpan
import com.elririx.richeditor.span.CustomForegroundColorBlueSpan
import com.elririx.richeditor.span.CustomForegroundColorGraySpan
import com.elririx.richeditor.span.CustomForegroundColorRedSpan
import com.elririx.richeditor.span.ItalicStyleSpan

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object RichUIHelper {


    /**
     * Shows the emoji button in its "open" look: the iconfont glyph with the face mipmap as
     * fallback, 24dp, tinted with the primary text colour.
     */
    fun showIvEmojiOn(view: ImageView) {
        val displayInfo = DisplayInfo().apply {
            this.iconfontRes = IconfontR.string.w6s_skin_icf_chat_toolbar_expression
            this.iconRes = AtworkR.mipmap.icon_burn_face
            this.sizePx = DensityUtil.dip2px(24f)
            this.tintColorInt = ContextCompat.getColor(getCtxApp(), SkinR.color.skin_primary_text)
        }
        ImageDisplayHelper.displayImage(view, displayInfo)
    }

    /**
     * Uses the same iconfont glyph as showIvEmojiOn, but with the keyboard mipmap as fallback and
     * the secondary skin colour as tint.
     */
    fun showIvEmojiClose(view: ImageView) {
        val displayInfo = DisplayInfo().apply {
            this.iconfontRes = IconfontR.string.w6s_skin_icf_chat_toolbar_expression
            this.iconRes = AtworkR.mipmap.icon_burn_keyboard
            this.sizePx = DensityUtil.dip2px(24f)
            this.tintColorInt = ContextCompat.getColor(getCtxApp(), SkinR.color.skin_secondary)
        }
        ImageDisplayHelper.displayImage(view, displayInfo)
    }


    fun richFontColorChange(styleBtnVm: StyleBtnVm,
                            ivBold: ImageView,
                            ivItalic: ImageView,
                            ivStrikeThrough: ImageView,
                            ivFontStyle: ImageView,
                            richEditText: RichEditText) {
        // The type is asserted non-null. Only "italic", "strike_through" and "bold" change a
        // background; any other type leaves all three buttons untouched.
        val type = styleBtnVm.type!!
        if (styleBtnVm.isLight) {
            when {
                "italic" == type -> {
                    ivItalic.setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                }
                "strike_through" == type -> {
                    ivStrikeThrough.setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                }
                "bold" == type -> {
                    ivBold.setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                }
            }
        } else {
            when {
                "italic" == type -> {
                    ivItalic.setBackgroundResource(R.drawable.shape_f0f3f5_radius_8_stroke_1)
                }
                "strike_through" == type -> {
                    ivStrikeThrough.setBackgroundResource(R.drawable.shape_f0f3f5_radius_8_stroke_1)
                }
                "bold" == type -> {
                    ivBold.setBackgroundResource(R.drawable.shape_f0f3f5_radius_8_stroke_1)
                }
            }
        }
        // 是否需要变蓝
        val styleBtnVmList: MutableMap<String, StyleBtnVm> = richEditText.styleBtnVmList
        // The font-style icon turns blue if any of the three style entries is lit. The else branch
        // sets the plain icon for every entry before the first lit one, and the break keeps the
        // blue icon once set. With an empty map, the icon is left as it was.
        for ((key, value) in styleBtnVmList) {
            if (("bold" == key|| "italic" == key || "strike_through" == key) && value.isLight) {
                ivFontStyle.setImageResource(R.mipmap.icon_rich_font_style_blue)
                break
            } else{
                ivFontStyle.setImageResource(R.mipmap.icon_rich_font_style)
            }
        }


    }



    /**
     * Collects the keys of the bold, italic and strike-through entries that are lit, in the map's
     * iteration order. Returns an empty list when none are lit.
     */
    fun modifyStyleVm(richEditText: RichEditText):ArrayList<String>{
        val typeAlreadyListLight = arrayListOf<String>()
         // 是否需要变蓝
        val styleBtnVmList : MutableMap<String, StyleBtnVm> = richEditText.styleBtnVmList
        for ((key, value) in styleBtnVmList) {
            // 需要变蓝了，那么需要告诉面板  或者展示给用户
            if (("bold" == key|| "italic" == key || "strike_through" == key) && value.isLight) {
                typeAlreadyListLight.add(key)
            }
        }
        return typeAlreadyListLight
    }


    /**
     * GONE, rather than INVISIBLE, removes both panels from layout so they take no space.
     */
    fun closeFontStyleAndColorView(llRichFontStyle: LinearLayout, llRichFontColorStyle: LinearLayout) {
        llRichFontStyle.visibility = View.GONE
        llRichFontColorStyle.visibility = View.GONE
    }


    /**
     * The hasContent parameter is not read here; only the title's focus picks which bottom bar is
     * visible.
     */
    fun handleBottomBtnAvailable(etTitle: EditText,
                                 hasContent: Boolean, llBottomDisable: LinearLayout,
                                 llBottomEnable: LinearLayout, ivEmoticons: ImageView) {
        // 标题获取焦点 那么底部要为不可聚焦色值
        if (etTitle.isFocused) {
            llBottomDisable.visibility = View.VISIBLE
            llBottomEnable.visibility = View.GONE
            // While the title has focus, the emoji button is also reset to its open look.
            showIvEmojiOn(ivEmoticons)
        } else {
            llBottomEnable.visibility = View.VISIBLE
            llBottomDisable.visibility = View.GONE
        }
    }

    /**
     * Appends in order, so ivFontColor1 to ivFontColor4 take list positions 0 to 3, which
     * updateTextColorButtonUi indexes directly. Calling this twice on the same list adds each view
     * again.
     */
    fun initForegroundButtons(ivFontColors: ArrayList<ImageView>,
                              ivFontColor1: ImageView,
                              ivFontColor2: ImageView,
                              ivFontColor3: ImageView,
                              ivFontColor4: ImageView) {
        ivFontColors.add(ivFontColor1)
        ivFontColors.add(ivFontColor2)
        ivFontColors.add(ivFontColor3)
        ivFontColors.add(ivFontColor4)
    }

    /**
     * Registers the bold button under the key "bold", the same string the other helpers compare
     * against. The same ImageView is both the icon and the click target.
     */
    fun initBold(richEditText: RichEditText,ivBold: ImageView) {
        // 粗体
        richEditText.initStyleButton(StyleBtnVm.Builder()
            .setType("bold")
            .setIvIcon(ivBold)
            .setIconNormalResId(R.mipmap.icon_bold_normal)
            .setIconLightResId(R.mipmap.icon_bold_light)
            .setClickedView(ivBold)
            .build())
    }

    /**
     * Registers the italic button under the key "italic"; the icon and the click target are the
     * same view.
     */
    fun initItalic(richEditText: RichEditText,ivItalic: ImageView) {
        // 斜体
        richEditText.initStyleButton(StyleBtnVm.Builder()
            .setType("italic")
            .setIvIcon(ivItalic)
            .setIconNormalResId(R.mipmap.icon_italic_normal)
            .setIconLightResId(R.mipmap.icon_italic_light)
            .setClickedView(ivItalic)
            .build())
    }

    /**
     * Registers the strike-through button under the key "strike_through", the same spelling the
     * helpers here match on.
     */
    fun initStrikeThrough(richEditText: RichEditText,ivStrikeThrough:ImageView) {
        // 删除线
        richEditText.initStyleButton(StyleBtnVm.Builder()
            .setType("strike_through")
            .setIvIcon(ivStrikeThrough)
            .setIconNormalResId(R.mipmap.icon_strikethrough_normal)
            .setIconLightResId(R.mipmap.icon_strikethrough_light)
            .setClickedView(ivStrikeThrough)
            .build())
    }





    fun initForegroundColors(richEditText: RichEditText) {
        // 初始化文本前景色按钮列表
        val foregroundButtons:ArrayList<StyleBtnVm> = java.util.ArrayList()
        // The post-increment gives the first colour type position 0 and the next ones 1, 2, …,
        // following the order of RichTextConstant.foregroundColorRichTypes.
        var i = 0
        for (type in RichTextConstant.foregroundColorRichTypes) {
            foregroundButtons.add(StyleBtnVm.Builder()
                .setType(type)
                .setForegroundColorPos(i++)
                .build())
        }
        richEditText.initStyleForegroundColors(foregroundButtons)
    }




    /**
     * First resets every colour button to the unselected background, then highlights the one at
     * position. Positions 0 to 3 map to the black, blue, red and grey icons. Any other position
     * leaves all buttons unselected and the font-colour icon unchanged.
     */
    fun updateTextColorButtonUi(position: Int, ivFontColors: ArrayList<ImageView>, ivFontColor: ImageView) {
        for (colorButton in ivFontColors) {
            colorButton.setBackgroundResource(R.drawable.shape_f0f3f5_radius_8_stroke_1)
        }

        when (position) {
            0 -> {
                // Indexing ivFontColors by position requires the list to hold at least position+1
                // views; initForegroundButtons fills four.
                ivFontColors[position].setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                ivFontColor.setImageResource(R.mipmap.icon_font_color_black)
            }
            1 -> {
                ivFontColors[position].setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                ivFontColor.setImageResource(R.mipmap.icon_font_color_blue)
            }
            2 -> {
                ivFontColors[position].setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                ivFontColor.setImageResource(R.mipmap.icon_font_color_red)
            }
            3 -> {
                ivFontColors[position].setBackgroundResource(R.drawable.shape_3366ff_radius_8_stroke_1)
                ivFontColor.setImageResource(R.mipmap.icon_font_color_grey)
            }
            else -> {

            }
        }
    }

    /**
     * Every entry, including colour entries, is first marked not lit. Each style entry (bold,
     * italic, strike-through) is then marked lit just before its key goes to
     * toggleStyleFromClickBtn, so the toggle always starts from the lit state.
     */
    fun resetStyleVm(richEditText: RichEditText) {
        val styleBtnVmList = richEditText.styleBtnVmList
        for ((key, value) in styleBtnVmList) {
            // 仅仅更新 style 类型
            value.isLight = false
            if ("bold" == key|| "italic" == key || "strike_through" == key) {
                value.isLight = true
                richEditText.richUtils.toggleStyleFromClickBtn(key)
            }
        }
        // Sets colour index 0, the same index used for "default" and unknown colours when
        // restoring.
        richEditText.modifyForegroundTextColor(0)
    }

    /**
     * Spans cover 0 to text.length, so if the SpannableString has a trailing newline beyond text,
     * that newline stays unstyled. A missing key reads as false through optBoolean.
     */
    fun setFontStyle(spannableString: SpannableString, text:String,styleObject: JSONObject) {
        val lineThrough = styleObject.optBoolean("lineThrough")
        val bold = styleObject.optBoolean("bold")
        val italic = styleObject.optBoolean("italic")
        if (lineThrough) {
            spannableString.setSpan(StrikethroughSpan(), 0,
                text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (bold) {
            spannableString.setSpan(BoldStyleSpan(), 0,
                text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (italic) {
            spannableString.setSpan(ItalicStyleSpan(), 0,
                text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Like setFontStyle, but over a caller-given [startPos, endPos) range, and it also supports
     * "underline".
     */
    fun setFontStyleV2(spannableString: SpannableString, styleObject: JSONObject,startPos:Int,endPos:Int) {
        val lineThrough = styleObject.optBoolean("lineThrough")
        val bold = styleObject.optBoolean("bold")
        val italic = styleObject.optBoolean("italic")
        val underLine = styleObject.optBoolean("underline")
        // SPAN_INCLUSIVE_EXCLUSIVE makes text typed at the span's start join the span, while text
        // typed at its end does not.
        if (lineThrough) {
            spannableString.setSpan(StrikethroughSpan(), startPos,
                endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (bold) {
            spannableString.setSpan(BoldStyleSpan(), startPos,
                endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (italic) {
            spannableString.setSpan(ItalicStyleSpan(), startPos,
                endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if(underLine){
            spannableString.setSpan(UnderlineSpan(), startPos,endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * range 是[)模式
     */
    fun setRichTextSpanByColor(colorDesc: String, spannableString: SpannableString, startPos:Int, endPos:Int) {
        // The primary text colour is both the initial value and the "default" result, so an
        // unknown colorDesc also ends up with it. For example, "red" with startPos 2 and endPos 5
        // colours characters 2, 3 and 4.
        var lightColor = SkinR.color.skin_primary_text
        when (colorDesc) {
            "blue" -> {
                lightColor = SkinR.color.skin_secondary
            }
            "red" -> {
                lightColor = ComponentR.color.skin_color_ff3535
            }
            "grey" -> {
                lightColor =  SkinR.color.skin_secondary_text
            }
            "default" -> {
                lightColor = SkinR.color.skin_primary_text
            }
        }
        spannableString.setSpan(ForegroundColorSpan(SkinThemeResource.getColor(getCtxApp(),lightColor)),
            startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }


    /**
     * Builds one text run. When isLastText is true, a newline is appended so the section ends its
     * line. For example, text "hi" becomes "hi\n" (length 3), but the colour and style spans cover
     * only indices 0 to 2.
     */
    private fun restoreRichTextTagView(jsonObject: JSONObject, richEditText: RichEditText, isLastText: Boolean): SpannableString {
        val text = jsonObject.optString("text")
        val styleObject = jsonObject.optJSONObject("style")
        val appendText = if (isLastText) "\n" else ""
        val spannableString = SpannableString(text + appendText)

        if (styleObject != null) {
            val color = styleObject.optString("color")
            setRestoreRichTextSpanByColor(color, spannableString, text, richEditText)
            setFontStyle(spannableString, text, styleObject)
        }

        return spannableString
    }

    /**
     * Sets colour index 0 on the editor, then builds the run from the href value (the "text" field
     * is read but not displayed). The black span covers the whole string, including any appended
     * newline.
     */
    private fun restoreRichTextTagHrefView(jsonObject: JSONObject, richEditText: RichEditText, isLastText: Boolean): SpannableString {
        val photoSize = 0
        richEditText.modifyForegroundTextColor(photoSize)

        val text = jsonObject.optString("text")
        val href = jsonObject.optString("href")

        val appendText = if (isLastText) "\n" else ""

        val spannableString = SpannableString(href + appendText)

        val start = 0
        val end = spannableString.length
        val blackSpan = CustomForegroundColorBlackSpan(SkinThemeResource.getColor(getCtxApp(),
            SkinR.color.skin_primary_text))
        spannableString.setSpan(blackSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    private fun restoreRichTextTagAtView(jsonObject: JSONObject, richEditText: RichEditText, isLastText: Boolean): SpannableString {
        //TODO 前台颜色的枚举
        val photoSize = 1
        // Sets colour index 1, the index that the "blue" restore branch also uses.
        richEditText.modifyForegroundTextColor(photoSize)

        val style = jsonObject.optString("name")
        val userId = jsonObject.optString("user_id")

        var text = "@$style"+ "\u00a0"
        val appendText = if (isLastText) "\n" else ""
        text += appendText
        val spannableString = SpannableString(text)

        val start = 0
        val end = text.length
        val atSpan = CustomForegroundColorBlueSpan(SkinThemeResource.getColor(getCtxApp(),
            SkinR.color.skin_secondary))
        spannableString.setSpan(atSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    /**
     * Maps the colour name to the editor's colour index and a matching span: blue to 1, red to 2,
     * grey to 3, and "default" or anything else to 0. Each span covers only the text length, not
     * any appended newline.
     */
    private fun setRestoreRichTextSpanByColor(color: String, spannableString: SpannableString, text: String, richEditText: RichEditText) {
        when (color) {
            "blue" -> {
                richEditText.modifyForegroundTextColor(1)
                val blueSpan = CustomForegroundColorBlueSpan(SkinThemeResource.getColor(getCtxApp(), SkinR.color.skin_secondary))
                spannableString.setSpan(blueSpan,
                    0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            "red" -> {
                richEditText.modifyForegroundTextColor(2)
                val redSpan = CustomForegroundColorRedSpan(SkinThemeResource.getColor(getCtxApp(), ComponentR.color.skin_color_ff3535))
                spannableString.setSpan(redSpan,
                    0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            "grey" -> {
                richEditText.modifyForegroundTextColor(3)
                val graySpan = CustomForegroundColorGraySpan(SkinThemeResource.getColor(getCtxApp(), SkinR.color.skin_secondary_text))
                spannableString.setSpan(graySpan,
                    0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            "default" -> {
                richEditText.modifyForegroundTextColor(0)
                val blackSpan = CustomForegroundColorBlackSpan(SkinThemeResource.getColor(getCtxApp(), SkinR.color.skin_primary_text))
                spannableString.setSpan(blackSpan,
                    0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            else -> {
                richEditText.modifyForegroundTextColor(0)
                val blackSpan = CustomForegroundColorBlackSpan(SkinThemeResource.getColor(getCtxApp(), SkinR.color.skin_primary_text))
                spannableString.setSpan(blackSpan,
                    0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }



    /**
     * restore
     */

    fun restoreRichTextByUndoMessage(content: String, etTitle: EditText, richEditText: RichEditText) {
        // The JSONObject constructor throws JSONException on malformed content. A missing "title"
        // reads as an empty string, and a missing "content" array skips the body restore.
        val jsonObject = JSONObject(content)
        val title = jsonObject.optString("title")
        restoreTitleByUndoMessage(title, etTitle)

        val contentArray = jsonObject.optJSONArray("content")

        contentArray?.let {
            restoreContentByUndoMessage(contentArray, richEditText)
        }
    }

    private fun restoreTitleByUndoMessage(title: String, etTitle: EditText) {
        etTitle.setText(title)
    }

    private fun restoreContentByUndoMessage(jsonArray: JSONArray, richEditText: RichEditText) {
        // Maps a section index to its downloaded bitmap. Sections whose download threw IOException
        // get no entry, so they are restored with a null bitmap.
        val bitmapHashMap: HashMap<Int, Bitmap> = HashMap()
        @SuppressLint("StaticFieldLeak")
        object : AsyncTask<Void, Void, HashMap<Int,Bitmap> >() {
            // Runs on the executor thread and only fetches images. Text is inserted later in
            // onPostExecute, which AsyncTask runs on the main thread.
            override fun doInBackground(vararg params: Void?): HashMap<Int,Bitmap> {
                var i = 0
                val length = jsonArray.length()
                while (i < length) {
                    synchronized(this) {
                        val sectionJSONArray = jsonArray.optJSONArray(i)
                        // Only the first object of each section is checked, so a section counts as
                        // an image section when its first tag is "img".
                        val jsonObject = sectionJSONArray.optJSONObject(0)
                        val tag = jsonObject.optString("tag")
                        if (tag == "img") {
                            //图像
                            val mediaPath = jsonObject.optString("media_id")
                            // The media_id is turned into a URL through ImageCacheHelper, and the
                            // stream is decoded into a Bitmap stored under the section index i.
                            val resizeImgUrl = ImageCacheHelper.getMediaUrl(mediaPath)
                            try {
                                val url = URL(resizeImgUrl)
                                val connection = url.openConnection() as HttpURLConnection
                                connection.doInput = true
                                connection.connect()
                                val input = connection.inputStream
                                val bitmap = BitmapFactory.decodeStream(input)
                                bitmapHashMap[i] = bitmap
                                input.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        i++
                    }
                }
                return bitmapHashMap
            }

            // Walks the sections in index order and inserts each one at the editor's current
            // cursor, which moves forward after every insert. This keeps the restored content in
            // JSON order.
            override fun onPostExecute(result: HashMap<Int,Bitmap>) {
                super.onPostExecute(result)

                val length = jsonArray.length()

                for (i in 0 until length) {
                    synchronized(this) {
                        val sectionJSONArray = jsonArray.optJSONArray(i)
                        restoreSectionByUndoMessage(sectionJSONArray, richEditText,
                            result, i)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Here index is the section's position in the outer array, used to look up its bitmap. When
     * the first object is not an image, every object is a text run, and only the last one (i ==
     * length-1) gets the trailing newline.
     */
    private fun restoreSectionByUndoMessage(jsonArray: JSONArray, richEditText: RichEditText, bitmapHashMap: HashMap<Int, Bitmap>, index:Int) {
        val length = jsonArray.length()

        for (i in 0 until length) {
            val jsonObject = jsonArray.optJSONObject(i)
            if (jsonArray.optJSONObject(0).optString("tag") != "img") {
                val isLastText = i == jsonArray.length() - 1
                handleRestoreTextByUndoMessage(jsonObject,
                    richEditText, isLastText)
            } else{
                // Image sections pass the bitmap downloaded for this section, or null when there
                // is none.
                if (bitmapHashMap[index] != null) {
                    handleRestoreImgByUndoMessage(jsonObject,
                        richEditText, bitmapHashMap[index])
                } else {
                    handleRestoreImgByUndoMessage(jsonObject,
                        richEditText, null)
                }
            }
        }
    }

    /**
     * Tags other than "text", "a" and "at" build no SpannableString here.
     */
    private fun handleRestoreTextByUndoMessage(jsonObject: JSONObject, richEditText: RichEditText, isLastText: Boolean) {
        val tag = jsonObject.optString("tag")
        var spannableString:SpannableString? = null
        when (tag) {
            "text" -> {
                spannableString = restoreRichTextTagView(jsonObject, richEditText, isLastText)
            }
            "a" -> {
                spannableString = restoreRichTextTagHrefView(jsonObject, richEditText, isLastText)
            }
            "at" -> {
                spannableString = restoreRichTextTagAtView(jsonObject, richEditText, isLastText)
            }
        }

        val where = richEditText.selectionStart
        val editable = richEditText.editableText
        // A cursor inside the text inserts there and moves the cursor past the insert. For
        // example, with length 10 and cursor 3, a 4-character run goes in at 3 and the cursor
        // moves to 7. A cursor at the end (10) or negative falls to append, and the cursor moves
        // to the new end.
        if (where >= 0 && where < editable.length) {
            editable.insert(where, spannableString)
            richEditText.setSelection(where + spannableString!!.length)
        } else {
            editable.append(spannableString)
            richEditText.setSelection(editable.length)
        }
    }

    private fun handleRestoreImgByUndoMessage(jsonObject: JSONObject, richEditText: RichEditText, bitmap:Bitmap?) {
        // Missing numeric fields read as 0 and missing strings as an empty string, through the opt
        // accessors.
        val imageVm = ImageVm()
        imageVm.isGif = jsonObject.optBoolean("is_gif")
        imageVm.size = jsonObject.optLong("size")
        imageVm.width = jsonObject.optInt("width")
        imageVm.height = jsonObject.optInt("height")
        imageVm.thumbnailId  = jsonObject.optString("thumbnail_id")
        imageVm.mediaId  = jsonObject.optString("media_id")
        imageVm.originalMediaId = jsonObject.optString("original_media_id")

        // The stored width and height are turned into the editor's display size; the pair's first
        // and second values become the span's width and height.
        val sizePair = RichFuncHelper.richEditorImgSize(imageVm.width, imageVm.height)
        val blockImageSpanVm = BlockImageSpanVm(imageVm, sizePair.first, sizePair.second)
        // Marks the span as restored from a saved message rather than newly picked.
        blockImageSpanVm.isFromDraft = true
        val mediaUrl = ImageCacheHelper.getMediaUrl(imageVm.mediaId)
        // The bitmap may be null when no download result exists for this section. The completion
        // callback is left empty.
        richEditText.insertBlockImage(imageVm.path, mediaUrl, blockImageSpanVm, bitmap) { blockImageSpan: BlockImageSpan? ->
        }

        richEditText.requestFocus() //让richEditText获取焦点
    }

}
