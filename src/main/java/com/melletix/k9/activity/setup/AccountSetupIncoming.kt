/*
 * Builds a form in code for the e-mail address, server address, user name and password. When
 * EXTRA_ACCOUNT names a stored account, the form is filled from its incoming settings and the
 * address is locked. save checks the fields, builds "ews" ServerSettings from the server address
 * and stores the account through Preferences. It returns the account's uuid as the result.
 */
package com.melletix.k9.activity.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Account
import com.melletix.k9.Preferences
import com.melletix.k9.mail.AuthType
import com.melletix.k9.mail.ConnectionSecurity
import com.melletix.k9.mail.ServerSettings
import com.melletix.k9.mailstore.LocalStore
import java.util.UUID

/**
 * Sets up a new account, or edits the incoming server of one (ACTION_EDIT_INCOMING_SETTINGS):
 * address, server address, user name and password. The outgoing server follows the incoming one
 * unless it was set apart.
 */
class AccountSetupIncoming : AppCompatActivity() {

    lateinit var emailView: EditText
        private set
    lateinit var serverView: EditText
        private set
    lateinit var usernameView: EditText
        private set
    lateinit var passwordView: EditText
        private set
    lateinit var saveButton: Button
        private set

    private var account: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unknown or missing uuid gives null, so the screen sets up a new account; the intent
        // action itself is never checked.
        account = Preferences.getAccount(this, intent.getStringExtra(EXTRA_ACCOUNT))
        title = if (account == null) "添加邮箱账户" else "收件服务器设置"

        emailView = EditText(this).apply { hint = "邮箱地址"; inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS }
        serverView = EditText(this).apply { hint = "服务器地址" }
        usernameView = EditText(this).apply { hint = "用户名" }
        passwordView = EditText(this).apply {
            hint = "密码"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        saveButton = Button(this).apply { text = "保存"; setOnClickListener { save() } }
        account?.let { existing ->
            emailView.setText(existing.email)
            // The address of an existing account can't be edited; save still reads it from this
            // field.
            emailView.isEnabled = false
            existing.incomingServerSettings?.let {
                serverView.setText(it.host)
                usernameView.setText(it.username)
                passwordView.setText(it.password)
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(emailView, serverView, usernameView, passwordView, saveButton).forEach { addView(it) }
        })
    }

    /**
     * Checks the input, stores the account and closes; a wrong field is reported and nothing is
     * stored.
     */
    fun save() {
        val email = emailView.text.toString().trim()
        val server = serverView.text.toString().trim()
        val username = usernameView.text.toString().trim().ifEmpty { email }
        val password = passwordView.text.toString()
        // The checks run in order and only the first failing one is reported.
        val error = when {
            !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() -> "邮箱地址格式有误"
            !server.startsWith("http://") && !server.startsWith("https://") -> "服务器地址有误"
            password.isEmpty() -> "请输入密码"
            else -> null
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        }
        val incoming = ServerSettings(
            "ews", server, if (server.startsWith("https")) 443 else 80,
            if (server.startsWith("https")) ConnectionSecurity.SSL_TLS_REQUIRED else ConnectionSecurity.NONE,
            AuthType.PLAIN, username, password, null
        )
        val target = account ?: Account(UUID.randomUUID().toString()).apply { this.email = email; name = email }
        // Worked out before the incoming settings are replaced: the outgoing server follows if it
        // was never set or equalled the old incoming settings.
        val outgoingFollows = target.outgoingServerSettings == null || target.outgoingServerSettings == target.incomingServerSettings
        // For a new account the old settings are null, so this test is true and deleteAccountData
        // runs for the fresh uuid. For a stored account it runs only when the host or user name
        // changed, not for a new password alone.
        if (target.incomingServerSettings?.host != server || target.incomingServerSettings?.username != username) {
            LocalStore.getInstance(this).deleteAccountData(target.uuid)
        }
        target.incomingServerSettings = incoming
        if (outgoingFollows || intent.getBooleanExtra("continueSetupOutgoing", false)) {
            // The extra "continueSetupOutgoing" sets the outgoing server to a copy of the incoming
            // one even when it was set apart.
            target.outgoingServerSettings = incoming.copy(type = "ews")
        }
        Preferences.saveAccount(this, target)
        setResult(RESULT_OK, Intent().putExtra(EXTRA_ACCOUNT, target.uuid))
        finish()
    }

    companion object {
        const val EXTRA_ACCOUNT = "account"
        const val ACTION_EDIT_INCOMING_SETTINGS = "com.melletix.k9.intent.action.EDIT_INCOMING_SETTINGS"

        @JvmStatic
        fun intentActionEditIncomingSettings(context: Context, account: Account): Intent {
            return Intent(context, AccountSetupIncoming::class.java)
                .setAction(ACTION_EDIT_INCOMING_SETTINGS)
                .putExtra(EXTRA_ACCOUNT, account.uuid)
        }

        @JvmStatic
        fun intentNewAccount(context: Context): Intent = Intent(context, AccountSetupIncoming::class.java)
    }
}
