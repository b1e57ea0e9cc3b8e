package com.elririx.richeditor.span

import android.text.style.ForegroundColorSpan

/** Text of the rich editor in its red colour (the colour given). */
class CustomForegroundColorRedSpan(color: Int) : ForegroundColorSpan(color)
