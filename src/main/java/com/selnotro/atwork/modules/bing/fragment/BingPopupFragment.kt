/*
 * Shows a bottom pop dialog for one bing and offers two actions, process later or confirm. The
 * bing is looked up in the cache by the room id passed in the arguments. Confirming runs the
 * repository's confirm flow, and each emission updates and saves the cached bing, marks it read
 * and confirmed through the view model, and sends the refresh and floating-window broadcasts. Both
 * actions dismiss the dialog, and the dismiss listener finishes the host activity, so the activity
 * lasts only as long as the popup.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.vmStores
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.repository.BingDetailRepository
import com.selnotro.atwork.modules.bing.util.BingBoradcastHelper
import com.selnotro.atwork.modules.bing.util.createBingFloatPopup
import com.selnotro.atwork.modules.bing.vm.BingDetailVM
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.model.bing.Bing

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BingPopupFragment : BackHandledFragment() {

    // view model store shared under the "bingDetail" key
    private val store = vmStores.getOrPut("bingDetail") {
        VMStore()
    }

    /**
     * Property initializers and init blocks run in declaration order, so store is already set
     * here; registering now links this fragment to the store before the view model is first read.
     */
    init {
        store.register(this)
    }

    /**
     * Any code that fetches the store under the same key gets the same BingDetailVM instance.
     */
    private val bingDetailVM: BingDetailVM by ViewModelLazy(
        BingDetailVM::class,
        { store.viewModelStore },
        { ViewModelProvider.NewInstanceFactory() }
    )

    var bing: Bing? = null

    var itemFloatDialog: WorkplusBottomPopDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bingRoomId = arguments?.getString("DATA_BING_ROOM_ID")
        // Both a null and an empty id take this branch, and the rest of setup is skipped.
        if (TextUtils.isEmpty(bingRoomId)) {
            AtworkToast.showResToast(R.string.params_error)
            mActivity.finish()
            return
        }

        bing = BingManagerV2.INSTANCE.getBingInCache(bingRoomId)

        val popDialog = WorkplusBottomPopDialog(true)
        itemFloatDialog = popDialog

        // Only the item whose label equals the localized process-later string defers, and any
        // other label confirms.
        popDialog.setOnItemClickListener { _, name ->
            if (name.equals(popDialog.getString(R.string.bing_process_later))) {
                doProcessLater()
            } else {
                doRead()
            }
        }

        // Every path that dismisses the dialog therefore also finishes the activity.
        popDialog.setOnDismissListener {
            mActivity.finish()
        }

        createBingFloatPopup(this, popDialog)
    }

    private fun doRead() {
        BingDetailRepository().confirmBing(requireContext(), bing?.bingId)
            .flowOn(Dispatchers.IO)
            .onEach {
                // The upstream runs on IO, so the cache and UI work is switched to the main
                // thread.
                lifecycleScope.launch(Dispatchers.Main) {

                    // Inside apply, bing still refers to the fragment's property, so the read and
                    // confirm checks use the bing loaded in onCreate, while markAsConfirm acts on
                    // the cached copy that is saved next.
                    val latestBing = BingManagerV2.INSTANCE.getBingInCache(bing?.bingId)?.apply {
                        if (bing?.isConfirmed == false) {
                            bingDetailVM.confirmBing(requireContext(), bing?.bingId)
                        }
                        if (bing?.isRead == false) {
                            bingDetailVM.readBing(requireContext(), bing?.bingId)
                        }
                        markAsConfirm()
                    }
                    latestBing?.let {
                        BingManagerV2.INSTANCE.saveOrUpdateBingCache(it)
                    }

                    BingBoradcastHelper.sendRemoveFloatingWindow(latestBing)
                    BingBoradcastHelper.sendRefreshBingBroadcast(requireContext(), latestBing?.bingId, 1)
                    BingManagerV2.INSTANCE.refreshBingCount(requireContext())
                    AtworkToast.showResToast(R.string.bing_confirm_success)
                    itemFloatDialog?.dismiss()
                }
            }
            .catch {
                // The dialog is not dismissed on failure, so it stays open for another attempt.
                AtworkToast.showResToast(R.string.network_not_avaluable)
            }
            .launchIn(lifecycleScope)
    }

    private fun doProcessLater() {
        itemFloatDialog?.dismiss()
        // The floating window is removed without confirming or reading the bing.
        BingBoradcastHelper.sendRemoveFloatingWindow(bing)
        mActivity.finish()
    }
}
