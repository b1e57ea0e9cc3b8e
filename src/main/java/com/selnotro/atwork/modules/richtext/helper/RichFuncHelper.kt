package com.selnotro.atwork.modules.richtext.helper

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.elririx.richeditor.RichEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.richtext.model.DraftEditorBlock
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.richtext.model.ImageEntity
import com.selnotro.atwork.modules.richtext.utils.maxShowViewWidth
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** Rules of the rich text editor page. */
object RichFuncHelper {

    /** The editor's side paddings together, in dp. */
    private const val EDITOR_HORIZONTAL_PADDING_DP = 32f

    /**
     * The size (width, height) an image of srcWidth x srcHeight pixels is shown at in the editor:
     * as it is when it fits the editor width, else scaled down to that width keeping its shape. An
     * image of unknown size is shown as a square of the editor's default image width.
     */
    @JvmStatic
    fun richEditorImgSize(srcWidth: Int, srcHeight: Int): Pair<Int, Int> {
        val maxWidth = ScreenUtils.getScreenWidth(ctxApp) - DensityUtil.dip2px(EDITOR_HORIZONTAL_PADDING_DP)
        if (srcWidth <= 0 || srcHeight <= 0) {
            val side = minOf(maxWidth, ctxApp.resources.getDimensionPixelSize(com.elririx.richeditor.R.dimen.rich_editor_default_image_width))
            return side to side
        }
        if (srcWidth <= maxWidth) return srcWidth to srcHeight
        return maxWidth to (srcHeight.toLong() * maxWidth / srcWidth).toInt()
    }

    /** Where a mention stands in a paragraph: from its "@" to the space that ends it, inclusive. */
    class AtPosition(private val startPos: Int, private val endPos: Int) {
        fun getStartPos(): Int = startPos
        fun getEndPos(): Int = endPos
    }

    /** A mention: "@", a name without spaces, then a space (a plain or a no-break one). */
    private val AT_PATTERN = Regex("@[^\\s@\u00a0]+[ \u00a0]")

    /**
     * The mentions of a paragraph, in text order: their names, and each one's position with its
     * name.
     */
    @JvmStatic
    fun findAtList(text: String): Pair<List<String>, ArrayList<Pair<AtPosition, String>>> {
        val found = ArrayList<Pair<AtPosition, String>>()
        AT_PATTERN.findAll(text).forEach {
            found.add(AtPosition(it.range.first, it.range.last) to it.value.substring(1).trim())
        }
        return found.map { it.second } to found
    }

    /**
     * The member a mention names (by nickname, else by name): its user id and handle; an empty id
     * and no handle when no member has that name.
     */
    @JvmStatic
    fun findAtUser(members: CopyOnWriteArrayList<DiscussionMember>, atText: String): Pair<String, UserHandleInfo?> {
        val member = members.firstOrNull { it.nickname.isNotEmpty() && it.nickname == atText }
            ?: members.firstOrNull { it.name == atText }
            ?: return "" to null
        val handle = UserHandleInfo().apply {
            userId = member.userId
            domainId = member.domainId
            mAvatar = member.avatar
            mShowName = atText
        }
        return member.userId to handle
    }

    /** The size an image of a rich text is shown at in a chat, and whether it is a long image. */
    class ImageSizeEntity(val imageWith: Float, val imageHeight: Float)

    /** A picture twice as high as wide or more counts as a long one; it is shown cut. */
    private const val LONG_IMAGE_RATIO = 2f

    /**
     * The shown size of a rich text image (its "width" and "height"): as it is when it fits the
     * chat width, else scaled to that width; a long image is cut to a square of the shown width and
     * marked. An image of unknown size is shown as a square third of the chat width.
     */
    @JvmStatic
    fun imageSize(jsonObject: JSONObject): Pair<ImageSizeEntity, Boolean> {
        val width = jsonObject.optInt("width").toFloat()
        val height = jsonObject.optInt("height").toFloat()
        val maxWidth = maxShowViewWidth.toFloat()
        if (width <= 0f || height <= 0f) {
            val side = maxWidth / 3
            return ImageSizeEntity(side, side) to false
        }
        val shownWidth = minOf(width, maxWidth)
        val isLong = height / width >= LONG_IMAGE_RATIO
        val shownHeight = if (isLong) shownWidth else height * shownWidth / width
        return ImageSizeEntity(shownWidth, shownHeight) to isLong
    }

    /** Opens the images of a rich text message in the picture viewer, at the tapped one. */
    @JvmStatic
    fun openImg(context: Context, identityId: String, imageList: List<ImageEntity>) {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        imageList.forEach { image ->
            ImageSwitchInChatActivity.sImageChatMessageList.add(ImageChatMessage().apply {
                mediaId = image.mediaId ?: ""
                fullMediaId = image.fullMediaId ?: ""
                isGif = image.isGif
                width = image.width
                height = image.height
                size = image.size
                from = image.messageAuthorId
            })
        }
        val position = imageList.indexOfFirst { it.mediaId == identityId }.coerceAtLeast(0)
        val intent = Intent(context, ImageSwitchInChatActivity::class.java).putExtra("image_count", position)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Shows a gif image of a rich text (its picture, loaded by media id) with the gif mark. */
    @JvmStatic
    fun showGif(
        context: Context,
        ivTagGif: ImageView,
        tvMark: TextView,
        mediaId: String?,
        identityId: String,
        size: Long,
        width: Int,
        height: Int,
        imageView: ImageView,
    ) {
        ivTagGif.visibility = View.VISIBLE
        tvMark.visibility = View.GONE
        ImageCacheHelper.displayImageByMediaId(mediaId?.ifEmpty { identityId } ?: identityId, imageView, ImageCacheHelper.getImageOptions())
    }

    /** One run of a shown paragraph: its tag ("text", "at", "a") and where it stands in the text. */
    class RichTextRun(val tag: String, val text: String, val start: Int, val end: Int)

    private val RUN_PATTERN = Regex("<(text|at|a)>(.*?)</\\1>", RegexOption.DOT_MATCHES_ALL)

    /** Splits the marked-up paragraph ("<text>..</text><at>..</at><a>..</a>") into its runs. */
    @JvmStatic
    fun generateRichTexts(text: String): List<RichTextRun> {
        val runs = ArrayList<RichTextRun>()
        var position = 0
        RUN_PATTERN.findAll(text).forEach {
            val content = it.groupValues[2]
            runs.add(RichTextRun(it.groupValues[1], content, position, position + content.length))
            position += content.length
        }
        return runs
    }

    /**
     * The paragraph as shown: the runs' texts with each run's style (bold, italic, struck through,
     * colour), mentions in the mention colour and links as links. The i-th run takes the style of
     * the i-th JSON entry.
     */
    @JvmStatic
    fun generateSpans(
        context: Context,
        text: String,
        runs: List<RichTextRun>,
        runJsonList: List<JSONObject>,
        isOrderList: Boolean,
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        runs.forEach { builder.append(it.text) }
        runs.forEachIndexed { index, run ->
            if (run.start == run.end) return@forEachIndexed
            val json = runJsonList.getOrNull(index)
            json?.optJSONObject("style")?.let { style ->
                if (style.optBoolean("bold")) builder.setSpan(StyleSpan(Typeface.BOLD), run.start, run.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (style.optBoolean("italic")) builder.setSpan(StyleSpan(Typeface.ITALIC), run.start, run.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (style.optBoolean("lineThrough")) builder.setSpan(StrikethroughSpan(), run.start, run.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                colorOf(style.optString("color"))?.let {
                    builder.setSpan(ForegroundColorSpan(it), run.start, run.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            when (run.tag) {
                "at" -> builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.skin_secondary)),
                    run.start, run.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                "a" -> builder.setSpan(
                    URLSpan(json?.optString("href")?.takeIf { it.isNotEmpty() } ?: run.text),
                    run.start, run.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    /** The colours of the rich text's "color" names; "default" keeps the view's colour. */
    private fun colorOf(name: String): Int? = when (name) {
        "blue" -> Color.parseColor("#3366FF")
        "red" -> Color.parseColor("#F5222D")
        "grey" -> Color.parseColor("#999999")
        else -> null
    }

    /** One line of text: every run of line breaks becomes a single space. */
    @JvmStatic
    fun replaceSingleOrMultiChangeLine(text: String): String = text.replace(Regex("[\\r\\n]+"), " ")

    /** The colour of a mention ("@name") in the editor. */
    private val MENTION_COLOR = Color.parseColor("#1A98FF")

    /** The space that ends a mention, so the mention stays one piece. */
    private const val MENTION_END = '\u00A0'

    /** The page fills the screen and moves its content up with the keyboard. */
    @JvmStatic
    fun setDialogAttributes(context: Context, dialog: Dialog?) {
        val window = dialog?.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /** The title is bold. */
    @JvmStatic
    fun setTitleTypeface(context: Context, editText: EditText) {
        editText.typeface = Typeface.DEFAULT_BOLD
    }

    /** The content starts in the plain face; its styles come from the style buttons. */
    @JvmStatic
    fun setContentTypeface(context: Context, richEditText: RichEditText) {
        richEditText.typeface = Typeface.DEFAULT
    }

    /** The length of the content as the user sees it: characters (not UTF-16 units), each image counting one. */
    @JvmStatic
    fun richEditLength(text: String): Int {
        val withoutImages = text.replace(RichEditText.IMAGE_PLACEHOLDER, "\u0000")
        return withoutImages.codePointCount(0, withoutImages.length)
    }

    /** Whether text is not empty but holds only spaces and line breaks. */
    @JvmStatic
    fun isSpaceOrEmptyLine(text: String): Boolean = text.isNotEmpty() && text.all { it.isWhitespace() || it == MENTION_END }

    /** A title is one line: its line breaks are taken out. */
    @JvmStatic
    fun removeWhiteSpace(text: String): String = text.replace(Regex("[\\r\\n]"), "")

    @JvmStatic
    fun isNumeric(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }

    @JvmStatic
    fun isChar(text: String): Boolean = text.isNotEmpty() && text.all { it in 'a'..'z' || it in 'A'..'Z' }

    /**
     * On the delete key: when the cursor stands right after a whole mention ("@name" and its end
     * space), the mention but its last character is taken out, so the key's own delete removes it
     * entirely.
     */
    @JvmStatic
    fun handleDelKey(richEditText: RichEditText) {
        val end = richEditText.selectionStart
        if (end <= 0 || end != richEditText.selectionEnd) return
        val text = richEditText.editableText
        if (text[end - 1] != MENTION_END) return
        val start = text.lastIndexOf('@', end - 1)
        if (start < 0 || text.substring(start, end - 1).any { it.isWhitespace() || it == MENTION_END }) return
        text.delete(start, end - 1)
    }

    /**
     * The mentions ("@name" and the end space) to insert for the picked contacts: the login user
     * and contacts already mentioned in the editor are left out.
     */
    @JvmStatic
    fun filterAtTextAndRefreshAtAgentList(contacts: List<ShowListItem>, richEditText: RichEditText): List<String> {
        val me = LoginUserInfo.getInstance().getLoginUserId(richEditText.context)
        val text = richEditText.editableText.toString()
        return contacts.asSequence()
            .filter { it.id != me }
            .map { "@${it.title}$MENTION_END" }
            .filter { !text.contains(it) }
            .distinct()
            .toList()
    }

    /** Colours a mention text (and its end space unless withEnd is false) in the mention colour. */
    @JvmStatic
    @JvmOverloads
    fun setAtColorSpan(mention: Spannable, withEnd: Boolean = true) {
        val end = if (withEnd || mention.isEmpty()) mention.length else mention.length - 1
        mention.setSpan(ForegroundColorSpan(MENTION_COLOR), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Colours every whole mention in the editor in the mention colour. */
    @JvmStatic
    fun setAtColorSpan(richEditText: RichEditText) {
        val text = richEditText.editableText
        Regex("@[^@\\s$MENTION_END]+$MENTION_END").findAll(text).forEach {
            text.setSpan(ForegroundColorSpan(MENTION_COLOR), it.range.first, it.range.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Puts the chat input's text into the editor; a "@name" of a discussion member becomes a
     * mention (its end space and colour).
     */
    @JvmStatic
    fun insertInputStr(input: String, richEditText: RichEditText, members: List<DiscussionMember>) {
        var text = input
        val names = members.map { it.name }.filter { it.isNotEmpty() }.distinct().sortedByDescending { it.length }
        if (names.isNotEmpty()) {
            val pattern = Regex("@(${names.joinToString("|") { Regex.escape(it) }})[ $MENTION_END]?")
            text = text.replace(pattern) { "@${it.groupValues[1]}$MENTION_END" }
        }
        richEditText.append(text)
        setAtColorSpan(richEditText)
    }

    /** The draft blocks kept as JSON (see the page's draft); none for unreadable text. */
    @JvmStatic
    fun generateBlockList(content: String): List<DraftEditorBlock> = try {
        Gson().fromJson<List<DraftEditorBlock>>(content, object : TypeToken<List<DraftEditorBlock>>() {}.type) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }
}
