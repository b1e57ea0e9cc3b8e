/*
 * Hosts a single MessageViewFragment for one message in fragment_container, with an up arrow in
 * the action bar and no title. The companion launch method packs the message reference and
 * account-chip flag into the intent extras. initFragment passes those extras to the fragment as
 * its arguments. All listener callbacks are empty, so reply, forward, edit-as-new and next-message
 * requests from the fragment are ignored. Pressing home finishes the activity.
 */
package com.melletix.k9.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.melletix.k9.api.R
import com.melletix.k9.controller.MessageReference
import com.melletix.k9.ui.base.K9Activity
import com.melletix.k9.ui.messageview.MessageViewFragment

class MessageViewer : K9Activity(), MessageViewFragment.MessageViewFragmentListener {
    private var mFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(R.layout.message_viewer)
        initializeActionBar()
        initFragment()
    }

    private fun initFragment() {
        val fragmentManager = supportFragmentManager
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // only added when none exists.
        mFragment = fragmentManager.findFragmentById(R.id.fragment_container)

        if (mFragment == null) {
            mFragment = MessageViewFragment()
            // These extras come from MessageViewFragment.newArguments in launch.
            mFragment!!.arguments = intent.extras
            fragmentManager.beginTransaction().add(R.id.fragment_container, mFragment!!).commit()
        }
    }

    private fun initializeActionBar() {
        // Fails fast if the activity's theme provides no action bar.
        val actionBar = supportActionBar ?: throw IllegalStateException("Action bar missing")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        actionBar.setDisplayShowTitleEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Returns false even when home was handled.
        return false
    }

    // MessageViewFragmentListener
    override fun onForward(messageReference: MessageReference, decryptionResultForReply: Parcelable?) {
    }

    override fun onForwardAsAttachment(messageReference: MessageReference, decryptionResultForReply: Parcelable?) {
    }

    override fun onEditAsNewMessage(messageReference: MessageReference) {
    }

    override fun onReply(messageReference: MessageReference, decryptionResultForReply: Parcelable?) {
    }

    override fun onReplyAll(messageReference: MessageReference, decryptionResultForReply: Parcelable?) {
    }


    override fun showNextMessageOrReturn() {
    }

    companion object {
        fun launch(context: Context, reference: MessageReference, showAccountChip: Boolean) {
            val intent = Intent(context, MessageViewer::class.java)
            intent.putExtras(MessageViewFragment.newArguments(reference, showAccountChip))
            context.startActivity(intent)
        }
    }
}
