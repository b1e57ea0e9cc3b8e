/*
 * Converts a biometric protection setting between enum constants and integer codes; each constant
 * reports its code through intValue, and intValueOf maps a code back, so both must change
 * together.
 */
package com.selnotro.atwork.modules.biometricAuthentication.model

enum class BiometricAuthenticationProtectSettingType {

    NONE {
        override fun intValue(): Int {
            return 0
        }
    },

    START_CLIENT {
        override fun intValue(): Int {
            return 1
        }
    },

    UNKNOWN {
        override fun intValue(): Int {
            return -1
        }

    };

    abstract fun intValue(): Int

    companion object {
        /**
         * Any code other than 0 or 1 falls to UNKNOWN; for example, 5 and -1 both return UNKNOWN.
         */
        fun intValueOf(intValue: Int): BiometricAuthenticationProtectSettingType {
            return when (intValue) {
                NONE.intValue() -> {
                    NONE
                }

                START_CLIENT.intValue() -> {
                    START_CLIENT
                }

                else -> {
                    UNKNOWN
                }
            }
        }
    }
}
