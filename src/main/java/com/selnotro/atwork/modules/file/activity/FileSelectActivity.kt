/*
 * Lets a caller pick files through FileSelectActivity and get them back as FileData or as file
 * Uris. startFileSelectActivityAndGetFileData registers a result launcher and launches the intent
 * at once, and its callback unpacks the list the activity returns under GET_FILE_LIST_FLAG.
 * startFileSelectActivityAndGetFileUri adds a second stage: it maps each FileData to a Uri on the
 * IO dispatcher and passes the list on inside the caller's lifecycleScope. The activity keeps its
 * offered and picked lists in step with the list view's checks and enforces the count limit from
 * the incoming request.
 */
package com.selnotro.atwork.modules.file.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.activity.registerActivityResultDirectly
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun startFileSelectActivityAndGetFileData(caller: ActivityResultCaller, routeIntent: Intent, block: (List<FileData>) -> Unit) {
    val fileSelectLauncher = caller.registerActivityResultDirectly(
        contract = ActivityResultContracts.StartActivityForResult(),
        callback = {
            it.takeIf { it.resultCode == Activity.RESULT_OK }
                ?.data
                ?.getSerializableExtra("GET_FILE_LIST_FLAG")
                ?.let {
                    // Anything other than RESULT_OK, a missing extra or a value that is not an
                    // ArrayList leaves block uncalled. The cast does not check the element type.
                    val fileDataList: List<FileData> = it as? ArrayList<FileData> ?: return@let

                    block(fileDataList)
                }
        }
    )

    fileSelectLauncher.launch(routeIntent)
}

fun startFileSelectActivityAndGetFileUri(caller: ActivityResultCaller, routeIntent: Intent, block: (List<Uri>) -> Unit) {
    // Only an activity or a fragment has the lifecycleScope used below; any other caller returns
    // without launching anything.
    val lifecycleOwner: LifecycleOwner = caller as? ComponentActivity ?: caller as? Fragment ?: return
    startFileSelectActivityAndGetFileData(caller, routeIntent) {
        // block runs in lifecycleScope after map finishes, so it is never called if the owner is
        // destroyed in the meantime.
        lifecycleOwner.lifecycleScope.launch {
            block(map(it))
        }
    }
}

private suspend fun map(fileDataResult: List<FileData>) : List<Uri> = withContext(Dispatchers.IO) {

    // One async runs per file in parallel. Awaiting in list order keeps the Uris in the same order
    // as the input, and a failure in any item cancels the rest and is thrown from map.
    val deferredList = fileDataResult.map {

        async  {
            val delegateFilePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(it.filePath, false)
            var file = File(delegateFilePath)

            // A null from FileUtil.rename throws here; an empty result keeps the delegate file.
            var path = FileUtil.rename(file, file.name)!!
            if(path.isNotEmpty()) {
                file = File(path)
            }

            Uri.fromFile(file)

        }
    }

    deferredList.map {
        it.await()
    }

}

/**
 * Picks files of the device: the user's app files and, when "showing local files", the device's
 * Download folder, newest first, within the limit of "data_choose_files_request". The picked
 * files come back with RESULT_OK as an ArrayList<FileData> under "GET_FILE_LIST_FLAG".
 */
class FileSelectActivity : BaseActivity() {

    /** What the picked files are for. */
    enum class SelectMode {
        SEND
    }

    companion object {
        const val DATA_SELECT_MODE = "DATA_SELECT_MODE"
        const val DATA_SHOW_LOCAL_FILES = "DATA_SHOW_LOCAL_FILES"
        const val DATA_SHOW_DROPBOX = "DATA_SHOW_DROPBOX"

        @JvmStatic
        fun getIntent(context: Context?, selectMode: SelectMode, showLocalFiles: Boolean, showDropbox: Boolean): Intent =
            Intent(context, FileSelectActivity::class.java)
                .putExtra(DATA_SELECT_MODE, selectMode)
                .putExtra(DATA_SHOW_LOCAL_FILES, showLocalFiles)
                .putExtra(DATA_SHOW_DROPBOX, showDropbox)
    }

    /** The files offered, newest first. */
    val fileDataList = ArrayList<FileData>()

    /** The files picked, in the order they were picked. */
    val selectedList = ArrayList<FileData>()

    lateinit var listView: ListView
        private set

    lateinit var confirmView: TextView
        private set

    private var request: ChooseFilesRequest? = null

    /**
     * -1 means no limit and is used when the request or its file limit is absent, while mMultiple
     * false forces 1. With mMaxSelectCount 3 and mMultiple true the limit is 3; with 0, no file
     * can be picked.
     */
    private val maxCount: Int
        get() {
            val max = request?.mFileLimit?.mMaxSelectCount ?: -1
            return if (request?.mMultiple == false) 1 else max
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        request = intent.getParcelableExtra("data_choose_files_request")

        val dirs = arrayListOf(File(AtWorkDirUtils.getInstance().getFiles(this)))
        if (intent.getBooleanExtra(DATA_SHOW_LOCAL_FILES, true)) {
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
        }
        // Only the top level of each folder is read, and a folder that cannot be listed adds
        // nothing. Empty files and subfolders are dropped before both folders are merged and
        // sorted newest first.
        dirs.flatMap { dir -> dir.listFiles()?.filter { it.isFile && 0 < it.length() } ?: emptyList() }
            .sortedByDescending { it.lastModified() }
            .mapTo(fileDataList) { FileData.fromPath(it.absolutePath) }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        confirmView = TextView(this)
        confirmView.setPadding(32, 32, 32, 32)
        confirmView.setOnClickListener { confirm() }
        root.addView(confirmView)
        listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = object : ArrayAdapter<FileData>(this, android.R.layout.simple_list_item_multiple_choice, fileDataList) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as CheckedTextView
                view.text = fileDataList[position].title
                return view
            }
        }
        // Clicks go through toggle, which overwrites the list's own checked state.
        listView.setOnItemClickListener { _, _, position, _ -> toggle(position) }
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        refreshConfirmView()
    }

    private fun toggle(position: Int) {
        val fileData = fileDataList[position]
        when {
            fileData in selectedList -> selectedList.remove(fileData)
            1 == maxCount -> {
                selectedList.clear()
                selectedList.add(fileData)
            }
            // Refuses a pick once the limit is reached. With maxCount 3 and three files picked, 3
            // is in 0..3, so a toast shows; with two picked it is not, and the file is added. A
            // limit of -1 is never in range, so picks are unlimited.
            maxCount in 0..selectedList.size -> AtworkToast.showToast("最多选择${maxCount}个")
            else -> selectedList.add(fileData)
        }
        // CHOICE_MODE_MULTIPLE has already flipped the clicked row, so every row is reset from
        // selectedList. This unchecks a refused pick and the row replaced in single-pick mode.
        fileDataList.forEachIndexed { index, item ->
            item.isSelect = item in selectedList
            listView.setItemChecked(index, item.isSelect)
        }
        refreshConfirmView()
    }

    private fun refreshConfirmView() {
        // The button is off while nothing is picked; with two files picked the label shows 2 in
        // parentheses.
        confirmView.isEnabled = selectedList.isNotEmpty()
        confirmView.text = if (selectedList.isEmpty()) "发送" else "发送(${selectedList.size})"
    }

    private fun confirm() {
        if (selectedList.isEmpty()) return
        // A copy is returned so the result does not change with selectedList. The key matches what
        // startFileSelectActivityAndGetFileData reads.
        setResult(Activity.RESULT_OK, Intent().putExtra("GET_FILE_LIST_FLAG", ArrayList(selectedList)))
        finish()
    }
}
