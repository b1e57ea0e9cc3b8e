package com.selnotro.meet.api

/** The meeting module's task manager service (registered by the module; no member is called yet). */
interface IWpMeetTaskManager
