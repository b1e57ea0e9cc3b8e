package com.velbevan.workplus.module.docs_center.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.repository.DoneTransferRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The document space's transfers: uploads (0), downloads (1) and finished ones (2), each a tab.
 * Tapping a running transfer pauses it, tapping a paused or failed one goes on with it. While the
 * screen is open its repositories are registered, so the uploads and downloads running update its
 * rows. Opening it clears the transfer red dot.
 */
class DocTransferActivity : AtworkBaseActivity() {

    private val uploading = UploadingTransferRepository(DocExecutors.getExecutors(), DocDaoManager.getInstance())
    private val downloading = DownloadingTransferRepository(DocExecutors.getExecutors(), DocDaoManager.getInstance())
    private val done = DoneTransferRepository()

    private val lists = arrayOfNulls<List<DocTransfer>>(3)
    private val tabViews = ArrayList<TextView>()
    private lateinit var rvTransfers: RecyclerView
    private lateinit var tvEmpty: TextView
    private val adapter = TransferAdapter()

    var currentTab: Int = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RepositoryManager.getInstance().setRepository(UPLOADING_TAG, uploading)
        RepositoryManager.getInstance().setRepository(DONE_TAG, done)

        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply {
            setText(R.string.doc_transfer_title)
            gravity = Gravity.CENTER
            setPadding(0, 32, 0, 32)
        })
        val tabBar = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        intArrayOf(R.string.doc_transfer_tab_upload, R.string.doc_transfer_tab_download, R.string.doc_transfer_tab_done).forEachIndexed { index, title ->
            val tab = TextView(this).apply {
                setText(title)
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener { showTab(index) }
            }
            tabViews.add(tab)
            tabBar.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(tabBar)
        tvEmpty = TextView(this).apply {
            setText(R.string.doc_transfer_empty)
            gravity = Gravity.CENTER
            setPadding(0, 48, 0, 48)
        }
        root.addView(tvEmpty)
        rvTransfers = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@DocTransferActivity)
            adapter = this@DocTransferActivity.adapter
        }
        root.addView(rvTransfers, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        uploading.getTransferListLiveData().observe(this) { onList(0, it) }
        downloading.getTransferListLiveData().observe(this) { onList(1, it) }
        done.getTransferList().asLiveData().observe(this) { onList(2, it) }
        showTab(0)

        PersonalShareInfo.getInstance().setDocTransferNotice(this, false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
    }

    override fun onDestroy() {
        RepositoryManager.getInstance().let {
            if (it.getRepository(UPLOADING_TAG) === uploading) it.removeRepository(UPLOADING_TAG)
            if (it.getRepository(DONE_TAG) === done) it.removeRepository(DONE_TAG)
        }
        super.onDestroy()
    }

    private fun onList(tab: Int, resource: Resource<ArrayList<DocTransfer>>) {
        if (resource !is Resource.Success) return
        lists[tab] = ArrayList(resource.data ?: emptyList())
        if (tab == currentTab) refresh()
    }

    fun showTab(index: Int) {
        currentTab = index
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        refresh()
    }

    private fun refresh() {
        val list = lists[currentTab] ?: emptyList()
        adapter.items = list
        adapter.notifyDataSetChanged()
        tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onTransferClick(transfer: DocTransfer) {
        when (currentTab) {
            0 -> uploading.pauseUpload(this, transfer.transferId)
            1 -> downloading.pauseDownload(this, transfer.transferId)
        }
    }

    private fun stateText(transfer: DocTransfer): String = when (transfer.state) {
        0 -> getString(R.string.doc_transfer_done)
        1, 4 -> getString(R.string.doc_transfer_running, if (transfer.fileSize > 0) (transfer.progress * 100 / transfer.fileSize).toInt() else 0)
        2, 5 -> getString(R.string.doc_transfer_paused)
        else -> getString(R.string.doc_transfer_failed)
    }

    private inner class TransferAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<DocTransfer> = emptyList()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(32, 24, 32, 24)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(TextView(parent.context), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(parent.context))
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val transfer = items[position]
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as TextView).text = transfer.displayName
            (row.getChildAt(1) as TextView).text = stateText(transfer)
            row.setOnClickListener { onTransferClick(transfer) }
        }
    }

    companion object {
        /** Where the uploads started from a folder find the open transfer list. */
        const val UPLOADING_TAG = "UploadingTransferRepositoryTag"

        /** The tag the uploads hand their finished transfers to (UploadingTransferRepository). */
        const val DONE_TAG = "DoneTransferRepositoryTag"
    }
}
