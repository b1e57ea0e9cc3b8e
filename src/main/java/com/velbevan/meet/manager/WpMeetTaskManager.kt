package com.velbevan.meet.manager

import com.selnotro.meet.api.IWpMeetTaskManager

/** The meeting module's task manager service (IWpMeetTaskManager); no task is asked of it yet. */
class WpMeetTaskManager : IWpMeetTaskManager
