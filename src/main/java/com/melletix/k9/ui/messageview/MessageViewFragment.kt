/*
 * Shows one stored message and marks it read. newArguments puts the account, folder and uid into
 * the fragment's arguments, and messageReference rebuilds the reference from them. onCreateView
 * builds a vertical layout of three text views in code. onViewCreated then loads the message from
 * the local store and fills those views. If the message lacks the SEEN flag, it is marked read on
 * a background thread.
 */
package com.melletix.k9.ui.messageview

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melletix.k9.Preferences
import com.melletix.k9.controller.MessageReference
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.mail.Address
import com.melletix.k9.mailstore.LocalStore
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Shows one stored message (sender, subject, date, body) and marks it read.
 */
class MessageViewFragment : Fragment() {

    /**
     * These fields are nullable so that onViewCreated can fill whichever views onCreateView made.
     */
    var subjectView: TextView? = null
        private set
    var senderView: TextView? = null
        private set
    var bodyView: TextView? = null
        private set

    val messageReference: MessageReference?
        get() {
            // If any of the account, folder or uid arguments is missing, the result is null, and
            // the views then stay empty.
            val args = arguments ?: return null
            val account = args.getString(ARG_ACCOUNT) ?: return null
            return MessageReference(account, args.getString(ARG_FOLDER) ?: return null, args.getString(ARG_UID) ?: return null)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // This converts 16 dp to pixels; for example, a density of 2.0 gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            subjectView = TextView(context).apply { textSize = 18f }.also { addView(it) }
            senderView = TextView(context).also { addView(it) }
            bodyView = TextView(context).apply { setPadding(0, padding, 0, 0) }.also { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reference = messageReference ?: return
        // The load runs on the thread calling onViewCreated, which is the main thread.
        val message = LocalStore.getInstance(requireContext()).loadMessage(reference)
        if (message == null) {
            subjectView?.text = "邮件不存在"
            return
        }
        subjectView?.text = message.subject.orEmpty()
        // A new formatter is made on each call, using the device locale and minute precision.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(message.sentDate)
        senderView?.text = "${Address.toString(message.from).orEmpty()}  $date"
        bodyView?.text = message.body.orEmpty()

        // If the account is not found, the message still shows but is not marked read.
        val account = Preferences.getAccount(requireContext(), reference.accountUuid) ?: return
        if (!message.isSet(com.melletix.k9.mail.Flag.SEEN)) {
            // The application context is captured so that the thread does not keep the fragment's
            // context.
            val appContext = requireContext().applicationContext
            thread(name = "k9-mark-read") {
                try {
                    MessagingController.setRead(appContext, account, reference, true)
                } catch (e: Exception) {
                    com.melletix.k9.logging.Timber.e(e, "[email] mark read")
                }
            }
        }
    }

    /**
     * Lists actions a host can handle for the shown message: reply, reply all, forward, forward as
     * attachment, edit as new, and moving on.
     */
    interface MessageViewFragmentListener {
        fun onForward(messageReference: MessageReference, decryptionResultForReply: Parcelable?)

        fun onForwardAsAttachment(messageReference: MessageReference, decryptionResultForReply: Parcelable?)

        fun onEditAsNewMessage(messageReference: MessageReference)

        fun onReply(messageReference: MessageReference, decryptionResultForReply: Parcelable?)

        fun onReplyAll(messageReference: MessageReference, decryptionResultForReply: Parcelable?)

        fun showNextMessageOrReturn()
    }

    companion object {
        private const val ARG_ACCOUNT = "account_uuid"
        private const val ARG_FOLDER = "folder"
        private const val ARG_UID = "uid"
        private const val ARG_SHOW_ACCOUNT_CHIP = "show_account_chip"

        @JvmStatic
        fun newArguments(reference: MessageReference, showAccountChip: Boolean): Bundle = Bundle().apply {
            putString(ARG_ACCOUNT, reference.accountUuid)
            putString(ARG_FOLDER, reference.folderServerId)
            putString(ARG_UID, reference.uid)
            putBoolean(ARG_SHOW_ACCOUNT_CHIP, showAccountChip)
        }
    }
}
