package com.velbevan.meet.fragment

import com.selnotro.meet.api.util.MeetSharedPreferencesUtils

/** The keyboard height last measured on the meeting start screen. */
fun MeetSharedPreferencesUtils.setKeyboardHeight(height: Int) {
    keyboardHeight = height
}

fun MeetSharedPreferencesUtils.getKeyboardHeight(): Int = keyboardHeight
