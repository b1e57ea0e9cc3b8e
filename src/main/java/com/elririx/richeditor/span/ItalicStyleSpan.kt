package com.elririx.richeditor.span

import android.graphics.Typeface
import android.text.style.StyleSpan

/** Italic text of the rich editor. */
class ItalicStyleSpan : StyleSpan(Typeface.ITALIC)
