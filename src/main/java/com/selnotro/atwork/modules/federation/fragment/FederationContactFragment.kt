/*
 * Shows one federation's starred users in a list adapter from the contact module; the title bar
 * and the federation lookup are shared with the chat tab. queryStarUsersCombo emits the device's
 * list and then the server's. Each emission clears and refills the adapter and sets the empty
 * notice. A tap reads the row's item back from the list as a FederationUser and opens that user's
 * card.
 */
package com.selnotro.atwork.modules.federation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnotro.atwork.databinding.FragmentContactFederationBinding
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.activity.FederationPersonalInfoActivity
import com.selnotro.atwork.modules.federation.manager.FederationUserManager
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A federation's contact tab (FederationMainActivity): the users the login user starred in the
 * federation, the device's copy first and then the federation server's; a tap opens the user's
 * card (FederationPersonalInfoActivity). The title bar names the federation.
 */
class FederationContactFragment : Fragment() {

    private var _binding: FragmentContactFederationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentContactFederationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val federation = federationOf(this)
        // The layout holds two title bars: the common one is hidden, and the federation title goes
        // on the main one.
        binding.contactCommonTitleBar.root.visibility = View.GONE
        bindFederationTitleBar(binding.contactMainTitleBar, federation)
        binding.llSearchEntry.visibility = View.GONE
        binding.layoutNoData.tvNoData.text = EMPTY_TEXT

        val adapter = ContactListArrayListAdapter(context, false)
        binding.contactListView.adapter = adapter
        binding.contactListView.setOnItemClickListener { parent, _, position, _ ->
            val user = parent.getItemAtPosition(position) as FederationUser
            startActivity(FederationPersonalInfoActivity.getIntent(context, user))
        }

        FederationUserManager.queryStarUsersCombo(context, federation.serialNo)
            .flowOn(Dispatchers.IO)
            .onEach { users ->
                if (_binding == null) return@onEach
                // clear followed by addAll replaces the list, so the server's emission overrides
                // the device's rather than adding to it.
                adapter.clear()
                adapter.addAll(users)
                binding.layoutNoData.root.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
            }
            .catch { it.printStackTrace() }
            .launchIn(context.getCoroutineScope())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val EMPTY_TEXT = "暂无星标联系人"

        @JvmStatic
        fun newInstance(federation: Federation) = FederationContactFragment().apply {
            arguments = Bundle().apply { putParcelable(FederationMainActivity.DATA_FEDERATION, federation) }
        }
    }
}
