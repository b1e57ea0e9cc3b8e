/*
 * Describes one click record: identifier defaults to a fresh random UUID, id to an empty string,
 * type to UNKNOWN and begin to the construction time in milliseconds.
 */
package com.selnotro.atwork.infrastructure.model.clickStatistics

import com.selnotro.atwork.infrastructure.utils.TimeUtil
import java.util.UUID

class ClickEvent(
    var identifier: String = UUID.randomUUID().toString(),
    var id: String = "",
    var type: Type = Type.UNKNOWN,
    var begin: Long = TimeUtil.getCurrentTimeInMillis(),
) {

    companion object

}
