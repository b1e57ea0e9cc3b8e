package com.selnotro.atwork.modules.pin.component

import android.content.Context

/** Pinned view of a reply quoting a message of this kind (see [PinReferencedChatView]). */
class PinReferencedRichTextChatView(context: Context) : PinReferencedChatView(context)
