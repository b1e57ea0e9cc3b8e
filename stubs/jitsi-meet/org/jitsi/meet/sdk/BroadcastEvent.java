// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk.BroadcastEvent): a conference event read from a local broadcast.
package org.jitsi.meet.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class BroadcastEvent {

    public enum Type {
        CONFERENCE_JOINED("org.jitsi.meet.CONFERENCE_JOINED"),
        CONFERENCE_TERMINATED("org.jitsi.meet.CONFERENCE_TERMINATED"),
        CONFERENCE_WILL_JOIN("org.jitsi.meet.CONFERENCE_WILL_JOIN"),
        PARTICIPANT_JOINED("org.jitsi.meet.PARTICIPANT_JOINED"),
        PARTICIPANT_LEFT("org.jitsi.meet.PARTICIPANT_LEFT"),
        READY_TO_CLOSE("org.jitsi.meet.READY_TO_CLOSE"),
        EXTERNAL_INVITATION("org.jitsi.meet.EXTERNAL_INVITATION"),
        NEW_JWT_USER_JOINED("org.jitsi.meet.NEW_JWT_USER_JOINED");

        private final String action;

        Type(String action) {
            this.action = action;
        }

        /** The broadcast action of this event type. */
        public String getAction() {
            return action;
        }

        static Type fromAction(String action) {
            for (Type type : values()) {
                if (type.action.equals(action)) return type;
            }
            return null;
        }
    }

    private final Type type;
    private final HashMap<String, Object> data = new HashMap<>();

    /** Reads the event type from the intent's action and its data from the extras. */
    public BroadcastEvent(Intent intent) {
        type = intent.getAction() == null ? null : Type.fromAction(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
    }

    /** The event type, or null when the action is not a conference event. */
    public Type getType() {
        return type;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    /** The broadcast carrying this event type and data. */
    static Intent buildIntent(Type type, HashMap<String, String> data) {
        Intent intent = new Intent(type.getAction());
        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }
        return intent;
    }
}
