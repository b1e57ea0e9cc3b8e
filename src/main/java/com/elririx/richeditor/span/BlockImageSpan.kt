package com.elririx.richeditor.span

import android.content.Context
import android.graphics.Bitmap
import android.text.style.ImageSpan
import com.elririx.richeditor.model.BlockImageSpanVm

/** An image block in the editor text, drawn from bitmap; vm says what image it stands for. */
class BlockImageSpan(context: Context, bitmap: Bitmap, val blockImageSpanVm: BlockImageSpanVm) : ImageSpan(context, bitmap)
