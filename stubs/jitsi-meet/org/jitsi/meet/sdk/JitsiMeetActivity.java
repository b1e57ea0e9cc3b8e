// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk.JitsiMeetActivity): the conference screen. Plain stand-in: no media engine; it shows the room and a hang-up button.
package org.jitsi.meet.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

/**
 * Joins the conference of the intent's options (merged with JitsiMeet's defaults) and reports it
 * by local broadcast: CONFERENCE_WILL_JOIN and CONFERENCE_JOINED on start; on hang-up (button,
 * back key or a hang-up broadcast) CONFERENCE_TERMINATED and READY_TO_CLOSE, then it finishes.
 */
public class JitsiMeetActivity extends FragmentActivity {

    public static final String ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions";

    private JitsiMeetConferenceOptions options;
    private boolean terminated;

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastIntentHelper.ACTION_HANG_UP.equals(intent.getAction())) {
                hangUp();
            }
        }
    };

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.setAction(ACTION_JITSI_MEET_CONFERENCE);
        intent.putExtra(JITSI_MEET_CONFERENCE_OPTIONS, options);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JitsiMeetConferenceOptions fromIntent = getIntent().getParcelableExtra(JITSI_MEET_CONFERENCE_OPTIONS);
        options = (fromIntent != null ? fromIntent : new JitsiMeetConferenceOptions.Builder().build())
                .withDefaults(JitsiMeet.getDefaultConferenceOptions());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView roomView = new TextView(this);
        roomView.setText(options.getSubject() != null ? options.getSubject() : options.getRoom());
        root.addView(roomView);
        Button hangUpButton = new Button(this);
        hangUpButton.setText("\u2715");
        hangUpButton.setOnClickListener(v -> hangUp());
        root.addView(hangUpButton);
        setContentView(root);

        IntentFilter filter = new IntentFilter();
        // Only hang-up is acted on; the alias-name command that BroadcastIntentHelper builds has
        // no effect in this stub.
        filter.addAction(BroadcastIntentHelper.ACTION_HANG_UP);
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);

        send(BroadcastEvent.Type.CONFERENCE_WILL_JOIN);
        // Joined is reported at once, and no server is contacted; the SDK's activity sends it only
        // after the conference connects.
        send(BroadcastEvent.Type.CONFERENCE_JOINED);
    }

    private String conferenceUrl() {
        String server = options.getServerURL() != null ? options.getServerURL().toString() : "";
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + "/" + (options.getRoom() != null ? options.getRoom() : "");
    }

    private void send(BroadcastEvent.Type type) {
        HashMap<String, String> data = new HashMap<>();
        if (type != BroadcastEvent.Type.READY_TO_CLOSE) {
            data.put("url", conferenceUrl());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(BroadcastEvent.buildIntent(type, data));
    }

    private void hangUp() {
        if (terminated) return;
        terminated = true;
        send(BroadcastEvent.Type.CONFERENCE_TERMINATED);
        send(BroadcastEvent.Type.READY_TO_CLOSE);
        finish();
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        if (!terminated) {
            terminated = true;
            send(BroadcastEvent.Type.CONFERENCE_TERMINATED);
        }
        super.onDestroy();
    }
}
