package com.selnotro.atwork.infrastructure.model.setting;

import com.selnotro.atwork.infrastructure.model.SessionType;

/**
 * What a setting belongs to.
 */
public enum SourceType {
    USER,
    DISCUSSION,
    ORGANIZATION;

    /** The source of a session's settings: a discussion for discussion sessions, else the user. */
    public static SourceType valueOf(SessionType sessionType) {
        return SessionType.Discussion == sessionType ? DISCUSSION : USER;
    }
}
