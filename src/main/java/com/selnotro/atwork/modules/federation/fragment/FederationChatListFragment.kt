/*
 * Shows one federation's discussions as a plain list of names. The federation comes from the
 * arguments set by newInstance, and bindFederationTitleBar fills the title bar.
 * queryAllDiscussionCombo feeds the list twice, first with the device's rows and then with the
 * server's. Each emission replaces the whole of discussions and redraws the adapter, and the empty
 * notice follows the list size. federationOf and bindFederationTitleBar are shared with the
 * contact tab.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.databinding.FragmentChatListFederationBinding
import com.selnotro.atwork.databinding.TitleBarMainFederationBinding
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A federation's chat tab (FederationMainActivity): the federation's group chats the login user is
 * in, the device's copy first and then the federation server's; "暂无消息" when there are none. The
 * title bar names the federation.
 */
class FederationChatListFragment : Fragment() {

    private var _binding: FragmentChatListFederationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the flow callback checks _binding first,
     * so an emission arriving after the view is gone is dropped instead of throwing.
     */
    private val binding get() = _binding!!

    /**
     * The adapter's only data, replaced wholesale on each emission.
     */
    private val discussions = ArrayList<FederationDiscussion>()

    /**
     * Rows are bare TextViews with 16dp padding that show the discussion name; there is one view
     * type and no click handling.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val padding = DensityUtil.dip2px(16f)
            val row = TextView(parent.context).apply {
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = discussions[position].name
        }

        override fun getItemCount() = discussions.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatListFederationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val federation = federationOf(this)
        bindFederationTitleBar(binding.chatListTitleBar, federation)
        // The network-error and search parts of the shared header are hidden, since this tab
        // offers neither.
        binding.additionalHeadersView.layoutNetworkError.visibility = View.GONE
        binding.additionalHeadersView.llSearchEntry.visibility = View.GONE
        binding.layoutNoMessage.tvNoData.text = EMPTY_TEXT
        binding.chatListView.layoutManager = LinearLayoutManager(view.context)
        binding.chatListView.adapter = adapter

        // a login user with no profile in the federation yet has no chats there: the list stays empty
        FederationDiscussionManager.queryAllDiscussionCombo(view.context, federation.serialNo)
            .flowOn(Dispatchers.IO)
            .onEach { list ->
                if (_binding == null) return@onEach
                discussions.clear()
                discussions.addAll(list)
                adapter.notifyDataSetChanged()
                // With two emissions, an empty device list shows the notice until the server's
                // list arrives. For example, 0 local and 3 remote discussions show the notice
                // first, then three rows.
                binding.layoutNoMessage.root.visibility = if (discussions.isEmpty()) View.VISIBLE else View.GONE
            }
            .catch { it.printStackTrace() }
            .launchIn(view.context.getCoroutineScope())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val EMPTY_TEXT = "暂无消息"

        @JvmStatic
        fun newInstance(federation: Federation) = FederationChatListFragment().apply {
            arguments = Bundle().apply { putParcelable(FederationMainActivity.DATA_FEDERATION, federation) }
        }
    }
}

/**
 * Requires the arguments set by newInstance; a fragment made without them throws, either from
 * requireArguments or from the non-null assertion.
 */
@Suppress("DEPRECATION")
internal fun federationOf(fragment: Fragment): Federation =
    fragment.requireArguments().getParcelable(FederationMainActivity.DATA_FEDERATION)!!

/**
 * The federation's title bar: its name; a tap on it offers the switch to another federation the
 * login user has a profile in (FederationSwitchBottomDialogFragment).
 */
internal fun Fragment.bindFederationTitleBar(titleBar: TitleBarMainFederationBinding, federation: Federation) {
    // Each call adds one more view to the bar; onViewCreated calls it once for each new view.
    val title = TextView(titleBar.root.context).apply {
        text = federation.showName
        textSize = 17f
        gravity = Gravity.CENTER
        setOnClickListener {
            // The dialog gets the current federation's serial number and is shown in this
            // fragment's child manager under a fixed tag.
            FederationSwitchBottomDialogFragment(federation.serialNo).show(childFragmentManager, "federation_switch_bottom")
        }
    }
    titleBar.root.addView(title, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        addRule(RelativeLayout.CENTER_IN_PARENT)
    })
}
