/*
 * Converts rich-editor block JSON into a compact rich-text message JSON, and renders that JSON
 * back into Android views or plain text. jsonToRichTextJson walks each editor block character by
 * character. It splits text into runs that share one inline style set and cuts out @mentions;
 * generateFinalJson then serialises the runs, trims trailing blank blocks with
 * filterEmptyLineAtLast and merges consecutive text blocks with handleJsonObject. On the display
 * side, showContentView parses the message JSON and builds title, text and image views into a
 * temporary vertical LinearLayout, which is swapped into the caller's container once the last
 * block or last list item is drawn. Text blocks are flattened by parseTextTag into tagged markup
 * plus a parallel list of source objects, which setTextStyle hands to RichFuncHelper to build
 * spans. showSimpleRichTextView and findAtFromRichText read the same message format for previews
 * and mention lists.
 */
package com.selnotro.atwork.modules.richtext.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.richtext.component.EmojiconRichTextView
import com.selnotro.atwork.modules.richtext.component.moretextview.MoreTextView
import com.selnotro.atwork.modules.richtext.component.moretextview.MyClickSpan
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import com.selnotro.atwork.modules.richtext.model.ImageEntity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import com.elririx.richeditor.model.RichEditorBlock
import com.elririx.richeditor.model.RichTextJsonEntity
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields of its own; every method works only on its arguments and on the views and lists
 * passed in.
 */
object JsonToRichTextUtil {

    /**
     * Parses the editor's block array in json and returns three values: the message JSON string,
     * the mentioned users matched against discussionMemberList, and whether the at_all_group text
     * was mentioned. Each input block becomes exactly one inner list in richTextEntityListTotal,
     * even when nothing is produced for it, so output block positions follow input block order.
     * Invalid JSON, or an image block without an "image" object, throws a JSONException out of
     * this method.
     */
    fun jsonToRichTextJson(title: String,
                           json: String,
                           discussionMemberList: CopyOnWriteArrayList<DiscussionMember>
    ): Triple<String, ArrayList<UserHandleInfo>, Boolean> {

        // Gets one entry per closed mention other than @all, in text order; repeated mentions of
        // the same user are all kept.
        val atUserList = ArrayList<UserHandleInfo>()

        //以BlockObject的单位进行对内容的解析
        //richTextEntityListTotal落实到最后，会变成一个大的list，每个元素代表一个richEditBlock。
        val jSONArray = JSONArray(json)
        val richTextEntityListTotal = arrayListOf<ArrayList<RichTextJsonEntity>>()
        var jsonArrayLength = jSONArray.length()
        // Set once any mention's text equals the at_all_group string and never reset during the
        // call.
        var isAtAll = false
        for (i in 0 until jsonArrayLength) {
            //对单一的blockObject进行解析
            val richTextEntityList = arrayListOf<RichTextJsonEntity>()
            // Added before the block is parsed, so image, empty, unknown-type and style-less
            // blocks all still take one slot.
            richTextEntityListTotal.add(richTextEntityList)

            val blockObject = jSONArray.optJSONObject(i)
            val blockType = blockObject.optString("blockType")
            // Editor image blocks become a single entity tagged "img"; every other block type is
            // handled as text.
            if (blockType.equals("image")) {
                generateImageObject(blockObject, richTextEntityList)
            } else {

                val text = blockObject.optString("text")
                // The loop below treats realList[0] as the next mention to reach and
                // realList.last() as the one ending furthest along; entries are removed from the
                // front as each mention closes.
                val pair = RichFuncHelper.findAtList(text)
                val realList = pair.second

                var jsonEntity = RichTextJsonEntity()
                // Only block_normal_text produces entities; any other non-image block type leaves
                // this block's list empty.
                if (blockType.equals("block_normal_text")) {
                        // An empty line is kept as a lone newline with no styles, a form that
                        // filterEmptyLineAtLast and handleJsonObject later recognise.
                        if (text.isEmpty()) {
                            jsonEntity.text = "\n"
                            jsonEntity.tag = "text"
                            jsonEntity.style = ArrayList()
                            richTextEntityList.add(jsonEntity)
                        } else {
                            val textArray = text.toCharArray()
                            // preStyle is the style set of the run being built in richTextDom, and
                            // currentStyle is the set for the character being looked at; a run is
                            // cut whenever the two differ.
                            val preStyle = HashSet<String>()
                            val currentStyle = HashSet<String>()
                            val inlineEntitiesArray =
                                blockObject.optJSONArray("inlineStyleEntities")
                            // The character walk only happens when the block carries an
                            // inlineStyleEntities array.
                            if (inlineEntitiesArray != null) {
                                val inlineEntities = arrayListOf<RichEditorBlock.InlineStyleEntity>()
                                initInlineEntityList(inlineEntitiesArray, inlineEntities)
                                //每段文本独立标签在原有基础上的dom
                                val richTextDom = StringBuilder()
                                //at的标签文字
                                val atTextSB = StringBuilder()
                                //at标签中的样式
                                val atStyleSet = HashSet<String>()
                                var atJsonEntity: RichTextJsonEntity? = null
                                // 1 while the characters between a mention's start and end are
                                // being collected, 0 otherwise.
                                var isAtState = 0
                                // Cleared only when index 0 is handled as plain text. If the text
                                // opens with a mention it stays 1, so whenever preStyle is empty
                                // it is seeded from currentStyle instead of cutting a run.
                                var isFirstChar = 1
                                var index = 0
                                // The run block is the per-character body: return@run jumps to
                                // index++, which is how a character used by a mention skips the
                                // plain-text handling below.
                                for (char in textArray) {
                                    run {
                                        //处理At
                                        if (realList.size > 0 && realList.last().first.getEndPos() >= index) {
                                            val atStartPos = realList[0].first.getStartPos()
                                            val atEndPos = realList[0].first.getEndPos()
                                            // Reaching a mention's start closes the pending text
                                            // run with its styles, so text, mention and the text
                                            // after it keep their order in the list.
                                            if (index == atStartPos) {
                                                //遇到at标签时，先处理之前的文本
                                                val textBeforeAt = richTextDom.toString()
                                                if (textBeforeAt.isNotEmpty()) {
                                                    jsonEntity.text = richTextDom.toString()
                                                    jsonEntity.tag = "text"
                                                    richTextEntityList.add(jsonEntity)

                                                    // Styles are copied after the entity is already in
                                                    // the list; this still takes effect because the list
                                                    // holds the same object.
                                                    for (it in preStyle) {
                                                        jsonEntity.style.add(it)
                                                    }

                                                    // A fresh entity and empty style sets start the text
                                                    // that follows the mention.
                                                    jsonEntity = RichTextJsonEntity()
                                                    richTextDom.clear()
                                                    preStyle.clear()
                                                    currentStyle.clear()
                                                }

                                                //每开始一个新的At标签。各个变量都重置一下
                                                atTextSB.append(char)
                                                atJsonEntity = RichTextJsonEntity()
                                                atJsonEntity!!.tag = "at"
                                                // The mention entity goes into the list now, at its
                                                // place in the text, and is filled in when its last
                                                // character is reached.
                                                richTextEntityList.add(atJsonEntity!!)
                                                isAtState = 1
                                                return@run
                                            }

                                            if (isAtState != 0 && index <= atEndPos) {    //处理at标签
                                                atTextSB.append(char)
                                                //当文字达到at的最后一个字时，表示该at已经结束，需要对该at做出一个总结
                                                if (index == atEndPos) {
                                                    var atText = atTextSB.toString()
                                                    atText = atText.substring(1).trim()
                                                    atJsonEntity!!.text = atText
                                                    // findAtUser matches the name against the discussion
                                                    // members. The returned user is added only for names
                                                    // other than @all, and atUser!! throws if none is
                                                    // returned for such a name.
                                                    val (userId, atUser) = RichFuncHelper.findAtUser(discussionMemberList, atText)
                                                    atJsonEntity!!.userId = userId
                                                    if (atText == BasicApplication.getResourceString(R.string.at_all_group)) {
                                                        isAtAll = true
                                                    } else {
                                                        atUserList.add(atUser!!)
                                                    }
                                                    //每结束一个新的At标签。各个变量都重置一下
                                                    atTextSB.clear()
                                                    // Dropping the finished mention makes realList[0]
                                                    // the next one to look for.
                                                    realList.removeAt(0)
                                                    // Every closed mention is coloured blue; atStyleSet
                                                    // is never cleared, but this is the only style ever
                                                    // added to it.
                                                    atStyleSet.add("foreground_color_blue")
                                                    for (it in atStyleSet) {
                                                        atJsonEntity!!.style.add(it)
                                                    }
                                                    isAtState = 0
                                                }
                                                return@run
                                            }
                                        }
                                        //非at标签
                                        //此处的index是第index个文字
                                        if (index == 0) {
                                            for (it in inlineEntities) {
                                                val result =
                                                    findChatBetween(index, it.offset, it.offset + it.length - 1)
                                                if (result)
                                                    preStyle.add(it.inlineType)
                                            }
                                            richTextDom.append(char)
                                            // A one-character text has no later index to close the
                                            // run, so it is stored here.
                                            if (text.length - 1 == 0) {
                                                jsonEntity.text = richTextDom.toString()
                                                jsonEntity.tag = "text"
                                                richTextEntityList.add(jsonEntity)
                                                for (it in preStyle)
                                                    jsonEntity.style.add(it)
                                            }
                                            isFirstChar = 0
                                        } else {
                                            //逐个对应
                                            for (it in inlineEntities) {
                                                // Collects every inline type whose inclusive range
                                                // covers this index, so overlapping entities give
                                                // several styles at once.
                                                val result =
                                                    findChatBetween(index, it.offset, it.offset + it.length - 1)
                                                if (result)
                                                    currentStyle.add(it.inlineType)
                                            }
                                            //preStyle.size==0&&isFirstChar==1的情况，表示附文本第一个字没有属性。
                                            if (preStyle.size == 0 && isFirstChar != 0) {
                                                //将第二个字的样式列表赋值给第一个字//default属性
                                                preStyle.addAll(currentStyle)
                                            }
                                            // Worked example: text "abc" with bold at offset 1,
                                            // length 2. Index 0 gives preStyle {} and run "a".
                                            // Index 1 gives {bold}, which differs, so "a" is
                                            // stored unstyled and run "b" starts with preStyle
                                            // {bold}. Index 2 matches, the run grows to "bc" and,
                                            // being the last index, is stored with bold.
                                            if (isSameCollection(preStyle, currentStyle)) {
                                                //如果样式相同，直接拼接字符串
                                                richTextDom.append(char)
                                                // Text and tag are refreshed on every append. The
                                                // entity only enters the list when the last
                                                // character is reached or the style changes.
                                                jsonEntity.text = richTextDom.toString()
                                                jsonEntity.tag = "text"
                                                currentStyle.clear()
                                                // The last character has no successor that would
                                                // trigger a flush, so the run is closed here.
                                                if (index == text.length - 1) {
                                                    for (style in preStyle)
                                                        jsonEntity.style.add(style)
                                                    richTextEntityList.add(jsonEntity)
                                                }
                                            } else {
                                                //如果样式不同
                                                //先将原有的存入
                                                if (richTextDom.isNotEmpty()) {
                                                    // A pending run gets its text and tag here and is
                                                    // flushed; an empty run is not.
                                                    jsonEntity.text = richTextDom.toString()
                                                    jsonEntity.tag = "text"
                                                    richTextEntityList.add(jsonEntity)
                                                    for (style in preStyle)
                                                        jsonEntity.style.add(style)
                                                }
                                                //再重置新的样式
                                                jsonEntity =
                                                    RichTextJsonEntity()
                                                // The character that changed the style starts the
                                                // new run, and its style set becomes preStyle.
                                                richTextDom.clear()
                                                //由于这个字跟之前的预存的字样式不同，所以需要清空重新收集
                                                richTextDom.append(char)
                                                preStyle.clear()
                                                preStyle.addAll(currentStyle)
                                                currentStyle.clear()
                                                //存入最后一个属性不同的样式
                                                if (index == text.length - 1 && richTextDom.toString().length == 1) {
                                                    jsonEntity.text = richTextDom.toString()
                                                    jsonEntity.tag = "text"
                                                    richTextEntityList.add(jsonEntity)
                                                    for (style in preStyle)
                                                        jsonEntity.style.add(style)
                                                }
                                            }
                                        }
                                    }
                                    // Runs after the body for every character, mention or not, so
                                    // index always equals the character's position in text.
                                    index++
                                }
                            }
                        }
                }
            }
        }
        //最后放入list
        return generateFinalJson(title, richTextEntityListTotal, atUserList, isAtAll)
    }

    /**
     * 生成最终转换的json
     */
    private fun generateFinalJson(
        title: String,
        richTextEntityListTotal: ArrayList<ArrayList<RichTextJsonEntity>>,
        atUserList: ArrayList<UserHandleInfo>,
        isAtAll: Boolean
    ): Triple<String, ArrayList<UserHandleInfo>, Boolean> {
        // Output shape is {title, content:[[entity, ...], ...]}, with one inner array per editor
        // block, in block order.
        val rootJSONObject = JSONObject()
        rootJSONObject.put("title", title)

        val contentJSONArray = JSONArray()
        rootJSONObject.put("content", contentJSONArray)

        richTextEntityListTotal.forEach {
            val blockJSONArray = JSONArray()
            contentJSONArray.put(blockJSONArray)

            it.forEach { entity ->
                val entityJSONObject = JSONObject()
                blockJSONArray.put(entityJSONObject)

                // Every entity carries its tag, and the other fields depend on it. The camelCase
                // image keys read by generateImageObject are written here as snake_case.
                entityJSONObject.put("tag", entity.tag)

                //处理text
                if (entity.tag.equals("text")) {
                    // Text entries always get the full style object from resultStyle, even when no
                    // style applies.
                    entityJSONObject.put("text", entity.text)
                    entityJSONObject.put("style", resultStyle(entity.style))
                }
                //处理at
                if (entity.tag.equals("at")) {
                    // Mentions store the name under "name" and the id returned by findAtUser under
                    // "user_id".
                    entityJSONObject.put("name", entity.text)
                    entityJSONObject.put("user_id", entity.userId)
                    entityJSONObject.put("style", resultStyle(entity.style))
                }
                //处理img
                if (entity.tag.equals("img")) {
                    entityJSONObject.put("width", entity.width)
                    entityJSONObject.put("height", entity.height)
                    entityJSONObject.put("is_gif", entity.isGif)
                    entityJSONObject.put("media_id", entity.mediaId)
                    entityJSONObject.put("original_media_id", entity.originalMediaId)
                    entityJSONObject.put("thumbnail_id", entity.thumbnailId)
                    entityJSONObject.put("size", entity.size)
                }
            }
        }
        //去除最后一行空白行
        val content = filterEmptyLineAtLast(rootJSONObject)
        // filterEmptyLineAtLast trims trailing blank blocks from the content array and returns it;
        // storing it back keeps "content" pointing at the trimmed array.
        rootJSONObject.put("content", content)

        //处理多个换行的合并和换行
        val resultJson = handleJsonObject(rootJSONObject)

        // Trimming runs before merging, so blank blocks at the end are dropped instead of being
        // folded into the last merged text block.
        return Triple(resultJson.toString(), atUserList, isAtAll)
    }

    /**
     * Adds one image view per element of an image block to tempContainer and records each image in
     * imageList. showContentView shares that list across all image blocks of a message, so a tap
     * opens the viewer with every image added so far. When isLastIndex is true, the filled
     * tempContainer replaces the container's children.
     */
    @SuppressLint("MissingInflatedId")
    private fun handleImageView(
        context: Context,
        jsonArray: JSONArray,
        tempContainer: LinearLayout,
        container: LinearLayout,
        isLastIndex: Boolean,
        isFromChat: Boolean,
        onLongClickListener: TextAndImgOnLongClickLister?,
        imageList: ArrayList<ImageEntity>,
        messageAuthorId: String,
        message: ChatPostMessage?
    ) {
        val length = jsonArray.length()
        for (i in 0 until length) {
            val jsonObject = jsonArray.optJSONObject(i)
            val thumbnailId = jsonObject.optString("thumbnail_id")
            val mediaId = jsonObject.optString("media_id")
            val originalMediaId = jsonObject.optString("original_media_id")
            val size = jsonObject.optLong("size")
            val isGif = jsonObject.optBoolean("is_gif")
            val width = jsonObject.optInt("width")
            val height = jsonObject.optInt("height")
            // imageSize gives the display size; its second value decides whether the GIF or
            // long-image label is shown.
            val pair = RichFuncHelper.imageSize(jsonObject)
            val sizeEntity = pair.first
            val needShowTag = pair.second

            val imgPartContentView =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_rich_text_img_part, null)
            val imageView = imgPartContentView.findViewById<ImageView>(R.id.ivImg)
            val gifImageView = imgPartContentView.findViewById<ImageView>(R.id.ivGif)
            //默认
            val realImageView = if (isGif) gifImageView else imageView
            gifImageView.setVisibility(if (isGif) View.VISIBLE else View.GONE)
            imageView.setVisibility(if (!isGif) View.VISIBLE else View.GONE)


            val tvGifOrLongImageMark = imgPartContentView.findViewById<TextView>(R.id.tvGifOrLongImageMark)
            val ivTagGif = imgPartContentView.findViewById<ImageView>(R.id.iv_tag_gif)

            // Size, crop and label are set only when images may be shown; a message without image
            // permission gets the placeholder icon further down instead.
            if (message == null || message.canReceiveImage) {
                realImageView.maxWidth = maxShowViewWidth
                realImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                tvGifOrLongImageMark.setVisibility(if (needShowTag) View.VISIBLE else View.GONE)
                val lllayoutParams = LinearLayout.LayoutParams(
                    sizeEntity.imageWith.toInt(),
                    sizeEntity.imageHeight.toInt()
                )
                realImageView.layoutParams = lllayoutParams
            }

            // Resetting the view before loading keeps a reused view from showing its previous
            // image while the new one loads.
            val imageOptionsBuilder = DisplayImageOptions.Builder()
            imageOptionsBuilder.resetViewBeforeLoading(true)
            imageOptionsBuilder.cacheOnDisk(true)
            imageOptionsBuilder.cacheInMemory(true)

            tempContainer.addView(imgPartContentView)

            // The thumbnail id is the fallback when media_id is empty; the same id is used for
            // loading, for the viewer entry and as the tap target.
            val identityId = if (mediaId == null || mediaId.length == 0) thumbnailId else mediaId
            val imageEntity = ImageEntity()

            imageEntity.mediaId = identityId
            imageEntity.fullMediaId = originalMediaId
            imageEntity.size = size
            imageEntity.isGif = isGif
            imageEntity.width = width
            imageEntity.height = height
            imageEntity.messageAuthorId = messageAuthorId
            // Images are appended in render order, so the list grows as later image blocks of the
            // same message are drawn.
            imageList.add(imageEntity)

            // The permission check runs at tap time; the viewer opens only when
            // noPermissionImageReceive returns false.
            realImageView.setOnClickListener {
                //说明此时有权限，可以继续点击预览，否则不做任何交互
                if (!FilePermissionManager.noPermissionImageReceive(message, true)) {
                    RichFuncHelper.openImg(context, identityId, imageList)
                }
            }
            // Long press is reported only for chat messages; taps are handled in every case.
            if (isFromChat) {
                realImageView.setOnLongClickListener {
                    if (onLongClickListener != null) {
                        onLongClickListener.onLongClickImg()
                    }
                    return@setOnLongClickListener true
                }
            }
            realImageView.setFocusable(false)
            realImageView.setLongClickable(true)
            // A message that cannot receive images shows the no-permission icon and starts no
            // image load.
            if (message != null && !message.canReceiveImage) {
                realImageView.setImageResource(R.mipmap.icon_no_image_permission)
            } else {
                if (isGif) {
                    // GIFs are handed to RichFuncHelper.showGif together with the label views.
                    // Static images hide the GIF tag and load through ImageCacheHelper by
                    // identityId.
                    RichFuncHelper.showGif(
                        context,
                        ivTagGif,
                        tvGifOrLongImageMark,
                        mediaId,
                        identityId,
                        size,
                        width,
                        height,
                        realImageView
                    )
                } else {
                    ivTagGif.setVisibility(View.GONE)
                    ImageCacheHelper.displayImageByMediaId(identityId, realImageView, imageOptionsBuilder.build())
                }
            }

        }
        // Calling removeAllViews before addView lets this swap run again for a later block without
        // an 'already has a parent' error, because tempContainer is the container's only child
        // after the first swap.
        if (isLastIndex) {
            container.removeAllViews()
            container.addView(tempContainer)
        }
    }
    /**
     * 处理json对象的“换行和多空行”
     * 以bingtalk为基准，“连续空行合并为一行，多行空行按一行算”
     */
    fun handleJsonObject(dataJsonObjet: JSONObject): JSONObject {
        val rootJSONObject = JSONObject()
        rootJSONObject.put("title", dataJsonObjet.optString("title"))

        var cacheBlockArray = JSONArray()
        // The block array is attached to the result before it is filled. Later puts still show in
        // the result because the object holds a reference to the same array.
        rootJSONObject.put("content", cacheBlockArray)

        val contentArray = dataJsonObjet.optJSONArray("content")
        var cacheRichTextArray = JSONArray()

        // True once a text block has gone into cacheRichTextArray, until an image flushes it.
        var needAddNewLine = false//是否添加了阳性“换行”

        contentArray.length().run {
            (0 until this).forEach { blockIndex ->
                val currentBlockArray = contentArray.optJSONArray(blockIndex)

                // An empty block has no first object, so it falls into the text branch and only
                // sets needAddNewLine.
                if (currentBlockArray.optJSONObject(0)?.optString("tag") == "img") {
                    // An image ends the current text run, and the collected text is stored as one
                    // block before the image.
                    if (needAddNewLine) {
                        cacheBlockArray.put(cacheRichTextArray)
                        cacheRichTextArray = JSONArray()
                        needAddNewLine = false
                    }
                    //处理本来就已经存在，必然是独立放在一行的图片
                    cacheBlockArray.put(currentBlockArray)

                }else {
                    //对富文本进行连续判断
                    currentBlockArray.length().run {
                        (0 until this).forEach { richIndex ->
                            when (richIndex) {
                                0 -> {
                                    val richTextObj = currentBlockArray.optJSONObject(richIndex)
                                    //forceANewLineFormBlock
                                    if (cacheRichTextArray.length() > 0) {
                                        when (richTextObj.optString("tag")) {
                                            "text" -> {
                                                //每一个Block的第0个元素为text时，需要添加空行
                                                var text = richTextObj.optString("text")
                                                // A lone newline is already a line break and stays
                                                // as is; any other text gets one in front, e.g. "b"
                                                // becomes "\nb".
                                                val content =
                                                    if (text == "\n") text else "\n" + richTextObj.optString(
                                                        "text"
                                                    )
                                                richTextObj.put("text", content)
                                            }

                                            "at" -> {
                                                //每一个Block的第0个元素为at时，需要添加空行
                                                val newTextJSONObj = JSONObject()
                                                // A mention has no text field to prefix, so an
                                                // unstyled "\n" text object is inserted in front of
                                                // it.
                                                newTextJSONObj.put("tag", "text")
                                                newTextJSONObj.put("text", "\n")
                                                newTextJSONObj.put("style", resultStyle(arrayListOf()))
                                                cacheRichTextArray.put(newTextJSONObj)

                                                val name = richTextObj.optString("name")
                                                val content = name
                                                richTextObj.put("name", content)
                                            }
                                        }
                                    }

                                    // The first element is appended after any newline object added
                                    // above, so the break comes before it.
                                    cacheRichTextArray.put(richTextObj)
                                }

                                else -> {
                                    val richTextObj = currentBlockArray.optJSONObject(richIndex)
                                    cacheRichTextArray.put(richTextObj)
                                }
                            }
                        }
                    }

                    // The run is flushed only by an image or by reaching the last block, so text
                    // after the last image is stored here.
                    if (blockIndex == contentArray.length() - 1) {
                        //最后一行
                        cacheBlockArray.put(cacheRichTextArray)
                    }

                    // Set after every text block, including empty ones, so a following image
                    // flushes the run.
                    needAddNewLine = true
                }
            }
        }


        return rootJSONObject
    }

    /**
     * 去除末尾的空白行
     */
    fun filterEmptyLineAtLast(jsonObject: JSONObject): JSONArray {
        val contentArray = jsonObject.optJSONArray("content")
        if (contentArray != null) {
            try {
                val length = contentArray.length()
                for (stepsFromEnd in 0 until length) {
                    // Working back from the end keeps the lower indexes still to be visited valid
                    // after a remove.
                    val index = length - stepsFromEnd - 1
                    val currentBlockArray = contentArray.optJSONArray(index)
                    if (currentBlockArray.length() == 1) {
                        val textBottomRichObj = currentBlockArray.optJSONObject(0)
                        var bottomLastString = textBottomRichObj.optString("text")
                        // Only these three exact strings count as blank; text with spaces or other
                        // characters stops the walk.
                        if (bottomLastString.equals("\n") || bottomLastString.equals("\r\n") || bottomLastString.equals("\n\n")) {
                            contentArray.remove(index)
                        } else {
                            if (bottomLastString.endsWith("\r\n")) {
                                bottomLastString = bottomLastString.removeSuffix("\r\n")
                                textBottomRichObj.put("text", bottomLastString)
                            } else if (bottomLastString.endsWith("\n")) {
                                bottomLastString = bottomLastString.removeSuffix("\n")
                                textBottomRichObj.put("text", bottomLastString)
                            }
                            return contentArray
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged, and the array is returned as far as it was trimmed.
                e.printStackTrace()
            }
        }
        // A missing content array gives a new empty array, never null.
        return contentArray ?: JSONArray()
    }

    /**
     * Copies the editor's image fields into one "img" entity. getJSONObject throws when "image" is
     * missing, while missing fields inside it default to 0, false or an empty string.
     */
    fun generateImageObject(jsonObject: JSONObject, richTextEntityList: ArrayList<RichTextJsonEntity>) {
        val imgUnitJsonObject = jsonObject.getJSONObject("image")
        val width = imgUnitJsonObject.optInt("width")
        val height = imgUnitJsonObject.optInt("height")
        val isGif = imgUnitJsonObject.optBoolean("isGif")
        val mediaId = imgUnitJsonObject.optString("mediaId")
        val originalMediaId = imgUnitJsonObject.optString("originalMediaId")
        val thumbnailId = imgUnitJsonObject.optString("thumbnailId")
        val size = imgUnitJsonObject.optLong("size")

        val imgJsonRichTextJsonObject = RichTextJsonEntity()
        imgJsonRichTextJsonObject.tag = "img"
        imgJsonRichTextJsonObject.width = width
        imgJsonRichTextJsonObject.height = height
        imgJsonRichTextJsonObject.size = size
        imgJsonRichTextJsonObject.isGif = isGif
        imgJsonRichTextJsonObject.mediaId = mediaId
        imgJsonRichTextJsonObject.originalMediaId = originalMediaId
        imgJsonRichTextJsonObject.thumbnailId = thumbnailId

        richTextEntityList.add(imgJsonRichTextJsonObject)
    }


    /**
     * Always returns all four keys with defaults, and each known style name switches one on.
     * Unknown names are ignored, and when several colours are listed the last one wins. Example:
     * ["bold", "foreground_color_gray"] gives bold true, color "grey", and lineThrough and italic
     * false.
     */
    fun resultStyle(style: ArrayList<String>): JSONObject {
        val styleJSONObject = JSONObject()
        styleJSONObject.put("lineThrough", false)
        styleJSONObject.put("bold", false)
        styleJSONObject.put("italic", false)
        styleJSONObject.put("color", "default")
        if (style.size != 0) {
            for (i in style) {
                when (i) {
                    "strike_through" -> styleJSONObject.put(
                        "lineThrough",
                        true
                    )

                    "bold" -> styleJSONObject.put("bold", true)
                    "italic" -> styleJSONObject.put("italic", true)
                    "foreground_color_black" -> styleJSONObject.put(
                        "color",
                        "default"
                    )

                    "foreground_color_blue" -> styleJSONObject.put(
                        "color",
                        "blue"
                    )

                    "foreground_color_gray" -> styleJSONObject.put(
                        "color",
                        "grey"
                    )

                    "foreground_color_red" -> styleJSONObject.put(
                        "color",
                        "red"
                    )
                }
            }
        }
        return styleJSONObject
    }

    /**
     * Copies each offset, length and inlineType into the given list in array order; missing keys
     * become 0 or an empty string.
     */
    fun initInlineEntityList(inlineStyleEntities: JSONArray, inlineEntityList: ArrayList<RichEditorBlock.InlineStyleEntity>) {
        val length = inlineStyleEntities.length()
        repeat(length) {
            val inlineStyleEntityJSONObject = inlineStyleEntities.optJSONObject(it)
            val offset = inlineStyleEntityJSONObject.optInt("offset")
            // This length shadows the array length only inside the lambda; repeat has already
            // taken the count.
            val length = inlineStyleEntityJSONObject.optInt("length")
            val inlineType = inlineStyleEntityJSONObject.optString("inlineType")
            val inlineStyleEntity = RichEditorBlock.InlineStyleEntity()
            inlineStyleEntity.inlineType = inlineType
            inlineStyleEntity.length = length
            inlineStyleEntity.offset = offset
            inlineEntityList.add(inlineStyleEntity)
        }
    }

    /**
     * Set equality by mutual containment: {bold} against {bold, italic} is false, and two empty
     * sets are equal.
     */
    private fun isSameCollection(set1: HashSet<String>, set2: HashSet<String>): Boolean {
        return set1.containsAll(set2) && set2.containsAll(set1)
    }

    /**
     * Builds every part into tempContainer; the handler drawing the last block moves it into
     * container. Malformed content is logged and leaves container as it was.
     */
    fun showContentView(
        context: Context,
        container: LinearLayout,
        content: String,
        isFromChat: Boolean,
        richExpand: Boolean,
        messageAuthorId: String,
        message: ChatPostMessage?,
        onLongClickListener: TextAndImgOnLongClickLister?
    ) {
        // Shared by every image block of this message, so an image's viewer gets all images added
        // before the tap.
        val imageList = arrayListOf<ImageEntity>()

        container.setFocusable(false)
        container.setLongClickable(true)
        // Taps on the container itself are reported as onClickText.
        container.setOnClickListener {
            if (onLongClickListener != null) {
                onLongClickListener.onClickText()
            }
        }

        // Built on ctxApp rather than the passed context; it becomes the container's only child
        // when swapped in.
        val tempContainer = LinearLayout(ctxApp)
        tempContainer.orientation = LinearLayout.VERTICAL



        val rootJSONObject: JSONObject
        try {
            rootJSONObject = JSONObject(content)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val title = rootJSONObject.optString("title")
        // The literal string "null" is treated the same as no title.
        if (title.length > 0 && !title.equals("null")) {
            val titlePartContentView = LayoutInflater.from(context)
                .inflate(R.layout.view_rich_text_title_part, null)
            val tvTitle = titlePartContentView.findViewById<MoreTextView>(R.id.tvTitle)
            // Chat messages cap the width at maxShowViewWidth, and other screens use screenWidth;
            // the same rule is repeated for every text part.
            tvTitle.maxWidth = if (isFromChat) maxShowViewWidth else screenWidth
            // With richExpand the title allows ten lines from the start; otherwise MoreTextView
            // keeps its own limit until the expand span is tapped.
            if (richExpand) {
                tvTitle.setMaxLine(10)
            }
            tvTitle.text = title
            tempContainer.addView(titlePartContentView)

            if (isFromChat) {
                tvTitle.setOnLongClickListener {
                    if (onLongClickListener != null) {
                        onLongClickListener.onLongClickText()
                    }
                    return@setOnLongClickListener true
                }
            }
            // Tapping the expand span raises the limit to ten lines and sets the text again so it
            // is laid out anew, then reports onTitleExpand.
            tvTitle.setOnAllSpanClickListener(object : MyClickSpan.OnAllSpanClickListener {
                override fun onClick(view: View) {
                    tvTitle.setMaxLine(10)
                    tvTitle.text = title
                    if (onLongClickListener != null) {
                        onLongClickListener.onTitleExpand()
                    }
                }
            })

        }

        val content = rootJSONObject.optJSONArray("content")

        //最外层是Block
        content.length().run {
            (0 until this).forEach() { blockI ->
                val textStringBuilder = StringBuilder()
                // A fresh builder and span list for each block; handleTextView fills and clears
                // them.
                val textSpanJsonObjectList = arrayListOf<JSONObject>()
                //内层是每个Block下的单个RichText
                val richItem = content.optJSONArray(blockI)
                if (richItem != null && richItem.length() > 0) {
                    // A block is drawn as images when its first element is tagged img; the whole
                    // block then goes to handleImageView.
                    val isImgPart = richItem.optJSONObject(0).optString("tag") == "img"
                    // Passed down so that the handler drawing the final block swaps tempContainer
                    // into the container.
                    val isLastIndex = blockI == content.length() - 1
                    if (!isImgPart) {
                        handleTextView(context, richItem, tempContainer, container, isLastIndex, isFromChat, onLongClickListener, textStringBuilder, textSpanJsonObjectList)
                    } else {
                        handleImageView(context, richItem, tempContainer, container, isLastIndex, isFromChat, onLongClickListener, imageList, messageAuthorId, message)
                    }
                }
            }
        }
    }

    /**
     * Draws one text block. Text, mention and link elements are collected into one content view.
     * Blockquote, orderedList and bulletList elements instead get one content view per line,
     * nested as items (i), lines (j) and elements (k). The builders are shared across the whole
     * block, so anything collected before a list element is drawn at the start of that list's
     * first line.
     */
    private fun handleTextView(
        context: Context,
        jsonArray: JSONArray,
        tempContainer: LinearLayout,
        container: LinearLayout,
        isLastIndex: Boolean,
        isFromChat: Boolean,
        onLongClickListener: TextAndImgOnLongClickLister?,
        textStringBuilder: StringBuilder,
        textSpanJsonObjectList: ArrayList<JSONObject>
    ) {
        val contentPartContentView = LayoutInflater.from(context)
            .inflate(R.layout.view_rich_text_content_part, null)
        val tvContent =
            contentPartContentView.findViewById<EmojiconRichTextView>(R.id.tvContent)
        tvContent.maxWidth = if (isFromChat) maxShowViewWidth else screenWidth
        // Set by any of the three nested types; it keeps the block's own content view from being
        // added at the end.
        var isOrderList = false
        //遍历每一个RichText
        jsonArray.length().run {
            (0 until this).forEach { richIndex ->
               val jsonObject =  jsonArray.optJSONObject(richIndex)
                // Called for every element. Tags other than at, text and a add nothing, so the
                // nested types act only in the when below.
                parseTextTag("",jsonObject, textStringBuilder, textSpanJsonObjectList)
                when(jsonObject.optString("tag")){
                    "blockquote" -> {
                        val jsonArray = jsonObject.optJSONArray("quote")
                        if (jsonArray != null) {
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                val jsonArray2 = jsonArray.optJSONArray(i)
                                if (jsonArray2 != null) {
                                    val length2 = jsonArray2.length()
                                    for (j in 0 until length2) {
                                       val jsonArray3 = jsonArray2.optJSONArray(j)
                                        val length3 = jsonArray3.length()
                                        for (k in 0 until length3) {
                                            val jsonObject = jsonArray3.optJSONObject(k)
                                            parseTextTag("",jsonObject, textStringBuilder, textSpanJsonObjectList)
                                        }

                                        val contentPartContentView =
                                            LayoutInflater.from(context)
                                                .inflate(
                                                    R.layout.view_rich_text_content_part,
                                                    null
                                                )
                                        val tvContent =
                                            contentPartContentView.findViewById<EmojiconRichTextView>(
                                                R.id.tvContent
                                            )
                                        val viewQuote =
                                            contentPartContentView.findViewById<View>(R.id.viewQuote)
                                        // The quote bar is shown on every quoted line.
                                        viewQuote.visibility = View.VISIBLE
                                        tvContent.maxWidth =
                                            if (isFromChat) maxShowViewWidth else screenWidth
                                        // Items after the first hide their top spacing, so the
                                        // quote reads as one piece.
                                        if (i != 0) {
                                            val view_space =
                                                contentPartContentView.findViewById<View>(R.id.view_space)
                                            view_space.visibility = View.GONE
                                        }
                                        // i == length - 1 makes the last quoted item swap
                                        // tempContainer into the container, even when the block is
                                        // not the last one.
                                        setTextStyle(
                                            context,
                                            tvContent,
                                            contentPartContentView,
                                            tempContainer,
                                            container,
                                            isLastIndex,
                                            isFromChat,
                                            onLongClickListener,
                                            textStringBuilder,
                                            textSpanJsonObjectList,
                                            i == length - 1,
                                            false
                                        )
                                        //重置
                                        textStringBuilder.clear()
                                        textSpanJsonObjectList.clear()
                                    }

                                }
                            }
                        }
                        isOrderList = true
                    }

                    "orderedList" -> {
                        val jsonArray = jsonObject.optJSONArray("list")
                        val startCounter = jsonObject.optInt("start")
                        if (jsonArray != null) {
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                val jsonArray2 = jsonArray.optJSONArray(i)
                                if (jsonArray2 != null) {
                                    val length2 = jsonArray2.length()
                                    for (j in 0 until length2) {
                                        val jsonArray3 = jsonArray2.optJSONArray(j)
                                        val length3 = jsonArray3.length()
                                        for (k in 0 until length3) {
                                            val jsonObject = jsonArray3.optJSONObject(k)
                                            // Only the first element of a line gets a prefix. The
                                            // first line shows the number (start 1 and i = 2 give
                                            // "3."), and later lines of the same item get blank
                                            // padding from generateOrderListSpace.
                                            val space = if (k == 0) {
                                                if (j == 0) {
                                                    "${i + startCounter}."
                                                } else {
                                                    generateOrderListSpace("${i + startCounter}.")
                                                }
                                            } else {
                                                ""
                                            }
                                            parseTextTag(
                                                space,
                                                jsonObject,
                                                textStringBuilder,
                                                textSpanJsonObjectList
                                            )
                                        }

                                        val contentPartContentView =
                                            LayoutInflater.from(context)
                                                .inflate(
                                                    R.layout.view_rich_text_content_part,
                                                    null
                                                )
                                        val tvContent =
                                            contentPartContentView.findViewById<EmojiconRichTextView>(
                                                R.id.tvContent
                                            )
                                        tvContent.maxWidth =
                                            if (isFromChat) maxShowViewWidth else screenWidth
                                        setTextStyle(
                                            context,
                                            tvContent,
                                            contentPartContentView,
                                            tempContainer,
                                            container,
                                            isLastIndex,
                                            isFromChat,
                                            onLongClickListener,
                                            textStringBuilder,
                                            textSpanJsonObjectList,
                                            i == length - 1,
                                            true
                                        )
                                        //重置
                                        textStringBuilder.clear()
                                        textSpanJsonObjectList.clear()
                                    }
                                }
                            }
                        }
                        isOrderList = true
                    }

                    "bulletList" -> {
                        val jsonArray = jsonObject.optJSONArray("list")
                        val marker = jsonObject.optString("marker")
                        if (jsonArray != null) {
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                val jsonArray2 = jsonArray.optJSONArray(i)
                                if (jsonArray2 != null) {
                                    val length2 = jsonArray2.length()
                                    for (j in 0 until length2) {
                                        // Stays true for an item's first line, and for a later
                                        // line only when that line has no elements; it decides
                                        // whether the dot is shown.
                                        var bulletItemIsCompletlyEmpty = true
                                        val jsonArray3 = jsonArray2.optJSONArray(j)
                                        val length3 = jsonArray3.length()
                                        for (k in 0 until length3) {
                                            val jsonObject = jsonArray3.optJSONObject(k)
                                            parseTextTag(
                                                "",
                                                jsonObject,
                                                textStringBuilder,
                                                textSpanJsonObjectList
                                            )
                                            if (k == 0) {
                                                //表示第一个元素
                                                if (j != 0) {
                                                    //非第一行，不显示圆点
                                                    bulletItemIsCompletlyEmpty = false
                                                }
                                            }
                                        }

                                        val contentPartContentView =
                                            LayoutInflater.from(context)
                                                .inflate(
                                                    R.layout.view_rich_text_content_part,
                                                    null
                                                )
                                        val tvContent =
                                            contentPartContentView.findViewById<EmojiconRichTextView>(
                                                R.id.tvContent
                                            )

                                        if (bulletItemIsCompletlyEmpty) {
                                            val ivDot =
                                                contentPartContentView.findViewById<ImageView>(R.id.ivDot)
                                            ivDot.visibility = View.VISIBLE
                                        } else {
                                            val ivDot =
                                                contentPartContentView.findViewById<ImageView>(R.id.ivDot)
                                            // INVISIBLE rather than GONE keeps the dot's space, so
                                            // continuation lines stay indented under the first
                                            // line.
                                            ivDot.visibility = View.INVISIBLE
                                        }
                                        tvContent.maxWidth =
                                            if (isFromChat) maxShowViewWidth else screenWidth
                                        setTextStyle(
                                            context,
                                            tvContent,
                                            contentPartContentView,
                                            tempContainer,
                                            container,
                                            isLastIndex,
                                            isFromChat,
                                            onLongClickListener,
                                            textStringBuilder,
                                            textSpanJsonObjectList,
                                            i == length - 1,
                                            false
                                        )
                                        //重置
                                        textStringBuilder.clear()
                                        textSpanJsonObjectList.clear()
                                    }
                                }
                            }
                        }
                        isOrderList = true
                    }
                }
            }
        }

        //特殊情况
        if (!isOrderList) {
            // Text blocks without nested lists draw their single content view here with everything
            // collected above; sortLast is false, so only isLastIndex can swap.
            setTextStyle(
                context,
                tvContent,
                contentPartContentView,
                tempContainer,
                container,
                isLastIndex,
                isFromChat,
                onLongClickListener,
                textStringBuilder,
                textSpanJsonObjectList,
                false,
                false
            )
        }
    }

    /**
     * Appends one tagged fragment for each at, text or a element and records the element in
     * textSpanJsonObjectList in the same order, so the nth fragment matches the nth object.
     * preText goes in front of the content, e.g. "3." for a numbered line. A mention becomes "@" +
     * preText + name plus a non-breaking space, passed through TextMsgHelper.getShowText.
     */
    private fun parseTextTag(
        preText: String,
        jsonObject: JSONObject,
        textStringBuilder: StringBuilder,
        textSpanJsonObjectList: ArrayList<JSONObject>
    ) {
        when(jsonObject.optString("tag")){
            "at" -> {
                val jsonName = jsonObject.optString("name")
                textStringBuilder.append("<at>" + TextMsgHelper.getShowText("@" + preText + jsonName + "\u00a0") + "</at>")
                textSpanJsonObjectList.add(jsonObject)
            }

            "text" -> {
                val jsonText = jsonObject.optString("text")
                textStringBuilder.append("<text>" + preText + jsonText + "</text>")
                textSpanJsonObjectList.add(jsonObject)
            }

            "a" -> {
                val jsonText = jsonObject.optString("text")
                textStringBuilder.append("<a>" + preText + jsonText + "</a>")
                textSpanJsonObjectList.add(jsonObject)
            }
        }
    }

    /**
     * Turns the collected markup into spans through RichFuncHelper, runs AutoLinkHelper over them,
     * sets them on tvContent and adds the part to tempContainer. When isLastIndex or sortLast is
     * true, tempContainer replaces the container's children. This can happen several times per
     * message, and views added later still appear because they go into the same tempContainer.
     */
    private fun setTextStyle(
        context: Context,
        tvContent: TextView,
        contentPartContentView: View,
        tempContainer: LinearLayout,
        container: LinearLayout,
        isLastIndex: Boolean,
        isFromChat: Boolean,
        onLongClickListener: TextAndImgOnLongClickLister?,
        textStringBuilder: StringBuilder,
        textSpanJsonObjectList: ArrayList<JSONObject>,
        sortLast: Boolean,
        isOrderList: Boolean
    ) {
        tvContent.setFocusable(false)
        tvContent.setLongClickable(true)

        // LinkMovementMethod lets clickable spans in the text receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance())
        val text = textStringBuilder.toString()
        // The same markup string goes to both helpers, and generateSpans also gets the source
        // objects in markup order.
        val generateRichTextsRet = RichFuncHelper.generateRichTexts(text)
        val ss = RichFuncHelper.generateSpans(
            context,
            textStringBuilder.toString(),
            generateRichTextsRet,
            textSpanJsonObjectList,
            isOrderList
        )
        //超链接
        AutoLinkHelper.getInstance()
            .filterWebUrlEmailPhone(tvContent, ss, "", null)
        //设置文本
        tvContent.setText(ss)
        tempContainer.addView(contentPartContentView)

        // Long press is reported only in chat, while a plain tap is always forwarded as
        // onClickText.
        if (isFromChat) {
            tvContent.setOnLongClickListener {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClickText()
                }
                true
            }
        }
        tvContent.setOnClickListener {
            if (onLongClickListener != null) {
                onLongClickListener.onClickText()
            }
        }

        if (isLastIndex || sortLast) {
            container.removeAllViews()
            container.addView(tempContainer)
        }
    }

    /**
     * 去除img图片空行后的效果
     */
    fun showSimpleRichTextView(content: String, textView: TextView, showTitle: Boolean): String {
        // Builds a plain preview: the optional title plus a space, then text blocks as plain text
        // and image blocks as one image label per element. replaceSingleOrMultiChangeLine then
        // rewrites the line breaks, and the result is both set on textView and returned. Malformed
        // content throws a JSONException here, unlike in showContentView.
        val rootJSONObject = JSONObject(content)
        val stringBuilder = StringBuilder()
        //标题
        val title = rootJSONObject.optString("title")
        if (showTitle && title.isNotEmpty()) {
            stringBuilder.append("$title ")
        }
        val content = rootJSONObject.optJSONArray("content")
        for (i in 0 until content.length()) { //图片或者文本
            val temp = content.optJSONArray(i)
            if (temp != null && temp.length() > 0) {
                val isImgPart = temp.optJSONObject(0).optString("tag") == "img"
                if (!isImgPart) {
                    handleText(temp, stringBuilder)
                } else {
                    handleImg(temp, stringBuilder)
                }
            }
        }
        val saveText = RichFuncHelper.replaceSingleOrMultiChangeLine(stringBuilder.toString())
        textView.text = saveText
        return saveText
    }

    /**
     * Lists one AtUser per mention element, in order and with repeats, filling only the name with
     * newlines removed; blocks whose first element is an img are skipped.
     */
    fun findAtFromRichText(content: String): ArrayList<AtUser> {
        val atUserList = arrayListOf<AtUser>()
        val rootJSONObject = JSONObject(content)
        val content = rootJSONObject.optJSONArray("content")
        for (i in 0 until content.length()) { //图片或者文本
            val temp = content.optJSONArray(i)
            if (temp != null && temp.length() > 0) {
                val isImgPart = temp.optJSONObject(0).optString("tag") == "img"
                if (!isImgPart) {
                    for (j in 0 until temp.length()) {
                        val item = temp.optJSONObject(j)
                        if (item != null) {
                            if (item.optString("tag") == "at") {
                                val text = item.optString("name")
                                if (text != null) {
                                    //去除掉艾特人离开时at中的\n符号
                                    val newName = text.replace("\n", "")
                                    val atUser = AtUser().apply {
                                        mName = newName
                                    }
                                    atUserList.add(atUser)
                                }
                            }
                        }
                    }
                }
            }
        }

        return atUserList
    }

    fun handleText(jsonArray: JSONArray, stringBuilder: StringBuilder) {
        for (j in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(j)
            when (item.optString("tag")) {
                "text", "a" -> stringBuilder.append(item.optString("text"))
                "at" -> stringBuilder.append("@" + item.optString("name") + " ")
            }
        }
    }

    /**
     * Adds the image label once per element, so a block holding two images adds it twice.
     */
    fun handleImg(jsonArray: JSONArray, stringBuilder: StringBuilder) {
        for (j in 0 until jsonArray.length()) {
            stringBuilder.append(ctxApp.getString(R.string.bing_pop_label_img))
        }
    }

    /**
     * 有序列表的间距加上对应的数字
     */
    private fun generateOrderListSpace(startString: String): String {
        // Two spaces per character of the label: "10." gives six spaces, which indent continuation
        // lines under the number.
        val spaceBuilder = StringBuilder()
        repeat(startString.length) {
            spaceBuilder.append("  ")
        }
        return spaceBuilder.toString()
    }

    /**
     * Callbacks from the rendered views: long presses on text and images (registered only in
     * chat), taps on text and on the container, and title expansion.
     */
    interface TextAndImgOnLongClickLister {
        fun onLongClickText()
        fun onLongClickImg()
        fun onClickText()
        fun onTitleExpand()
    }

    //公式：左<=index<=右
    private fun findChatBetween(index: Int, leftValue: Int, rightValue: Int): Boolean {
        // Inclusive on both ends: an entity at offset 3 with length 2 covers 3 and 4, and one with
        // length 0 covers nothing.
        return leftValue <= index && index <= rightValue
    }

}
