package com.selnotro.atwork.infrastructure.model.robot

/**
 * A voice assistant instruction: the phrase (key, possibly with one "{...}" slot, split into the
 * fixed prefix and suffix around it) and what it does.
 */
class RobotData(
    var id: String = "",
    var key: String? = null,
    var prefix: String? = null,
    var suffix: String? = null,
    /** What the instruction opens or does. */
    var action: String? = null,
    /** The reply notice of the instruction was shown. */
    var replyNotice: Boolean = false,
)
