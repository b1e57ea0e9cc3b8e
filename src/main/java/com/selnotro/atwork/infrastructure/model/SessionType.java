package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;

/**
 * What a chat session talks to.
 */
public enum SessionType {
    User,
    Discussion,
    Channel,
    Service,
    LightApp,
    NativeApp,
    Local;

    /** Service accounts, light apps and native apps are all app sessions. */
    public boolean isApp() {
        return this == Service || this == LightApp || this == NativeApp;
    }

    /** The message participant that a session of this type talks to. */
    public ParticipantType toParticipantType() {
        switch (this) {
            case User:
                return ParticipantType.User;
            case Discussion:
                return ParticipantType.Discussion;
            case Channel:
                return ParticipantType.Channel;
            case Service:
            case LightApp:
            case NativeApp:
                return ParticipantType.App;
            default:
                return ParticipantType.Unknown;
        }
    }
}
