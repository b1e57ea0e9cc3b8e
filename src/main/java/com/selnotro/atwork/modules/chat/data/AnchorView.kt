package com.selnotro.atwork.modules.chat.data

import android.view.View

/** What a message's pop-up menu is placed against: the chat item's content view. */
class AnchorView(var contentRootView: View?)
