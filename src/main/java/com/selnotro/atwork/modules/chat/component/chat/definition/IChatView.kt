package com.selnotro.atwork.modules.chat.component.chat.definition

/** A chat item view that a message-type presenter (IChatViewRefreshUIPresenter) refreshes. */
interface IChatView
