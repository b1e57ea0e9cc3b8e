/*
 * Builds a compose screen in code, with the recipient, subject and body fields filled from the
 * launching intent, and sends through MessagingController off the main thread. Without any stored
 * account it opens the account setup instead. send checks the recipients and disables the button.
 * It then runs the send on a shared single-thread executor and posts the result back to the main
 * thread, where the screen closes on success or the button is enabled again on failure.
 */
package com.melletix.k9.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Preferences
import com.melletix.k9.activity.setup.AccountSetupIncoming
import com.melletix.k9.controller.MessagingController
import com.melletix.k9.mail.Address
import java.util.concurrent.Executors

/**
 * Writes and sends a message from the first account; recipients, subject and text may come
 * filled in.
 */
class MessageCompose : AppCompatActivity() {

    lateinit var toView: EditText
        private set
    lateinit var subjectView: EditText
        private set
    lateinit var bodyView: EditText
        private set
    lateinit var sendButton: Button
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Preferences.getAccounts(this).isEmpty()) {
            startActivity(AccountSetupIncoming.intentNewAccount(this))
            finish()
            return
        }
        title = "写邮件"
        // Recipients arrive as a string list and are joined with ", " into one field, which send
        // splits again with Address.parse; a missing extra leaves the field empty.
        toView = EditText(this).apply { hint = "收件人"; setText(intent.getStringArrayListExtra(EXTRA_TO)?.joinToString(", ").orEmpty()) }
        subjectView = EditText(this).apply { hint = "主题"; setText(intent.getStringExtra(EXTRA_SUBJECT).orEmpty()) }
        bodyView = EditText(this).apply { hint = "正文"; setText(intent.getStringExtra(EXTRA_TEXT).orEmpty()) }
        sendButton = Button(this).apply { text = "发送"; setOnClickListener { send() } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(toView, subjectView, bodyView, sendButton).forEach { addView(it) }
        })
    }

    /**
     * Sends in the background and closes once sent; without a valid recipient nothing is sent.
     */
    fun send() {
        val to = Address.parse(toView.text.toString()).map { it.address }
        // The whole send is refused if the parse gave no address, or if any one address fails the
        // platform e-mail pattern.
        if (to.isEmpty() || to.any { !android.util.Patterns.EMAIL_ADDRESS.matcher(it).matches() }) {
            Toast.makeText(this, "收件人地址有误", Toast.LENGTH_SHORT).show()
            return
        }
        val account = Preferences.getAccounts(this).first()
        val subject = subjectView.text.toString()
        val body = bodyView.text.toString()
        // Stays disabled until the result comes back, so a second tap can't queue another send of
        // the same message.
        sendButton.isEnabled = false
        val handler = Handler(Looper.getMainLooper())
        SEND_EXECUTOR.execute {
            val sent = MessagingController.sendMessage(account, to, subject, body)
            // The toast and the button are touched only on the main thread, so the result is
            // posted there.
            handler.post {
                Toast.makeText(this, if (sent) "发送成功" else "发送失败", Toast.LENGTH_SHORT).show()
                if (sent) finish() else sendButton.isEnabled = true
            }
        }
    }

    companion object {
        const val EXTRA_TO = "to"
        const val EXTRA_SUBJECT = "subject"
        const val EXTRA_TEXT = "text"
        /**
         * Shared by every compose screen: sends run one at a time, in the order they were started.
         */
        private val SEND_EXECUTOR = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun intent(context: Context, to: List<String>?, subject: String?, text: String?): Intent =
            Intent(context, MessageCompose::class.java)
                .putStringArrayListExtra(EXTRA_TO, to?.let { ArrayList(it) })
                .putExtra(EXTRA_SUBJECT, subject)
                .putExtra(EXTRA_TEXT, text)
    }
}
