/*
 * Hosts the user card: getIntent stores the user and an optional source context in the extras, and
 * createFragment gives those extras to the card fragment as its arguments.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.contact.fragment.PersonalInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** A user's card (the user in the extras, and where it was opened from). */
class PersonalInfoActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = PersonalInfoFragment().apply { arguments = intent.extras }

    companion object {
        const val DATA_USER = "DATA_USER"
        const val DATA_SOURCE_CONTEXT = "DATA_SOURCE_CONTEXT"

        /**
         * For a card opened without a source context; the DATA_SOURCE_CONTEXT extra is then put as
         * null.
         */
        @JvmStatic
        fun getIntent(context: Context?, user: User): Intent = getIntent(context, null, user)

        /**
         * The user is required, since the fragment reads DATA_USER with a non-null assertion.
         */
        @JvmStatic
        fun getIntent(context: Context?, sourceContext: SourceContext?, user: User): Intent =
            Intent(context, PersonalInfoActivity::class.java)
                .putExtra(DATA_USER, user)
                .putExtra(DATA_SOURCE_CONTEXT, sourceContext)
    }
}
