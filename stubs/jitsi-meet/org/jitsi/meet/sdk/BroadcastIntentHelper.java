// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk.BroadcastIntentHelper): commands sent to the running conference by local broadcast.
package org.jitsi.meet.sdk;

import android.content.Intent;

public final class BroadcastIntentHelper {

    static final String ACTION_HANG_UP = "org.jitsi.meet.HANG_UP";
    static final String ACTION_SET_ALIAS_NAME = "org.jitsi.meet.SET_ALIAS_NAME";

    private BroadcastIntentHelper() {
    }

    /** Ends the running conference. */
    public static Intent buildHangUpIntent() {
        return new Intent(ACTION_HANG_UP);
    }

    /** Shows aliasName as the name of the participant userId. */
    public static Intent buildSetAliasNameIntent(String aliasName, String userId) {
        Intent intent = new Intent(ACTION_SET_ALIAS_NAME);
        intent.putExtra("aliasName", aliasName);
        intent.putExtra("userId", userId);
        return intent;
    }
}
