package com.elririx.richeditor.span

import android.graphics.Typeface
import android.text.style.StyleSpan

/** Bold text of the rich editor. */
class BoldStyleSpan : StyleSpan(Typeface.BOLD)
