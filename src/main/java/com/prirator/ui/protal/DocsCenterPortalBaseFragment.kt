package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.repository.UploadingTransferRepository
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.velbevan.workplus.module.docs_center.activity.DocTransferActivity
import java.io.File
import java.util.UUID
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.BaseRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.utli.canDelete
import com.prirator.utli.canEdit
import com.prirator.utli.canShare
import com.prirator.utli.canUpload
import com.prirator.utli.previewDoc
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Base of the docs center's lists (my docs, a folder, recent and favourite, search, share spaces):
 * the request of the list shown (docCommonReq), its repository and last page (currentDocResult:
 * the user's rights there), the rows (rvDocList with adapter), the fab, and the bar of the move
 * modes (moveMode 1..3: choosing the folder a file is saved, copied or moved to; 4: choosing files).
 */
abstract class DocsCenterPortalBaseFragment(
    var fab: FloatingActionButton? = null,
    moveMode: Int = 0
) : DocsCenterBaseFragment() {

    companion object {
        /** Whether the login user may send files and images; the screens that send refresh them. */
        var hasSendFilePermission = true
        var hasSendImagePermission = true

        const val MOVE_MODE_SAVE = 1
        const val MOVE_MODE_COPY = 2
        const val MOVE_MODE_MOVE = 3
        const val MOVE_MODE_CHOOSE_FILE = 4

        const val REQUEST_DOC_DIR = 10051
        const val REQUEST_UPLOAD_FILE = 10052
    }

    /** 0 browsing; see MOVE_MODE_*. A screen made by the framework takes it from "INTENT_MOVE_MODE". */
    var moveMode: Int = moveMode
        private set

    lateinit var docCommonReq: DocCommonReq

    lateinit var repository: BaseRepository

    var currentDocResult: DocsResult.Result = DocsResult.Result()

    var adapter: CommonDocsAdapter? = null

    var rvDocList: RecyclerView? = null

    /** The rows shown, in their order. */
    var docList: List<Doc> = ArrayList()

    var isSelectMode = false

    /** Newest first (folders first); otherwise by name. */
    var isSortByTime = true

    var globalSearch = false

    @set:JvmName("setIsGlobalSearch")
    var isGlobalSearch = false

    var canAddFavorite = true

    /** The item being moved or copied (moveMode 2, 3), from the host's intent. */
    var docOpsParams: DocIntentParams? = null

    /** The chat message whose file is being saved (moveMode 1), from the host's intent. */
    var chatPostMessage: ChatPostMessage? = null

    var tvOpsNewFolder: TextView? = null
    var tvDocCopyToFolder: TextView? = null
    var tvDeleteItem: TextView? = null
    private var moveModeBar: View? = null
    private var noDocsView: View? = null

    /** The tab of the docs center this list is ("TAB_ID_MY", ...). */
    abstract fun getTabId(): String

    /** The tag the list's repository is kept under in RepositoryManager (transfers reach it so). */
    abstract fun getTransferTag(): String

    /** Finds the list's own views; the base's views are found already. */
    abstract fun initView(view: View)

    abstract fun onOrganizationSwitched(orgCode: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (moveMode == 0) {
            moveMode = arguments?.getInt("INTENT_MOVE_MODE", 0) ?: 0
        }
        // The lists look the shared CommonRepository up by its tag (volume info, rights).
        commonRepository()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.intent?.let { intent ->
            docOpsParams = intent.getSerializableExtra("INTENT_DOC_OPS_PARAMS") as? DocIntentParams
            chatPostMessage = intent.getSerializableExtra("INTENT_DOC_SAVE_MESSAGE") as? ChatPostMessage
        }
        noDocsView = view.findViewById(R.id.tv_no_docs)
        moveModeBar = view.findViewById(R.id.ll_doc_move_mode_bar)
        tvOpsNewFolder = view.findViewById(R.id.tv_ops_new_folder)
        tvDocCopyToFolder = view.findViewById(R.id.tv_doc_copy_to_folder)
        tvDeleteItem = view.findViewById(R.id.tv_delete_item)
        initView(view)
        rvDocList?.let { recyclerView ->
            if (recyclerView.layoutManager == null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
            val docsAdapter = CommonDocsAdapter()
            docsAdapter.setOnItemClickListener { _, _, position -> onDocClick(docsAdapter.getItem(position)) }
            adapter = docsAdapter
            recyclerView.adapter = docsAdapter
        }
        tvOpsNewFolder?.setOnClickListener { showNewFolderDialog() }
        tvDocCopyToFolder?.setOnClickListener { copyOrMoveHere() }
    }

    fun makeDocCommonRequest(volumeId: String, volumeType: String, ownerCode: String, parentId: String, collectionType: String, moveMode: Int) {
        docCommonReq = DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .moveMode(moveMode)
            .build()
    }

    /** Choosing files (moveMode 4) makes the rows pickable. */
    fun setSelectedSendData() {
        isSelectMode = moveMode == MOVE_MODE_CHOOSE_FILE
        adapter?.setSelectMode(isSelectMode)
    }

    /** The fab (upload a file, new folder) shows in plain browsing where the user may add files. */
    fun showFabView() {
        val fab = fab ?: return
        if (isSelectMode || moveMode != 0 || !canUpload(currentDocResult.acl)) {
            fab.hide()
        } else {
            fab.show()
        }
    }

    open fun onFabClick() {
        val dialog = WorkplusBottomPopDialog()
        dialog.refreshData(arrayOf(getString(R.string.doc_upload_file), getString(R.string.doc_new_folder)))
        dialog.setItemOnListener {
            dialog.dismiss()
            if (it == getString(R.string.doc_new_folder)) {
                showNewFolderDialog()
            }
            if (it == getString(R.string.doc_upload_file)) {
                @Suppress("DEPRECATION")
                startActivityForResult(FileSelectActivity.getIntent(requireActivity(), FileSelectActivity.SelectMode.SEND, true, false), REQUEST_UPLOAD_FILE)
            }
        }
        dialog.show(parentFragmentManager, "doc_fab")
    }

    /**
     * Uploads the files into the folder shown: each becomes an upload in the transfer list (the
     * open one's, if any), and the folder lists it once uploaded.
     */
    fun uploadFiles(files: List<FileData>) {
        val transfers = files.map { file ->
            DocTransfer().apply {
                transferId = UUID.randomUUID().toString()
                type = 1
                state = 1
                volumeId = docCommonReq.volumeId
                volumeType = docCommonReq.volumeType
                ownerCode = docCommonReq.ownerCode
                parentId = docCommonReq.parentId
                displayName = file.title.ifEmpty { File(file.filePath).name }
                localPath = file.filePath
                fileSize = File(file.filePath).length()
                transferTag = getTransferTag()
                extendMap["EXTEND_KEY_IS_RESET_DOC"] = "UploadDoc"
            }
        }
        val uploading = RepositoryManager.getInstance().getRepository(DocTransferActivity.UPLOADING_TAG) as? UploadingTransferRepository
            ?: UploadingTransferRepository(DocExecutors.getExecutors(), DocDaoManager.getInstance())
        transfers.forEach {
            DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(it)
            uploading.updateTransferDoc(it)
        }
        uploading.uploadFilesToDocCenter(activity, transfers)
    }

    fun showNoDocs(show: Boolean) {
        noDocsView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** In the folder-choosing modes, the bar to make a folder and to put the item here. */
    fun showMoveModeFunction(acl: Int) {
        if (moveMode !in MOVE_MODE_SAVE..MOVE_MODE_MOVE) {
            moveModeBar?.visibility = View.GONE
            return
        }
        moveModeBar?.visibility = View.VISIBLE
        tvOpsNewFolder?.visibility = if (canUpload(acl)) View.VISIBLE else View.GONE
        tvDocCopyToFolder?.isEnabled = canUpload(acl)
    }

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(activity ?: ctxApp).registerReceiver(receiver, filter)
    }

    fun unRegisterReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(activity ?: ctxApp).unregisterReceiver(receiver)
    }

    fun getExecutors(): DocExecutors = DocExecutors.getExecutors()

    /** The "more" menu of an item, by the user's rights on it. */
    fun makePermissionPopUpList(isDir: Boolean, doc: Doc, acl: Int, isFavorite: Boolean, isFollowed: Boolean): ArrayList<String> {
        val list = arrayListOf<String>()
        if (canEdit(acl)) {
            list.add(getString(R.string.doc_more_item_rename))
        }
        if (!isDir && canShare(acl)) {
            list.add(getString(R.string.doc_share_file))
        }
        list.add(getString(if (isFollowed) R.string.doc_cancel_follow else R.string.doc_follow))
        if (!isDir || doc.docType == "directory") {
            list.add(getString(if (isFavorite) R.string.doc_remove_favorite else R.string.doc_add_favorite))
        }
        if (canDelete(acl)) {
            list.add(getString(R.string.docs_move))
            list.add(getString(R.string.docs_delete))
        }
        return list
    }

    /** A folder opens in its own screen; a file opens for reading (not while choosing a folder). */
    open fun onDocClick(docShower: DocShower) {
        if (docShower.docType() == "directory") {
            val intent = Intent()
            intent.putExtra(
                "INTENT_PARAMS", DocIntentParams(
                    docShower.volumeId(),
                    volumeType = docShower.volumeType(),
                    ownerCode = docShower.ownerCode(),
                    parentId = docShower.itemId,
                    title = docShower.docDisplayName()
                )
            )
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            intent.putExtra("INTENT_DOC_IS_DIR_PATH", true)
            docOpsParams?.let { intent.putExtra("INTENT_DOC_OPS_PARAMS", it) }
            chatPostMessage?.let { intent.putExtra("INTENT_DOC_SAVE_MESSAGE", it) }
            startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, REQUEST_DOC_DIR)
            return
        }
        if (moveMode in MOVE_MODE_SAVE..MOVE_MODE_MOVE) return
        val doc = docShower.convertDoc()
        val request = DocCommonReq.Builder(activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .parentId(doc.parentId)
            .itemId(doc.id)
            .build()
        previewDoc(lifecycleScope, context, doc, request, false)
    }

    private fun showNewFolderDialog() {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.doc_new_folder)
        dialog.setInputHint(R.string.docs_please_input_folder_name)
        dialog.setOnEditInputListener { name ->
            if (TextUtils.isEmpty(name?.trim())) {
                toastMessage(getString(R.string.docs_please_input_folder_name))
                return@setOnEditInputListener
            }
            lifecycleScope.launch(Dispatchers.IO) { createFolder(name!!.trim()) }
        }
        dialog.show()
    }

    /** Makes the folder name in the folder shown; the list shows it once the server has it. */
    suspend fun createFolder(name: String) {
        val listRepository = (if (::repository.isInitialized) repository else null) as? DocListRepository ?: return
        val request = DocCommonReq.Builder(activity)
            .volumeId(docCommonReq.volumeId)
            .volumeType(docCommonReq.volumeType)
            .ownerCode(docCommonReq.ownerCode)
            .parentId(docCommonReq.parentId)
            .isDir(1)
            .ops("create")
            .params(
                JSONObject()
                    .put("name", name)
                    .put("parent_id", docCommonReq.parentId)
                    .put("user", JSONObject().put("name", LoginUserInfo.getInstance().getLoginUserBasic(activity).mName))
                    .toString()
            )
            .build()
        listRepository.newFileRemote(null, request)
    }

    /**
     * Saves the file of chatPostMessage (moveMode 1), or copies (2) or moves (3) the item of
     * docOpsParams, into the folder shown; done, the chooser closes.
     */
    private fun copyOrMoveHere() {
        val opsParams = docOpsParams
        val listRepository = (if (::repository.isInitialized) repository else null) as? DocListRepository ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            when (moveMode) {
                MOVE_MODE_SAVE -> (chatPostMessage as? FileTransferChatMessage)?.let { message ->
                    listRepository.createNewFile(requireActivity(), DocTransfer().apply {
                        transferId = UUID.randomUUID().toString()
                        volumeId = docCommonReq.volumeId
                        volumeType = docCommonReq.volumeType
                        ownerCode = docCommonReq.ownerCode
                        parentId = docCommonReq.parentId
                        mediaId = message.mediaId
                        displayName = message.name
                        fileSize = message.size
                    }, true)
                }
                MOVE_MODE_COPY -> opsParams?.let { listRepository.copyFile(docCommonReq, it) }
                MOVE_MODE_MOVE -> opsParams?.let { listRepository.moveFile(docCommonReq, it) }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_UPLOAD_FILE && resultCode == Activity.RESULT_OK) {
            @Suppress("UNCHECKED_CAST")
            (data?.getSerializableExtra("GET_FILE_LIST_FLAG") as? List<FileData>)?.takeIf { it.isNotEmpty() }?.let { uploadFiles(it) }
            return
        }
        // A folder screen that finished a move, copy or save closes the screens below it too.
        if (requestCode == REQUEST_DOC_DIR && resultCode == Activity.RESULT_OK &&
            data?.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false) == true && moveMode != 0
        ) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }
}

/** The row as a Doc (a recent or favourite entry becomes the document it names). */
fun DocShower.convertDoc(): Doc = when (this) {
    is Doc -> this
    is DocCollection -> convertToDoc()
    else -> Doc().also {
        it.id = itemId
        it.volumeId = volumeId()
        it.volumeType = volumeType()
        it.ownerCode = ownerCode()
        it.parentId = parentId()
        it.docType = docType()
        it.docDisplayName = docDisplayName()
        it.fileType = fileType()
    }
}

/** When the entry's document was made. */
val DocCollection.createTime: Long get() = itemCreateTime

/** Shows these rows (any list of documents or entries) instead of the ones shown. */
fun CommonDocsAdapter.setNewData(list: List<DocShower>?) = setList(list)
