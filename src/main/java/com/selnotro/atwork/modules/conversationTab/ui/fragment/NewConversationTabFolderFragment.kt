/*
 * Lets the user create a new conversation-tab folder or rename an existing one. onViewCreated runs
 * initView, registerListener and initData in that order, so the fields are filled from the
 * arguments only after the title bar is set up. Pressing the right-hand title text builds an API
 * tab from the trimmed name and passes it to ConversationTabManager. On success the fragment sends
 * a local refresh broadcast and closes.
 */
package com.selnotro.atwork.modules.conversationTab.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentNewConversationTabFolderBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabBottomPopDialog
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.api.sdk.conversationTab.model.Tab as ApiTab

//新建或编辑文件夹
class NewConversationTabFolderFragment :BackHandledFragment(R.layout.fragment_new_conversation_tab_folder) {

    private val binding : FragmentNewConversationTabFolderBinding by binding(FragmentNewConversationTabFolderBinding::bind)

    private var mParentId = ""
    private var mSession : Session? = null
    /**
     * Tab passed in for editing; when it is null, saving creates a new folder instead.
     */
    private var mTab : Tab? = null
    /**
     * Type given to new tabs, and also the prefix of their generated id.
     */
    private var type = "folder"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerListener()
        initData()
    }


    fun initView(){
        binding.vTitleView.titleBarCommonTitle.text = getString(R.string.add_new_tab_folder)
        if(mTab != null){
            binding.vTitleView.titleBarCommonTitle.text = getString(R.string.edit_new_tab_folder)
        }
        binding.vTitleView.titleBarCommonRightText.text = getString(R.string.save)
        binding.vTitleView.titleBarCommonBack.visibility = View.VISIBLE
        binding.etFolderName.hint = getString(R.string.input_folder)
    }

    fun registerListener(){
        binding.vTitleView.titleBarCommonRightText.setOnClickListener {
            val tab = if(mTab == null){
                // New folder: the id is the type followed by the current time in milliseconds, so
                // a time of 1000 gives "folder1000". The parent comes from
                // ConversationTabBottomPopDialog.parentId, and the other titles and the icon are
                // empty.
                ApiTab(type + System.currentTimeMillis(),type,binding.etFolderName.text.trim().toString(),"","","",ConversationTabBottomPopDialog.parentId , arrayListOf())
            }else{
                // Edit: keeps the existing tab's id, type, other titles, icon and parent, and
                // replaces only the title with the trimmed input.
                ApiTab(mTab!!.id,mTab!!.type,binding.etFolderName.text.trim().toString(),mTab!!.enTitle,mTab!!.twTitle,mTab!!.icon,mTab!!.parentId)
            }
            // The last argument is true for an add and false for a reset. mSession must already be
            // set by initData, or the !! throws.
            ConversationTabManager.addOrResetConversationTab(requireContext(), mSession!!,tab,mTab == null){
                if(it){
                    // Receivers registered with the local broadcast manager for this action can
                    // reload their tabs. The screen closes only when the callback reports success.
                    val intent = Intent("REFRESH_CONVERSATION_TAB")
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    finish()
                }
            }

        }
    }

    fun initData(){
        mSession = arguments?.getParcelable("CONVERSATION_TAB_SESSION")
        // The parent id argument is required; if it is missing, the !! throws while the view is
        // being created.
        mParentId = arguments?.getString("CONVERSATION_TAB_PARENT_ID")!!
        mTab = arguments?.getParcelable("CONVERSATION_TAB_RESET")
        // Prefills the name field with the title of the tab being edited.
        if(mTab != null){
            binding.etFolderName.setText(mTab!!.title)
        }
    }
}
