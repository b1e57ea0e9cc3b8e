/*
 * Edits a text in a popup and returns it after confirmation. initView fills the field with
 * showStr, sets the title and caps the input length. registerListener wires the back icon and the
 * OK text. OK opens a confirm alert, and only confirming it passes the field's text to PopClick
 * and closes the dialog. Back closes without reporting.
 */
package com.selnotro.atwork.modules.calendar.component

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.component.editText.InputFilterEmoji

/**
 *  修改文本内容
 */
class TextChangePopDialog(private val showStr: String, private val title : String) : BasicUIDialogFragment() {

    private var popClick : PopClick? =  null

    private lateinit var ivBack : ImageView

    private lateinit var tvTitle: TextView

    private lateinit var tvContent : EditText

    private lateinit var rightText : TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.component_text_change_pop, null)
        tvTitle = root.findViewById(R.id.title_bar_common_title)
        ivBack = root.findViewById(R.id.title_bar_common_back)
        rightText = root.findViewById(R.id.title_bar_common_right_text)
        tvContent = root.findViewById(R.id.tvContent)
        initView()
        registerListener()
        return root
    }

    /**
     *  初始化
     */
    private fun initView() {
        // This filter set is replaced further down by one that also adds the length limit.
        tvContent.filters = arrayOf(InputFilterEmoji()) // 去除输入的表情(添加过滤器)
        rightText.visibility = View.VISIBLE
        rightText.text = activity?.getString(R.string.ok)
        // An empty showStr leaves the field blank.
        if(!TextUtils.isEmpty(showStr)) {
            tvContent.setText(showStr)  //设置内容
        }

        tvTitle.text = title

        // The limit depends on the title. When it equals the calednar_summary_tips string, the
        // field takes at most 128 characters; any other title allows 512.
        val baseLength = if(title == getString(R.string.calednar_summary_tips)) 128 else 512
        tvContent.filters = arrayOf(InputFilterEmoji(), InputFilter.LengthFilter(baseLength))
    }

    /**
     *  注册点击事件
     */
    private fun registerListener(){
        ivBack.setOnClickListener {
            dismiss()
        }
        rightText.setOnClickListener {
            // Tapping OK does not return the text yet; it only asks for confirmation.
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                .setTitleText("提醒")
                .setContent("确认修改")
                .setClickBrightColorListener { _ ->
                    popClick?.onResult(tvContent.text.toString())
                    // Dismissing happens only after confirming, so cancelling the alert keeps the
                    // editor open with its text.
                    dismiss()
                }.show()
        }
    }

    /**
     *  点击事件回调
     */
    public fun setItemClickListener(popClick: PopClick){
        // Without a listener, confirming still closes the dialog, but the edited text is dropped.
        this.popClick = popClick
    }

    /**
     *  点击回调接口
     */
    interface PopClick{
        fun onResult(text: String)
    }

}
