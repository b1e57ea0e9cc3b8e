package com.elririx.richeditor.span

import android.text.style.ForegroundColorSpan

/** Text of the rich editor in its blue colour (the colour given). */
class CustomForegroundColorBlueSpan(color: Int) : ForegroundColorSpan(color)
