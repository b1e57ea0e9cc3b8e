/*
 * Shows the outcome of sharing a document (file name, link and password read from the fragment
 * arguments) and offers share targets that each receive one composed text. onViewCreated binds the
 * views, then fills the three TextViews from the arguments, then wires the click handlers. That
 * order matters because initData and the handlers touch the lateinit views. Every share action
 * rebuilds its text from what the TextViews show at click time. The internal, WX and QQ targets
 * only act once a listener has been set through setShareListener.
 */
package com.prirator.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.R.id
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.w6s.ctxApp
import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.inter.IShareDocListener
import com.prirator.utli.toastMessage

class DocShareResultFragment : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvFileName: TextView
    private lateinit var tvSharLink: TextView
    private lateinit var tvPassword: TextView

    private lateinit var ivShare: ImageView
    private lateinit var ivShareLink: ImageView
    private lateinit var llShareLink: LinearLayout
    private lateinit var llShareSession: LinearLayout


    private lateinit var tvShareWx: TextView
    private lateinit var tvShareQq: TextView
    private lateinit var viewShare: ImageView
    private lateinit var ivShareSession: ImageView

    /**
     * Stays null until setShareListener is called; the session, WX and QQ handlers use a safe
     * call, so clicks before that do nothing.
     */
    private var listener: IShareDocListener?=null

    fun setShareListener(listener: IShareDocListener) {
        this.listener = listener
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_share_result
    }

    /**
     * initViews has to come first: initData and initListener read lateinit views, and reading one
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_back)
        tvTitle = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_share_file)
        tvFileName = view.findViewById(R.id.tv_share_file_name)
        tvSharLink = view.findViewById(R.id.tv_share_file_url)
        tvPassword = view.findViewById(R.id.tv_share_file_password)
        ivShare = view.findViewById(R.id.iv_share)
        ivShareSession = view.findViewById(R.id.iv_share_session)
        ivShareLink = view.findViewById(R.id.iv_share_link)
        llShareLink = view.findViewById(R.id.ll_share_link)
        tvShareWx = view.findViewById(R.id.tv_share_wx)
        tvShareQq = view.findViewById(R.id.tv_share_qq)
        viewShare = view.findViewById(R.id.view_share)
        llShareSession = view.findViewById(R.id.ll_share_session)
        // The in-app session entry is shown only when chat initiative is enabled in the chat
        // config.
        llShareSession.visibility = if(AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE
        //圆角
        setRect(ivShareSession, 4f)
        ivShareLink.setColorFilter(SkinThemeResource.getColor(context!!,color.skin_common_background0))
        ivShare.setColorFilter(SkinThemeResource.getColor(context!!,com.velbevan.workplus.resources.R.color.white))
        viewShare.setColorFilter(SkinThemeResource.getColor(context!!,color.skin_secondary))
        // WX and QQ hide together when the customer check matches or the WX share setting is not
        // enabled; comparing with `!= true` also hides them when shareWX or its enable value is
        // null.
        if(CustomerHelper.isRfchina(context)||BeeWorks.getInstance().config.beeWorksShare.shareWX?.enable != true){
            tvShareWx.visibility = View.GONE
            tvShareQq.visibility = View.GONE
        }
    }

    /**
     * Each key is optional, and a missing key leaves that TextView with its layout text.
     * arguments!! throws if the fragment has no bundle, and a present value that is not a String
     * fails the cast.
     */
    private fun initData() {
        if (arguments!!.get("INTENT_DOC_SHARE_NAME") != null) {
            tvFileName.text = arguments!!.get("INTENT_DOC_SHARE_NAME") as String
        }

        if (arguments!!.get("INTENT_DOC_SHARE_LINK") != null) {
            tvSharLink.text = arguments!!.get("INTENT_DOC_SHARE_LINK") as String
        }

        if (arguments!!.get("INTENT_DOC_SHARE_PASSWORD") != null) {
            tvPassword.text = arguments!!.get("INTENT_DOC_SHARE_PASSWORD") as String
        }
    }

    private fun initListener() {

        ivBack.setOnClickListener {
            activity?.finish()
        }

        llShareSession.setOnClickListener {
            listener?.onShareInternal(makeShareText())
        }

        tvShareWx.setOnClickListener {
            listener?.onShareWX(makeShareText())
        }
        tvShareQq.setOnClickListener {
            listener?.onShareQQ(makeShareText())
        }

        llShareLink.setOnClickListener {
            // The clipboard receives the whole composed text, password included, not just the
            // link; a toast then confirms the copy.
            val clipboardManager : ClipboardManager = ctxApp?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", makeShareText()))
            val success = getString(R.string.doc_copy_success)
            toastMessage(success)
        }

    }

    /**
     * Produces three lines, each a label followed by the value and a newline, e.g. name label +
     * "a.pdf", link label + the link, password label + the password. An empty value still yields
     * its label line, so the shape is always three lines.
     */
    private fun makeShareText(): String {
        val fileName = StringBuilder()
            .append(getString(R.string.doc_share_file_name))
            .append(tvFileName.text.toString())
            .append("\n")
            .append(getString(R.string.doc_share_file_url))
            .append(tvSharLink.text.toString())
            .append("\n")
            .append(getString(R.string.doc_share_flie_password))
            .append(tvPassword.text.toString())
            .append("\n").toString()
        return fileName
    }


    /**
     * Rounds the view's corners with radius num in pixels. getOutline reads width and height when
     * the outline is requested, so the rounding follows later size changes. clipToOutline makes
     * the drawn content clip to that shape.
     */
    fun setRect(imageView: View, num: Float){
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, num)
            }
        }
        imageView.clipToOutline = true
    }


}
