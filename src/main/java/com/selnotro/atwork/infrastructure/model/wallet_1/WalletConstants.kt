package com.selnotro.atwork.infrastructure.model.wallet_1

/** Bill lists: money received. */
const val TYPE_INCOME = 0

/** Bill lists: money sent. */
const val TYPE_EXPENDITURE = 1

/** The list of who collected a red envelope. */
const val TYPE_COLLECT = 2

/** Meta keys sent with a red envelope. */
const val PAYER = "payer"
const val MY_NAME = "my_name"
const val MY_AVATAR = "my_avatar"
const val DISPLAY_NAME = "display_name"
const val DISPLAY_AVATAR = "display_avatar"

/** Shown instead of an amount that cannot be read. */
const val ERROR_AMOUNT = "0.00"
