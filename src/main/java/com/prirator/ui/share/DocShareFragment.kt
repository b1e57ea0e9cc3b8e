/*
 * Collects the settings for sharing one document: password mode and value, download permission,
 * view limit and expiry time. onViewCreated binds the views, reads the Doc and VolumeInfo
 * arguments, and then wires the listeners. Each listener updates a private field and its label.
 * Tapping the create-share view reads these fields through makeRequestJson into a DocCommonReq
 * with ops "share". It then passes that request to shareDocRequest inside lifecycleScope on the
 * main dispatcher.
 */
package com.prirator.ui.share

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.WorkplusBottomTimePicker
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.repository.ShareDocRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.getDocCreateDateViewTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class DocShareFragment : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvPasswordType: TextView
    private lateinit var viewEditPassword: View
    private lateinit var etEditPassword: EditText
    private lateinit var scAllowDownload: WorkplusSwitchCompat
    private lateinit var tvShareLimit: TextView
    private lateinit var viewCreateShare: View
    private lateinit var tvValidTime: TextView
    private lateinit var ivShare: ImageView

    private var doc: Doc? = null
    // 真实的volumeInfo需要传进来
    private var volumeInfo: VolumeInfo = VolumeInfo()
    lateinit var repository: ShareDocRepository

    /**
     * Starts as a value from StringUtils.random(4, true, true). It is sent unless the custom
     * password field holds text, and picking the random option again replaces it with a fresh
     * value.
     */
    private var password = StringUtils.random(4, true, true)
    /**
     * Index of the chosen password option: 0 for the random password and 1 for a custom one. The
     * option dialog also uses it to pick which row to highlight.
     */
    private var passwordType = 0
    private var allowDownload = true
    /**
     * Expiry timestamp in milliseconds; it starts at the fragment's creation time, and initData
     * adds the volume's default share duration.
     */
    private var validTime = TimeUtil.getCurrentTimeInMillis()
    private var viewTime = -1

    override fun getLayoutResId(): Int = R.layout.fragment_doc_share

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: initData and initListener use the views that initView binds, so
        // calling either one first would touch uninitialized lateinit properties.
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_back)
        ivTitle = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_title)
        tvCancel = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_right_text)
        tvPasswordType = view.findViewById(R.id.tv_password_type)
        viewEditPassword = view.findViewById(R.id.view_self_define_password)
        etEditPassword = view.findViewById(R.id.et_self_define_password)
        scAllowDownload = view.findViewById(R.id.switch_allow_download)
        tvShareLimit = view.findViewById(R.id.tv_share_limit)
        viewCreateShare = view.findViewById(R.id.view_create_share)
        tvValidTime = view.findViewById(R.id.tv_valid_time)
        ivShare = view.findViewById(R.id.iv_share)

        ivShare.setColorFilter(SkinThemeResource.getColor(context!!, com.velbevan.workplus.resources.skin.R.color.skin_icf_primary))
    }

    private fun initData() {
        ivTitle.text = getString(R.string.doc_share_file)
        tvCancel.text = getString(com.velbevan.workplus.ui.component.R.string.cancel)
        tvCancel.visibility = View.VISIBLE

        // Both extras are optional. Without a doc, the create-share click does nothing; without
        // volume info, the default VolumeInfo() is kept.
        if (arguments!!.get("INTENT_DOC_PARAMS") != null) {
            doc = arguments!!.get("INTENT_DOC_PARAMS") as Doc
        }

        if (arguments!!.get("INTENT_VOLUME_INFO") != null) {
            volumeInfo = arguments!!.get("INTENT_VOLUME_INFO") as VolumeInfo
        }

        // For example, with shareItemDefaultMills of 604800000 (seven days), the initial expiry
        // and the label below show the creation time plus seven days.
        validTime += volumeInfo.shareItemDefaultMills

        tvValidTime.text = getDocCreateDateViewTime(validTime, TimeUtil.getTimeFormat3(context!!))

        repository = ShareDocRepository()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        tvCancel.setOnClickListener {
            activity?.finish()
        }

        tvPasswordType.setOnClickListener {
            val passwordDialog = WorkplusBottomPopDialog()
            val list = resources.getStringArray(R.array.doc_share_password_types)
            passwordDialog.refreshData(list)
            passwordDialog.setItemTextColor(passwordType, ContextCompat.getColor(context!!, com.velbevan.workplus.resources.skin.R.color.skin_secondary))
            passwordDialog.setItemOnListener { textType ->
                tvPasswordType.text = textType
                // The choice is found by comparing the picked text with the random-password
                // string, so any other entry counts as custom (type 1) and shows the password
                // field. Choosing random clears that field, so makeRequestJson falls back to the
                // newly generated value.
                if (textType == getString(R.string.doc_random_password)) {
                    passwordType = 0
                    etEditPassword.setText("")
                    password = StringUtils.random(4, true, true)
                    viewEditPassword.visibility = View.GONE
                } else {
                    passwordType = 1
                    viewEditPassword.visibility = View.VISIBLE
                }
                passwordDialog.dismiss()
                tvPasswordType.text = textType
            }
            passwordDialog.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }

        // The switch does not toggle itself on click, so the handler toggles it and then copies
        // the new state into allowDownload.
        scAllowDownload.setOnClickNotPerformToggle {
            scAllowDownload.toggle()
            allowDownload = scAllowDownload.isChecked
        }

        tvShareLimit.setOnClickListener {
            val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
            dialog.setTitleText(R.string.doc_open_share_line_times_limit)
            dialog.setCancelable(true)
            dialog.setOnEditInputListener { input: String? ->
                if (TextUtils.isEmpty(input) || input?.toIntOrNull() == null) {
                    return@setOnEditInputListener
                }

                tvShareLimit.text = input
                ScreenUtils.hideInput(activity)
            }

            dialog.setClickBrightColorListener(AtworkAlertInterface.ClickListener {

            })
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER)
            dialog.show()
        }

        viewCreateShare.setOnClickListener {
            // Without a doc there is no id or volume to address, so the click is ignored.
            doc ?: return@setOnClickListener

            // The request, including its JSON params, is built before launching, so it captures
            // the settings as they stand at the moment of the click.
            val req = DocCommonReq.Builder(activity)
                .volumeId(doc!!.volumeId)
                .volumeType(doc!!.volumeType)
                .ownerCode(doc!!.ownerCode)
                .parentId(doc!!.parentId)
                .ops("share")
                .params(makeRequestJson())
                .build()
            lifecycleScope.launch(Dispatchers.Main) {
                shareDocRequest(this@DocShareFragment, req)
            }
        }

        tvValidTime.setOnClickListener {
            // The picker gets the current expiry and a second value: 0 when expireAfterMills is 0,
            // otherwise now plus expireAfterMills, for example now + 2592000000 for a 30-day
            // limit.
            val dialog = WorkplusBottomTimePicker(validTime, if (volumeInfo.expireAfterMills == 0L) 0 else TimeUtil.getCurrentTimeInMillis() + volumeInfo.expireAfterMills)
                dialog.setDataPickListener { pickValidTime ->
                dialog.dismiss()
                validTime = pickValidTime
                tvValidTime.text = getDocCreateDateViewTime(validTime, TimeUtil.getTimeFormat3(context!!))
            }

            dialog.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }
    }

    /**
     * Always writes id, type, password, expire_time and downloadable, and adds view_limit only
     * when the limit label has text.
     */
    private fun makeRequestJson(): String {
        var jsonObject = JSONObject()
        jsonObject.put("id", doc?.id)
        jsonObject.put("type", "id")
        // Text in the custom field overwrites the stored password, so only an empty field sends
        // the generated value.
        if (!TextUtils.isEmpty(etEditPassword.text)) {
            password = etEditPassword.text.toString()
        }
        jsonObject.put("password", password)
        jsonObject.put("expire_time", validTime)
        if (!TextUtils.isEmpty(tvShareLimit.text)) {
            jsonObject.put("view_limit", tvShareLimit.text.toString().toInt())
        }

        jsonObject.put("downloadable", allowDownload)
        return jsonObject.toString()
    }

}
