/*
 * Exposes a SharedPreferences store through SharedPreferencesOwner, along with the meetToken and
 * keyboardHeight properties that are declared by delegates on that owner.
 */
package com.selnotro.meet.api.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.selnotro.atwork.infrastructure.utils.SharedPreferencesOwner
import com.selnotro.atwork.infrastructure.utils.int
import com.selnotro.atwork.infrastructure.utils.string

class MeetSharedPreferencesUtils(context: Context) : SharedPreferencesOwner {

    /**
     * When this body runs, the initializer has already set the default preferences. A non-null
     * name then replaces them with a private store prefixed "wp_meet_", and a null name keeps the
     * default. Slashes become underscores, so "a/b" gives "wp_meet_a_b".
     */
    constructor(context: Context, preferenceName: String?) : this(context) {
        val fixPreferenceName = preferenceName?.replace("/", "_")

        fixPreferenceName?.let {
            preferences = context.getSharedPreferences("wp_meet_$it", Context.MODE_PRIVATE)
        }
    }

    private var preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun getSharedPreferences(): SharedPreferences {
        return preferences
    }

    var meetToken by string()

    var keyboardHeight by int()

}
