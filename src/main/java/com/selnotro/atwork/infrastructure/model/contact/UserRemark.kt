/*
 * Holds a remark name set for a user, plus optional pinyin and initial forms, and compares remarks
 * by all four fields.
 */
package com.selnotro.atwork.infrastructure.model.contact

class UserRemark(
        val userId: String,
        val nameRemarked: String,
        val pinyin: String?,
        val initial: String?
) {

    /**
     * Skips null parts before joining, so the remark "Li" with null pinyin and initial "L" gives
     * "Li||L".
     */
    val searchable: String
        get() = listOfNotNull(nameRemarked, pinyin, initial).joinToString("||")

    /**
     * Matches hashCode, which combines the same four fields, so equal remarks hash alike in sets
     * and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserRemark) return false

        if (userId != other.userId) return false
        if (nameRemarked != other.nameRemarked) return false
        if (pinyin != other.pinyin) return false
        if (initial != other.initial) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + nameRemarked.hashCode()
        result = 31 * result + (pinyin?.hashCode() ?: 0)
        result = 31 * result + (initial?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserRemark(userId=$userId, nameRemarked=$nameRemarked, pinyin=$pinyin, initial=$initial)"
    }


}
