/*
 * Lets the user edit the remark for the user given by the userId and domainId arguments. When the
 * view is created, it sets up the title bar and input, and subscribes to the view model's loading,
 * close, toast, keyboard and remark flows. It then registers the click and text listeners, and
 * only then asks the view model to load the current remark. The loaded remark arrives through
 * nameRemarked and fills the input. Saving sends the typed text to the view model, which decides
 * when to close the screen through closeView. Every back path goes through onBackPressed, which
 * hides the keyboard first.
 */
package com.selnotro.atwork.modules.contact.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentModifyRemarkBinding
import com.selnotro.atwork.modules.contact.vm.UserRemarkVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.AtworkUtil
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ModifyRemarkFragment: BackHandledFragment(R.layout.fragment_modify_remark) {

    /**
     * Both arguments are required: a missing value throws on first access, which happens in
     * onViewCreated.
     */
    private val userId by lazy {
        requireArguments().getString("userId")!!
    }

    private val domainId by lazy {
        requireArguments().getString("domainId")!!
    }

    internal val binding by binding(FragmentModifyRemarkBinding::bind)

    private val userRemarkVM by viewModels<UserRemarkVM>()

    internal val progressDialogHelper by lazy {
        ProgressDialogHelper(requireContext())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
        // Runs last, so the flow collectors and listeners already exist when the query reports
        // loading, toasts or the remark.
        userRemarkVM.queryUserRemark(requireContext(), userId, domainId)
    }

    //初始化视图
    private fun initViews() {
        binding.modifyTelTitle.titleBarCommonTitle.setText(R.string.common_remark_modify)
        binding.modifyTelTitle.titleBarCommonRightText.text = getString(R.string.save)
        binding.modifyTelTitle.titleBarCommonRightText.visibility = View.VISIBLE

        binding.modifyTelEdit.setMaxInput(20, true, "");
        binding.modifyTelEdit.requestFocus()

        // The keyboard is shown after a 300 ms delay, not at once, following the focus request
        // above.
        binding.modifyTelEdit.postDelayed({
            AtworkUtil.showInput(mActivity, binding.modifyTelEdit)
        }, 300L)

        // Each collector runs in the view lifecycle scope. It is cancelled when the view is
        // destroyed and launched again by initViews for a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            userRemarkVM.loading.collect { loading ->
                if (loading) {
                    progressDialogHelper.show()
                } else {
                    progressDialogHelper.dismiss()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only true values close the screen; false emissions are ignored.
            userRemarkVM.closeView.filter { it }.collect { onBackPressed() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            userRemarkVM.toast.filterNotNull().collect { toast -> AtworkToast.showToast(toast) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            userRemarkVM.closeKeyboard.collect { hideInput() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Setting the text fires the text watcher, so the clear button updates for the loaded
            // remark too.
            userRemarkVM.nameRemarked.collect { remark -> binding.modifyTelEdit.setText(remark) }
        }

    }
    //点击事件的监听
    private fun registerListener() {
        binding.modifyTelTitle.titleBarCommonBack
            .setOnClickListener { onBackPressed() }
        binding.modifyTelTitle.titleBarCommonRightText.setOnClickListener {
            // Reads the text at click time. Only userId is passed here, not domainId.
            userRemarkVM.modifyUserRemark(requireContext(), userId, binding.modifyTelEdit.text.toString())
        }

        // 接口监听文字变换
        binding.modifyTelEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs on every change, including setText calls. Empty text hides the clear
                // button, and any text, such as "a", shows it.
                refreshEtModifyUI()
            }
        })

        // Clearing the text fires afterTextChanged, which then hides this button.
        binding.modifyTelCancelBtn.setOnClickListener { binding.modifyTelEdit.setText(null) }
    }


    internal fun hideInput() {
        AtworkUtil.hideInput(mActivity, binding.modifyTelEdit)
    }


    //输入框清空按钮的控制
    internal fun refreshEtModifyUI() {
        //编辑框没文字、文字删除清空文字，删除按钮隐藏
        binding.modifyTelCancelBtn.visibility = if(binding.modifyTelEdit.text.isNotNullAndEmpty()) View.VISIBLE else View.GONE
    }

    override fun onBackPressed(): Boolean {
        // Hides the keyboard before the base class handles back. The title-bar back button and the
        // closeView flow both come through here.
        hideInput()
        return super.onBackPressed()
    }


}
