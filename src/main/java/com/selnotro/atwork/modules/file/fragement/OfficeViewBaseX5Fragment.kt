/*
 * findViews binds the title bar and the reader frame by id, and must have run before
 * onViewCreated, which reads those lateinit fields. onViewCreated takes the OpenFileAction from
 * the arguments and lets FileOpenViewTitleBarPresenter drive the title bar, with a callback that
 * finishes the fragment. It then opens the file in an X5ReaderView that fills the frame. The
 * reader view is kept so onDestroyView can stop it.
 */
package com.selnotro.atwork.modules.file.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.file.component.IFileOpenViewTitleBarView
import com.selnotro.atwork.modules.file.component.presenter.FileOpenViewTitleBarPresenter
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.file.office.x5.sdk.X5ReaderView
import com.velbevan.workplus.file.office.x5.sdk.createX5ReaderView

/**
 * Shows an office file (the OpenFileAction argument) in the X5 core's reader view, under the
 * file screens' title bar.
 */
class OfficeViewBaseX5Fragment : BackHandledFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivMore: ImageView
    private lateinit var flReaderView: FrameLayout
    private var x5ReaderView: X5ReaderView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_office_view, container, false)
    }

    override fun findViews(v: View) {
        ivBack = v.findViewById(R.id.title_bar_common_back)
        tvTitle = v.findViewById(R.id.title_bar_common_title)
        ivMore = v.findViewById(R.id.title_bar_common_right_img)
        flReaderView = v.findViewById(R.id.fl_tbs_reader_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key is the Class's toString(), so callers must store the action under that same key;
        // the !! throws otherwise.
        val openFileAction = requireArguments().getParcelable<OpenFileAction>(OpenFileAction::class.java.toString())!!

        // The presenter reads these lateinit views, which throw if findViews has not set them.
        FileOpenViewTitleBarPresenter(object : IFileOpenViewTitleBarView {
            override fun tvTitle(): TextView = tvTitle
            override fun ivMore(): ImageView = ivMore
            override fun ivBack(): ImageView = ivBack
        }, openFileAction) {
            finish()
        }.init()

        flReaderView.visibility = View.VISIBLE
        // All three arguments of the reader's callback are ignored.
        val readerView = createX5ReaderView(requireContext()) { _, _, _ -> }
        flReaderView.addView(readerView.getView(), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        readerView.openFile(openFileAction.filePath, AtWorkDirUtils.getInstance().getTmpDir(requireContext()))
        x5ReaderView = readerView
    }

    override fun onBackPressed(): Boolean {
        // Every back press finishes this fragment.
        finish()
        return false
    }

    override fun onDestroyView() {
        // Null when onViewCreated never created the reader, so the stop is then skipped.
        x5ReaderView?.onStop()
        super.onDestroyView()
    }
}
