/*
 * Declares the views a meeting template card exposes to its presenter: a title, a content
 * container, the meeting number, label and value rows for status and info, a loading view, and an
 * action row with enter and check buttons split by a divider.
 */
package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A chat item showing a meeting template card: title, content rows, status, reservation and actions. */
interface IMeetingTemplateChatView : IChatView {
    fun templateTitleView(): TextView

    fun templateContentView(): ViewGroup

    fun templateMeetingNoView(): TextView

    fun templateMeetingStatusViewGroup(): View

    fun templateMeetingStatusLabelView(): TextView

    fun templateMeetingStatusValueView(): TextView

    fun templateMeetingInfoViewGroup(): View

    fun templateMeetingInfoLabelView(): TextView

    fun templateMeetingInfoValueView(): TextView

    fun templateMeetingLoadingView(): View

    fun templateMeetingActionViewGroup(): View

    fun templateMeetingActionEnterView(): TextView

    fun templateMeetingActionDividerView(): View

    fun templateMeetingActionCheckView(): TextView
}
