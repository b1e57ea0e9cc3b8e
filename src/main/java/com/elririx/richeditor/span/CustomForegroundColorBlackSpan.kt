package com.elririx.richeditor.span

import android.text.style.ForegroundColorSpan

/** Text of the rich editor in its black colour (the colour given). */
class CustomForegroundColorBlackSpan(color: Int) : ForegroundColorSpan(color)
