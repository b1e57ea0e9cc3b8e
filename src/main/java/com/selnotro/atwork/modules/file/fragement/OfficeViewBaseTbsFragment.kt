/*
 * Shows a local file either as a zoomable image or as an office document through the ITbsFileApi
 * reader, with an optional watermark overlay. onViewCreated drives setup: initData reads an
 * OpenFileAction from the arguments, or builds one from flat argument keys, and handleInit copies
 * its path and intent type into fields. displayFile then picks the image or reader path, and the
 * title bar presenter is wired last. openFileAction and filePath are lateinit, so one of the two
 * argument forms must supply them before displayFile runs. A configuration change resizes the
 * reader from the current display metrics.
 */
package com.selnotro.atwork.modules.file.fragement

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.file.office.tbs.api.ITbsFileApi
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.modules.file.component.IFileOpenViewTitleBarView
import com.selnotro.atwork.modules.file.component.presenter.FileOpenViewTitleBarPresenter
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.watermark.WaterMark
import com.selnotro.watermark.core.DrawWaterMark

class OfficeViewBaseTbsFragment : BackHandledFragment() {

    private lateinit var openFileAction: OpenFileAction

    private lateinit var filePath: String
    /**
     * Default kept when the action carries no intent type; handleInit only loads extra data for 0,
     * 1 and 3.
     */
    private var intentType = 2
    private lateinit var rlRoot: RelativeLayout
    private var fileTransferChatMessage: FileTransferChatMessage? = null
    private var fileData: FileData? = null
    private var sessionId: String? = null
    private lateinit var flLoadingCoverArea: FrameLayout
    private lateinit var flReaderView: FrameLayout
    private lateinit var ivPreview: ItemEnlargeImageView
    private lateinit var ivMore: ImageView
    private lateinit var vTitleLayout: View
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var watermarkView: View


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_office_view, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ivPreview is used before initData, so findViews must already have bound it; tapping the
        // image closes the screen.
        ivPreview.setScaleGesture()
        ivPreview.setOnTagListener {
            onBackPressed()
            true
        }


        initData()
        displayFile()

        // The text colour is parsed from the config string, and a null colour falls back to white.
        if (openFileAction.shouldShowWatermark()) {
            watermarkView.visibility = View.VISIBLE

            val drawWaterMark = DrawWaterMark.newBuilder()
                    .withContent(openFileAction.waterMarkConfig.watermarkContent)
                    .withTextColor(openFileAction.waterMarkConfig.watermarkColor?.let { Color.parseColor(it) }
                            ?: Color.WHITE)

                    .build()
            WaterMark.setWaterMark(watermarkView, drawWaterMark)
        }

        registerListener()

        // The presenter receives the three title bar views and the action; the trailing lambda is
        // its callback to close the screen.
        FileOpenViewTitleBarPresenter(object: IFileOpenViewTitleBarView {
            override fun tvTitle(): TextView {
                return this@OfficeViewBaseTbsFragment.tvTitle
            }

            override fun ivMore(): ImageView {
                return this@OfficeViewBaseTbsFragment.ivMore
            }

            override fun ivBack(): ImageView {
                return this@OfficeViewBaseTbsFragment.ivBack
            }

        }, openFileAction) {
            finish()
        }.init()



    }

    private fun initData() {
        var vArguments = arguments
        // The parcelable key is the class's toString() form; if it or the arguments are missing,
        // openFileAction stays uninitialised for the fallback below.
        vArguments?.let { bundle ->
            val openFileAction = bundle.getParcelable<OpenFileAction>(OpenFileAction::class.java.toString())
            openFileAction?.let {
                this.openFileAction = it

                handleInit(it)
            }
        }

        // Always called; it does nothing once the parcelable path has set openFileAction.
        checkOrHandleInitCompatible()
    }



    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun findViews(v: View) {
        rlRoot = v.findViewById(R.id.rl_root)

        vTitleLayout = v.findViewById(R.id.title_layout)
        ivBack = v.findViewById(R.id.title_bar_common_back)
        tvTitle = v.findViewById(R.id.title_bar_common_title)
        tvTitle.setText(R.string.file_detail)

        ivMore = v.findViewById(R.id.title_bar_common_right_img)
        // The more button gets both a drawable and an iconfont glyph, sized from the skin
        // dimension.
        val ivDisplayInfo = DisplayInfo().apply {
            this.iconRes = R.mipmap.icon_more_dark_horizontal
            this.iconfontRes = com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_nav_dot_more
            this.sizePx = resources.getDimension(com.velbevan.workplus.resources.skin.R.dimen.w6s_skin_icf_nav_dot_more).toInt()
        }
        ImageDisplayHelper.displayImage(ivMore, ivDisplayInfo)

        flLoadingCoverArea = v.findViewById(R.id.fl_loading_cover_area)
        flReaderView = v.findViewById(R.id.fl_tbs_reader_view)
        watermarkView = v.findViewById(R.id.watermark_bg)

        ivPreview = v.findViewById(R.id.iv_preview)


    }

    private fun displayOffice() {
        //显示文件
        flReaderView.visibility = View.VISIBLE

        // If fetch yields no API, the reader area is visible but nothing is opened into it; the
        // app temp dir is handed to the reader.
        fetch(ITbsFileApi::class)?.openFileReader(requireActivity(), filePath, AtWorkDirUtils.getInstance().getTmpDir(requireActivity()), flReaderView)

    }

    /**
     * Fallback for callers that pass flat keys instead of an OpenFileAction. Bundle.getBoolean and
     * getInt return false and 0 when a key is absent, so these lets always run: a missing
     * intent_type sets 0, not the field default 2. Without DATA_FILE_PATH nothing is set.
     */
    private fun checkOrHandleInitCompatible() {
        if (!this::openFileAction.isInitialized) {
            arguments?.let { vBundle ->
                vBundle.getString("DATA_FILE_PATH")?.let { vFilePath ->

                    val vOpenFileAction = OpenFileAction(vFilePath)
                    arguments?.getBoolean("SHOW_WATERMARK")?.let { vShowWaterMark ->
                        vOpenFileAction.waterMarkConfig.showWatermark = vShowWaterMark
                    }

                    arguments?.getInt("intent_type")?.let { vIntentType ->
                        vOpenFileAction.intentType = vIntentType
                    }

                    openFileAction = vOpenFileAction

                    handleInit(openFileAction)
                }

            }
        }
    }

    private fun handleInit(openFileAction: OpenFileAction) {
        filePath = openFileAction.filePath
        // For example, an action with a null intent type keeps the current value, 2 on first use.
        intentType = openFileAction.intentType ?: intentType

        // 0 and 1 load the chat message and session id, 3 loads the file data, and any other value
        // loads neither.
        when (intentType) {
            0, 1 -> {
                fileTransferChatMessage = openFileAction.fileTransferChatMessageNonNull
                sessionId = openFileAction.sessionId
            }


            3 -> fileData = openFileAction.fileData
        }

    }


    private fun displayFile() {
        if (isImgType(filePath)) {
            ivPreview.visibility = View.VISIBLE
            ImageCacheHelper.displayImage(filePath, ivPreview, ImageCacheHelper.getDefaultImageOptions(false, false, true))
        } else {
            displayOffice()
        }
    }


    /**
     * Finishes the screen, then returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }


    /**
     * Only the image and GIF file types count; every other type goes to the office reader.
     */
    private fun isImgType(filePath: String): Boolean {
        val fileType = FileData.getFileType(filePath)
        when (fileType) {
            FileData.FileType.File_Image, FileData.FileType.File_Gif -> return true
            else -> {

            }
        }


        return false
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dm = DisplayMetrics()
        // Returns early when the fragment has no activity.
        val display = activity?.windowManager?.defaultDisplay ?: return
        display.getMetrics(dm)
        val width = dm.widthPixels//最大宽度
        val height = dm.heightPixels//最大高度
        // Display height minus title bar height, e.g. 1920 − 144 = 1776, is passed as the reader's
        // height with the full width.
        val statusBarHeight = height - vTitleLayout.height
        fetch(ITbsFileApi::class)?.onSizeChanged(width, statusBarHeight)
    }

    private fun registerListener() {
    }


}
