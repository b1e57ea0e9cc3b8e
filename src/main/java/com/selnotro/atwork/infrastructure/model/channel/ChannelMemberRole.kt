/*
 * Lists the roles a channel member can have, each with a numeric level running from owner at 1 to
 * member at 3, and turns role strings into constants with member as the fallback.
 */
package com.selnotro.atwork.infrastructure.model.channel

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil
import java.util.Locale

enum class ChannelMemberRole {
    owner {
        override fun level(): Int {
            return 1
        }
    },
    admin {
        override fun level(): Int {
            return 2
        }
    },

    member {
        override fun level(): Int {
            return 3
        }
    };

    abstract fun level(): Int


    companion object {
        @JvmStatic
        fun getDefault(): ChannelMemberRole {
            return member
        }

        @JvmStatic
        fun parse(role: String?): ChannelMemberRole {
            return parse(role, getDefault())
        }

        /**
         * Lowercases the input with Locale.ROOT before the lookup. A null or unmatched role
         * returns defaultRole, or member when defaultRole is also null.
         */
        @JvmStatic
        fun parse(role: String?, defaultRole: ChannelMemberRole?): ChannelMemberRole {
            val result = EnumLookupUtil.lookup(ChannelMemberRole::class.java, role?.lowercase(Locale.ROOT))

            if (result == null) {
                return defaultRole ?: getDefault()
            }

            return result
        }
    }
}
