// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): the one media player that the player views share, over android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

/**
 * Holds the current MediaPlayer and reports its events to one listener, the player view that
 * shows it. A view handing playback to another view (fullscreen, floating window) only changes
 * the listener and the surface; playback goes on.
 */
public class GSYVideoManager {

    /** Events of the shared player, for the view bound to it. */
    public interface Listener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);

        void onSeekComplete();

        void onBufferingUpdate(int percent);

        void onVideoSizeChanged();

        /** The player was released from outside the view. */
        void onVideoRelease();
    }

    private static GSYVideoManager instance;

    private MediaPlayer mediaPlayer;
    private Listener listener;
    private boolean needMute;
    private Context rawPlayContext;
    private boolean prepared;
    private int bufferedPercent;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    /** Stops and releases the shared player; its view goes back to its first state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        Listener l = manager.listener;
        manager.listener = null;
        manager.releaseMediaPlayer();
        if (l != null) l.onVideoRelease();
    }

    /** Lets android.resource:// (raw resource) URLs play, opened with this context. */
    public void enableRawPlay(Context context) {
        rawPlayContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Mutes or unmutes the playing video (and the ones after it). */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            float v = needMute ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts loading url in a new player; the listener hears onPrepared or onError. */
    public void prepare(Context context, String url, float speed) {
        releaseMediaPlayer();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (speed != 1f) setSpeed(speed);
            if (listener != null) listener.onPrepared();
        });
        mp.setOnCompletionListener(p -> {
            if (listener != null) listener.onAutoCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (listener != null) listener.onError(what, extra);
            return true;
        });
        mp.setOnSeekCompleteListener(p -> {
            if (listener != null) listener.onSeekComplete();
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            bufferedPercent = percent;
            if (listener != null) listener.onBufferingUpdate(percent);
        });
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            if (listener != null) listener.onVideoSizeChanged();
        });
        try {
            if (url.startsWith("android.resource:") && rawPlayContext != null) {
                mp.setDataSource(rawPlayContext, Uri.parse(url));
            } else if (url.startsWith("content:")) {
                mp.setDataSource(context, Uri.parse(url));
            } else {
                mp.setDataSource(url);
            }
            float v = needMute ? 0f : 1f;
            mp.setVolume(v, v);
            mp.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    public int getVideoWidth() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    /** Playback speed, 1 for normal; applied once prepared. */
    public void setSpeed(float speed) {
        if (mediaPlayer == null || !prepared) return;
        boolean wasPlaying = mediaPlayer.isPlaying();
        PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
        if (!wasPlaying) mediaPlayer.pause();
    }

    /** The surface the video is drawn on; null for none. */
    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    public void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        bufferedPercent = 0;
        if (mp != null) mp.release();
    }
}
