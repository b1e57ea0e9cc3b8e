// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener): playback progress while playing.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress and secProgress (buffered) are percentages; currentPosition and duration milliseconds. */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
