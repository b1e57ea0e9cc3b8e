/*
 * Wraps the meeting server's REST endpoints in blocking calls on the enum singleton INSTANCE. Each
 * public method builds a path, usually under the URL-encoded meeting number. get or post then adds
 * the base url and the encoded access token, and post sends the request object as Gson JSON. parse
 * turns the reply into a JsonObject or null, and status reads its integer "status" field. Methods
 * that return data decode "result" only when that status is 0.
 */
package com.velbevan.meet.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.meet.api.model.MeetInfoData;
import com.selnotro.meet.api.model.MeetParticipantsData;
import com.selnotro.meet.api.model.WpMeetUser;
import com.selnotro.meet.api.model.request.CreateMeetRequest;
import com.selnotro.meet.api.model.request.InviteMeetRequest;
import com.selnotro.meet.api.model.request.JoinMeetRequest;
import com.selnotro.meet.api.model.request.MeetInfoByNoRequest;
import com.selnotro.meet.api.model.request.MeetInfosByNosRequest;
import com.selnotro.meet.api.model.request.MeetMembersByNoRequest;
import com.selnotro.meet.api.model.request.MeetTokenRequest;
import com.selnotro.meet.api.model.request.StartMeetRequest;
import com.selnotro.meet.api.util.WpMeetUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kotlin.Pair;

/**
 * The meeting server's API (base: the VoIP config's meeting API url), called blocking on the
 * caller's (IO) thread with the login user's token. Calls that report an outcome return the
 * server's status: 0 done, else the server's error code; -1 when it could not be reached.
 */
public enum WpMeetNetService {
    INSTANCE;

    /**
     * status returns this when no usable JSON object came back (no reply, an empty body,
     * unparsable text or no "status" field), so callers can tell -1 apart from a server code.
     */
    private static final int NET_FAIL = -1;

    /**
     * One Gson instance serves every request and reply; Gson keeps no per-call state.
     */
    private final Gson gson = new Gson();

    /** The user who starts or joins meetings now. */
    private WpMeetUser wpMeetUser;

    public WpMeetUser getWpMeetUser() {
        return wpMeetUser;
    }

    public void setWpMeetUser(WpMeetUser wpMeetUser) {
        this.wpMeetUser = wpMeetUser;
    }

    /** Creates an instant meeting: the meeting and 0, or null and the error code. */
    public Pair<MeetInfoData, Integer> createMeeting(Context context, CreateMeetRequest request) {
        JsonObject response = post(context, "meetings", request);
        int status = status(response);
        // "result" is decoded only on status 0. On any other status the pair holds null and the
        // code, e.g. (null, -1) when the server could not be reached.
        MeetInfoData meeting = status == 0 ? gson.fromJson(response.get("result"), MeetInfoData.class) : null;
        return new Pair<>(meeting, status);
    }

    /** The meeting of that number; null when there is none or the server can't be reached. */
    public MeetInfoData remoteGetMeetingInfoByNoOpen(Context context, MeetInfoByNoRequest request) {
        // The number is URL-encoded so characters such as "/" or spaces stay inside one path
        // segment; a null number becomes an empty segment.
        JsonObject response = get(context, "meetings/" + encode(request.getMeetingNo()));
        return status(response) == 0 ? gson.fromJson(response.get("result"), MeetInfoData.class) : null;
    }

    public ArrayList<MeetInfoData> remoteGetMeetingInfosByNosOpen(Context context, MeetInfosByNosRequest request) {
        JsonObject response = post(context, "meetings/query", request);
        // The TypeToken keeps the element type, so Gson builds MeetInfoData items rather than
        // maps.
        return status(response) == 0 ? gson.fromJson(response.get("result"), new TypeToken<ArrayList<MeetInfoData>>() {}.getType()) : null;
    }

    public ArrayList<MeetParticipantsData> remoteMeetMembersInOpen(Context context, MeetMembersByNoRequest request) {
        JsonObject response = get(context, "meetings/" + encode(request.getMeetingNo()) + "/participants");
        return status(response) == 0 ? gson.fromJson(response.get("result"), new TypeToken<ArrayList<MeetParticipantsData>>() {}.getType()) : null;
    }

    public Integer remoteStartMeeting(Context context, StartMeetRequest request) {
        return status(post(context, "meetings/" + encode(request.getMeetingNo()) + "/start", request));
    }

    public Integer remoteJoinMeetingByNo(Context context, JoinMeetRequest request) {
        return status(post(context, "meetings/" + encode(request.getMeetingNo()) + "/join", request));
    }

    /** The organizer starts the meeting and then joins it; the first failure is returned. */
    public Integer remoteStartAndJoinMeetingByNo(Context context, StartMeetRequest startRequest, JoinMeetRequest joinRequest) {
        // Join runs only when start returns 0; e.g. a start result of -1 is returned at once and
        // no join request is sent.
        int started = remoteStartMeeting(context, startRequest);
        if (started != 0) {
            return started;
        }
        return remoteJoinMeetingByNo(context, joinRequest);
    }

    public Integer remoteInviteMembers(Context context, InviteMeetRequest request) {
        return status(post(context, "meetings/" + encode(request.getMeetingNo()) + "/invite", request));
    }

    /** The user's conference token for the meeting; null when refused. */
    public String remoteQueryWpMeetToken(Context context, MeetTokenRequest request) {
        JsonObject response = post(context, "meetings/" + encode(request.getMeetingNo()) + "/token", request);
        // Status 0 alone is not enough: the token is read only from an object "result".
        if (status(response) != 0 || !response.get("result").isJsonObject()) {
            return null;
        }
        JsonElement token = response.getAsJsonObject("result").get("token");
        // A missing or JSON-null token field gives null rather than the text "null".
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    private String url(Context context, String path) {
        // Every call authenticates through the access_token query parameter appended after the
        // path.
        return WpMeetUtils.getWpMeetApiBasicUrl() + path + "?access_token="
                + encode(LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    private JsonObject get(Context context, String path) {
        return parse(HttpURLConnectionComponent.getInstance().getHttp(url(context, path)));
    }

    private JsonObject post(Context context, String path, Object body) {
        return parse(HttpURLConnectionComponent.getInstance().postHttp(url(context, path), gson.toJson(body), null, null));
    }

    private static JsonObject parse(HttpResult result) {
        // A missing result or an empty body is treated like an unreachable server.
        if (result == null || result.getResult() == null || result.getResult().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(result.getResult());
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int status(JsonObject response) {
        if (response == null || !response.has("status")) {
            return NET_FAIL;
        }
        return response.get("status").getAsInt();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this checked exception cannot occur in practice and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
