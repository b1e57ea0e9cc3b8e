/*
 * Lets the user create a share link for a channel. After the view is created, it reads the channel
 * id and name from the arguments, presets an expiry of 23:59 six days from now and wires the
 * controls. The create button is enabled only while the trimmed name is non-empty and an expiry is
 * set. Creating runs a one-shot flow that requests the link, copies it, broadcasts the result
 * locally and closes the screen, with a progress dialog shown for the duration.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.Intent
import android.icu.util.Calendar
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.WorkplusBottomTimePicker
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.databinding.FragmentCreateChannelShareLinkBinding
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.prirator.ui.share.DocShareFragment
import com.prirator.utli.getDocCreateDateViewTime

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class CreateChannelShareLinkFragment :
        BackHandledFragment(R.layout.fragment_create_channel_share_link) {

    private lateinit var progressHelper: ProgressDialogHelper
    private val binding by binding(FragmentCreateChannelShareLinkBinding::bind)
    /**
     * Expiry in epoch milliseconds; zero means none chosen and keeps the create button disabled.
     */
    private var validDate = 0L
    private var channelId = ""
    private var channelName = ""
    /**
     * initData assigns the lateinit progressHelper and the channel id that the create click later
     * reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    private fun initData() {
        progressHelper = ProgressDialogHelper(mActivity)
        // Both arguments are required; a missing one throws here through the non-null assertion.
        channelId = arguments?.getString("CHANNEL_ID")!!
        channelName = arguments?.getString("CHANNEL_NAME")!!
        // default expiry: 23:59 six days from today
        val dueTimeInstance = Calendar.getInstance().apply {
            // Example: opened on a Monday at 10:00, the default expiry becomes the following
            // Sunday at 23:59:00.
            add(Calendar.DATE, 6)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 0)
        }
        validDate = dueTimeInstance.timeInMillis
        binding.tvDate.text = getDocCreateDateViewTime(validDate, TimeUtil.getTimeFormat8(mActivity))
        // The title placeholder is filled from ChannelUtil.getChannelName(), not from the
        // channelName argument.
        binding.titleBar.titleBarCommonTitle.text = String.format(context?.resources?.getString(R.string.channle_create_share_link)!!, ChannelUtil.getChannelName())
    }

    private fun registerListener() {
        binding.titleBar.titleBarCommonBack.setOnClickListener {
            finish()
        }

        binding.llSelectDate.setOnClickListener {
            // The picker opens at the current time, not at the currently chosen expiry.
            val datePicker = WorkplusBottomTimePicker(System.currentTimeMillis(), 0)
            datePicker.setDataPickListener { time ->
                datePicker.dismiss()
                // The picked time replaces the expiry; a null time would throw here.
                validDate = time!!
                binding.tvDate.text = getDocCreateDateViewTime(validDate, TimeUtil.getTimeFormat8(mActivity))
                updateCreateBtnUI()
            }
            datePicker.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }

        binding.tvCannel.setOnClickListener {
            finish()
        }

        binding.tvCreateChannelLink.setOnClickListener {
            createChannelShareLink()
        }

        binding.etEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Re-checks the button state after every edit, so it follows the name field live.
            override fun afterTextChanged(s: Editable?) {
                updateCreateBtnUI()
            }
        })
    }

    private fun updateCreateBtnUI() {
        // Example: a name of three spaces trims to empty, so the button is disabled and dimmed to
        // half opacity.
        if (binding.etEditName.text.toString().trim().isEmpty() || validDate == 0L) {
            binding.tvCreateChannelLink.isEnabled = false
            binding.tvCreateChannelLink.alpha = 0.5f
            return
        }
        binding.tvCreateChannelLink.isEnabled = true
        binding.tvCreateChannelLink.alpha = 1f
    }

    private fun createChannelShareLink() {
        progressHelper.show()
        // The flow is cold, so this block runs only when launchIn collects it in lifecycleScope,
        // and it is cancelled with the fragment's lifecycle.
        flow {
            // The name is trimmed exactly as in updateCreateBtnUI, so the request never carries
            // surrounding spaces.
            val request = ChannelCreateShareRequest(binding.etEditName.text.toString().trim(), validDate, AtworkConfig.PROFILE)
            val result = ChannelManager.queryCreateChannelShareSync(requireContext(), channelId, request)
            emit(result)
        }.onEach { result ->
            ChannelFuncHelper.channelShareUrlCopy(mActivity, result.link, context?.getString(R.string.channle_generate_share_link) + context?.getString(R.string.task_success))
            // Local listeners for this action receive the created share result as an extra.
            val intent = Intent("ACTION_CREATE_CHANNEL_SHARE")
            intent.putExtra("DATA_CREATE_CHANNEL_SHARE", result)
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent)
            finish()
        }.onCompletion {
            // onCompletion runs on success, failure and cancellation, so the dialog is always
            // dismissed; the catch after it then passes any error to ErrorHandleUtil.
            progressHelper.dismiss()
        }.catch { e ->
            ErrorHandleUtil.handleError(e)
        }.launchIn(lifecycleScope)
    }

    private fun initViews() {}

}
