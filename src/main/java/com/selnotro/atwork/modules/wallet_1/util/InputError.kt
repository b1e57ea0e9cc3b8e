package com.selnotro.atwork.modules.wallet_1.util

/**
 * A broken limit of the red envelope inputs. [type]: 1 bad count, 2 count above the members,
 * 3 share below the least, 4 share above the most (random: total over count), 5 the amount alone
 * (identical share above the most, or the total above the daily limit).
 */
class InputError(val type: Int, val message: String)
