/*
 * Lists the device's images, and videos when requested, from MediaStore, sorted newest first, as a
 * multiple-choice ListView. Each tap goes through toggle, which applies the single-pick or limit
 * rules to selectedItems. toggle then re-syncs every row's check mark and the confirm label.
 * confirm marks the picked items, packs them with the full-size flag and returns either the
 * single-pick result code or RESULT_OK. The limit comes from the request read in onCreate, so
 * maxCount and isSingleSelect are only meaningful after that.
 */
package com.selnotro.atwork.modules.image.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.SelectMediaType
import com.selnotro.atwork.infrastructure.model.file.VideoItem
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import java.io.File
import java.io.Serializable

/**
 * Picks pictures (and videos when "DATA_SELECT_MEDIA_TYPE_ADD" names VIDEO) from the device's
 * media, newest first, within the request's limit ("data_choose_image_request"); "原图" is offered
 * when "DATA_OPEN_FULL_MODE_SELECT" is set. The picked items come back as "GET_IMAGE_LIST_FLAG"
 * with "DATA_SELECT_FULL_MODE"; a single pick (a request for one item) comes back with result
 * code 272 and the picture's path as "data_select_imgs" too.
 */
class MediaSelectActivity : BaseActivity() {

    companion object {
        /** The result code of a single pick. */
        const val RESULT_SINGLE_SELECT = 272

        @JvmStatic
        fun getIntent(context: Context?): Intent = Intent(context, MediaSelectActivity::class.java)
    }

    /** What the device holds, newest first. */
    val mediaItems = ArrayList<MediaItem>()

    /** The items picked, in the order they were picked. */
    val selectedItems = ArrayList<MediaItem>()

    lateinit var listView: ListView
        private set

    lateinit var confirmView: TextView
        private set

    lateinit var originalView: CheckBox
        private set

    private var request: ChooseMediasRequest? = null

    /**
     * A missing request or count gives -1, meaning no limit. An explicit non-multiple request with
     * no count gives 1. For example, mMultiple false and no limit gives 1, and a limit of 3 gives
     * 3 whatever mMultiple says.
     */
    private val maxCount: Int
        get() {
            val max = request?.mFileLimit?.mMaxSelectCount ?: -1
            return if (request?.mMultiple == false && max < 0) 1 else max
        }

    /**
     * A limit of exactly 1 switches to replace-on-tap picking and the single-pick result.
     */
    private val isSingleSelect: Boolean
        get() = 1 == maxCount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        request = intent.getParcelableExtra("data_choose_image_request")
        @Suppress("UNCHECKED_CAST")
        val addedTypes = intent.getSerializableExtra("DATA_SELECT_MEDIA_TYPE_ADD") as? List<SelectMediaType> ?: emptyList()

        mediaItems.addAll(queryImages())
        if (SelectMediaType.VIDEO in addedTypes) mediaItems.addAll(queryVideos())
        // Images and videos are merged into one list, then ordered by takenTime, so the two kinds
        // interleave by age.
        mediaItems.sortByDescending { it.takenTime }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val bar = LinearLayout(this)
        originalView = CheckBox(this)
        originalView.text = "原图"
        // The box stays hidden unless the flag is set, and confirm ignores a hidden box even if it
        // is checked.
        originalView.visibility = if (intent.getBooleanExtra("DATA_OPEN_FULL_MODE_SELECT", false)) View.VISIBLE else View.GONE
        bar.addView(originalView)
        confirmView = TextView(this)
        confirmView.setPadding(32, 32, 32, 32)
        confirmView.setOnClickListener { confirm() }
        bar.addView(confirmView)
        root.addView(bar)
        listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // The adapter is backed by mediaItems itself, and list positions index straight into that
        // list.
        listView.adapter = object : ArrayAdapter<MediaItem>(this, android.R.layout.simple_list_item_multiple_choice, mediaItems) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as CheckedTextView
                // A row shows only the file name, so "/sdcard/DCIM/b.jpg" shows "b.jpg".
                view.text = File(mediaItems[position].filePath).name
                return view
            }
        }
        listView.setOnItemClickListener { _, _, position, _ -> toggle(position) }
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        refreshConfirmView()
    }

    /**
     * A tap on a picked item unpicks it. In single-pick mode the new item replaces the old one.
     * Otherwise an item is added unless the limit is already reached.
     */
    private fun toggle(position: Int) {
        val item = mediaItems[position]
        when {
            item in selectedItems -> selectedItems.remove(item)
            isSingleSelect -> {
                selectedItems.clear()
                selectedItems.add(item)
            }
            // This branch fires when the limit is non-negative and already reached. With a limit
            // of 3 and 3 picked, a fourth tap only shows the toast. A limit of -1 is never in
            // range, so picking is unlimited. A limit of 0 refuses every pick.
            maxCount in 0..selectedItems.size -> AtworkToast.showToast("最多选择${maxCount}个")
            else -> selectedItems.add(item)
        }
        // The ListView flips a row's check mark on click by itself, so every row is reset from
        // selectedItems. This undoes the flip for refused picks and clears the row replaced in
        // single-pick mode.
        mediaItems.forEachIndexed { index, media -> listView.setItemChecked(index, media in selectedItems) }
        refreshConfirmView()
    }

    private fun refreshConfirmView() {
        confirmView.isEnabled = selectedItems.isNotEmpty()
        confirmView.text = if (selectedItems.isEmpty()) "确定" else "确定(${selectedItems.size})"
    }

    private fun confirm() {
        if (selectedItems.isEmpty()) return
        val fullMode = originalView.visibility == View.VISIBLE && originalView.isChecked
        selectedItems.forEach {
            // These flags are set on the same objects that stay in mediaItems.
            it.isSelected = true
            if (it is ImageItem) it.isOriginal = fullMode
        }
        // A new ArrayList is made so the extra is a snapshot of the picks, in the order they were
        // picked.
        val data = Intent()
            .putExtra("GET_IMAGE_LIST_FLAG", ArrayList(selectedItems) as Serializable)
            .putExtra("DATA_SELECT_FULL_MODE", fullMode)
        // The single-pick result also carries the first path as "data_select_imgs", under result
        // code 272 instead of RESULT_OK.
        if (isSingleSelect) {
            data.putExtra("data_select_imgs", MediaSelectedResponseJson(selectedItems.first().filePath))
            setResult(RESULT_SINGLE_SELECT, data)
        } else {
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    private fun queryImages(): List<MediaItem> = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) { id, path, size, taken ->
        ImageItem().apply { identifier = id; filePath = path; this.size = size; takenTime = taken }
    }

    private fun queryVideos(): List<MediaItem> = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) { id, path, size, taken ->
        VideoItem().apply { identifier = id; filePath = path; this.size = size; takenTime = taken }
    }

    @Suppress("DEPRECATION")
    private fun query(uri: Uri, make: (String, String, Long, Long) -> MediaItem): List<MediaItem> {
        // The read order of the cursor depends on this array: 0 is the id, 1 is the path, 2 is the
        // size, and 3 is the date added.
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED)
        val items = ArrayList<MediaItem>()
        try {
            contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a path are skipped rather than listed.
                    val path = cursor.getString(1) ?: continue
                    // DATE_ADDED is in seconds and takenTime is in milliseconds, so 60 becomes
                    // 60000.
                    items.add(make(cursor.getString(0), path, cursor.getLong(2), cursor.getLong(3) * 1000))
                }
            }
        } catch (e: SecurityException) {
            // no access to the device's media: nothing to offer
        }
        // Missing media permission, or a null cursor, gives an empty list instead of an error.
        return items
    }
}
