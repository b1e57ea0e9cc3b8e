package com.elririx.richeditor.span

import android.text.style.ForegroundColorSpan

/** Text of the rich editor in its gray colour (the colour given). */
class CustomForegroundColorGraySpan(color: Int) : ForegroundColorSpan(color)
