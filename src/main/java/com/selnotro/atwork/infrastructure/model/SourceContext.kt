package com.selnotro.atwork.infrastructure.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import kotlinx.parcelize.Parcelize

/**
 * The conversation a screen was opened from: its id and kind, and the discussion itself when it
 * is already at hand.
 */
@Parcelize
class SourceContext(
    var sourceId: String? = null,
    var sourceParticipantType: ParticipantType? = null,
    var discussion: Discussion? = null,
) : Parcelable
