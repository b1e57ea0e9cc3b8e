// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk.JitsiMeetUserInfo): who joins a conference.
package org.jitsi.meet.sdk;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Who joins, round-tripped through a Bundle; an avatarURL that is not a valid URL comes back as no
 * avatar.
 */
public class JitsiMeetUserInfo {
    private String displayName;
    private String email;
    private URL avatar;

    public JitsiMeetUserInfo() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public URL getAvatar() {
        return avatar;
    }

    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }

    Bundle asBundle() {
        Bundle b = new Bundle();
        b.putString("displayName", displayName);
        b.putString("email", email);
        if (avatar != null) b.putString("avatarURL", avatar.toString());
        return b;
    }

    static JitsiMeetUserInfo fromBundle(Bundle b) {
        JitsiMeetUserInfo info = new JitsiMeetUserInfo();
        info.displayName = b.getString("displayName");
        info.email = b.getString("email");
        String avatarUrl = b.getString("avatarURL");
        if (avatarUrl != null) {
            try {
                info.avatar = new URL(avatarUrl);
            } catch (MalformedURLException e) {
                info.avatar = null;
            }
        }
        return info;
    }
}
