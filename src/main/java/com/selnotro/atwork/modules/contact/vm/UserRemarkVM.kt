/*
 * Holds the state of the user-remark screen as StateFlows for the UI to collect. queryUserRemark
 * publishes the stored remark, or falls back to the readable name fetched on IO. modifyUserRemark
 * runs the service's update flow in viewModelScope and sets the keyboard, loading, toast and close
 * flags around it.
 */
package com.selnotro.atwork.modules.contact.vm

import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.R
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.contact.service.UserRemarkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class UserRemarkVM: ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * closeView and closeKeyboard are only ever set to true here, so each fires once per
     * ViewModel.
     */
    private val _closeView = MutableStateFlow(false)
    val closeView: StateFlow<Boolean> = _closeView

    /**
     * A StateFlow drops equal values, so a second toast with the same resource id does not emit
     * again.
     */
    private val _toast = MutableStateFlow<Int?>(null)
    val toast: StateFlow<Int?> = _toast

    private val _closeKeyboard = MutableStateFlow(false)
    val closeKeyboard: StateFlow<Boolean> = _closeKeyboard

    private val _nameRemarked = MutableStateFlow<String?>(null)
    val nameRemarked: StateFlow<String?> = _nameRemarked


    private fun showLoading() { _loading.value = true }

    private fun dismissLoading() { _loading.value = false }

    private fun closeView() { _closeView.value = true }

    private fun hideKeyboard() {
        _closeKeyboard.value = true
    }

    private fun toast(@StringRes resToast: Int) {
        _toast.value = resToast
    }


    fun queryUserRemark(context: Context, userId: String, domainId: String) {
        val userRemarkName = UserRemarkService.getUserRemarkName(userId)
        // A non-empty stored remark wins; null or empty falls back to the readable name.
        if (userRemarkName.isNotNullAndEmpty()) {

            _nameRemarked.value = userRemarkName
            return

        }
        ({
            // The lambda becomes a one-value flow, and flowOn runs it on IO.
            UserManager.getInstance().getReadableName(context, userId, domainId)
        }).asFlow().flowOn(Dispatchers.IO).onEach {
            _nameRemarked.value = it

        }.launchIn(viewModelScope)
    }

    /**
     * 修改用户备注
     */
    fun modifyUserRemark(context: Context, userId: String, name: String) {

        val userRemarkFlow = UserRemarkService.setUserRemarkFlow(context, userId, name)

        // flowOn(IO) affects only the upstream service flow; onStart and the later stages run in
        // viewModelScope's context.
        userRemarkFlow.flowOn(Dispatchers.IO).onStart {
            hideKeyboard()
            showLoading()
        }.onEach {
            // For each emitted value: show the toast, wait 200 ms, then close the screen.
            toast(R.string.modify_successfully)
            delay(200L)
            closeView()
        }.onCompletion {
            // onCompletion runs on success, failure or cancellation. An error is then swallowed by
            // the empty catch, so the view stays open with no toast.
            dismissLoading()
        }.catch {
        }.launchIn(viewModelScope)

    }

}
