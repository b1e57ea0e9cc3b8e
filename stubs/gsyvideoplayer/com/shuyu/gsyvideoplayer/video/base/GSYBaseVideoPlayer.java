// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer): a video player view with controls, playing through GSYVideoManager.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * Inflates getLayoutId() (0 builds plain default controls) and finds its parts by id name:
 * surface_container, start, back, thumb, layout_top, layout_bottom, title, fullscreen, progress,
 * current, total. Playback runs in GSYVideoManager's shared player while this view is its
 * listener; the state (CURRENT_STATE_*) drives the controls.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, GSYVideoManager.Listener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    /**
     * The library also has a buffering state, CURRENT_STATE_PLAYING_BUFFERING_START (3), between
     * preparing and paused; this stub has no such state, so mCurrentState never reports buffering.
     */
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long DISMISS_CONTROL_MS = 2500;
    private static final long PROGRESS_MS = 300;

    protected Context mContext;
    protected AudioManager mAudioManager;
    protected boolean mIfCurrentIsFullscreen;
    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected ImageView mBackButton;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mTopContainer;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected boolean mThumbPlay;
    protected String mUrl;
    protected String mTitle;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected float mSpeed = 1f;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mNeedOrientationUtils = true;
    protected boolean mNeedShowWifiTip = true;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    private boolean defaultLayout;
    private boolean seekTouching;
    private GSYBaseVideoPlayer normalPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissControlTask = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) hideAllWidget();
    };
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!isBound() || mCurrentState != CURRENT_STATE_PLAYING) return;
            GSYVideoManager manager = GSYVideoManager.instance();
            long position = manager.getCurrentPosition();
            long duration = manager.getDuration();
            long progress = duration > 0 ? position * 100 / duration : 0;
            long secProgress = manager.getBufferedPercentage();
            setProgressAndTime(progress, secProgress, position, duration, false);
            if (mGSYVideoProgressListener != null) {
                mGSYVideoProgressListener.onProgress(progress, secProgress, position, duration);
            }
            handler.postDelayed(this, PROGRESS_MS);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the controls; 0 for the plain default controls. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        Context activityContext = getActivityContext();
        mContext = activityContext != null ? activityContext : context;
        initInflate(mContext);
        if (!defaultLayout) {
            mTextureViewContainer = byName("surface_container", ViewGroup.class);
            mStartButton = byName("start", View.class);
            mBackButton = byName("back", ImageView.class);
            mThumbImageViewLayout = byName("thumb", RelativeLayout.class);
            mTopContainer = byName("layout_top", ViewGroup.class);
            mBottomContainer = byName("layout_bottom", ViewGroup.class);
            mTitleTextView = byName("title", TextView.class);
            mFullscreenButton = byName("fullscreen", ImageView.class);
            mProgressBar = byName("progress", SeekBar.class);
            mCurrentTimeTextView = byName("current", TextView.class);
            mTotalTimeTextView = byName("total", TextView.class);
        }
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
            int res = mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes();
            if (res != 0) mFullscreenButton.setImageResource(res);
        }
        if (mBackButton != null) mBackButton.setOnClickListener(this);
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        if (mTextureViewContainer != null) mTextureViewContainer.setOnClickListener(this);
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        showStateOnControls();
    }

    protected void initInflate(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        } else {
            buildDefaultLayout(context);
        }
    }

    /** The activity this view lives in, or null. */
    protected Context getActivityContext() {
        return findActivity(getContext());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T byName(String idName, Class<T> type) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) return null;
        View v = findViewById(id);
        return type.isInstance(v) ? (T) v : null;
    }

    private void buildDefaultLayout(Context context) {
        defaultLayout = true;
        float dp = context.getResources().getDisplayMetrics().density;
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        mTitleTextView = new TextView(context);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView start = new ImageView(context);
        mStartButton = start;
        addView(start, new LayoutParams((int) (56 * dp), (int) (56 * dp), Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setText(stringForTime(0));
        bottom.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setText(stringForTime(0));
        bottom.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // ---- set-up

    /** Sets the video to play; the view goes back to its first state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub and the url is always played directly, unlike the
        // library, where true plays the video through its local cache proxy.
        if (isBound()) release();
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /**
     * Nothing in this stub reads mIsTouchWiget, so a swipe never seeks or changes volume or
     * brightness, unlike the library, where this flag turns those gestures on or off for the
     * normal player.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * As with mIsTouchWiget, nothing in this stub reads this flag, unlike the library, where it
     * controls the swipe gestures in the fullscreen player.
     */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    /**
     * Nothing in this stub reads this flag, and entering fullscreen never turns the screen, unlike
     * the library, where it decides whether the fullscreen player builds its own OrientationUtils.
     */
    public void setNeedOrientationUtils(boolean needOrientationUtils) {
        mNeedOrientationUtils = needOrientationUtils;
    }

    /** Whether a tap on the thumb (cover) starts playing. */
    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        resolveThumbImage(view);
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    protected void resolveThumbImage(View thumb) {
        if (mThumbImageViewLayout == null) return;
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(thumb, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * The fixed 0 tells init to leave the fullscreen button's image unchanged, and
     * getShrinkImageRes does the same; the library instead returns its own enlarge and shrink
     * drawables unless other resources were set.
     */
    public int getEnlargeImageRes() {
        return 0;
    }

    public int getShrinkImageRes() {
        return 0;
    }

    // ---- playback

    private boolean isBound() {
        return GSYVideoManager.instance().getListener() == this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("no url to play");
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoManager.Listener previous = manager.getListener();
        manager.setListener(this);
        if (previous != null && previous != this) previous.onVideoRelease();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        addTextureView();
        manager.prepare(getContext(), mUrl, mSpeed);
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("no url to play");
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                if (isShowNetConfirm()) {
                    showWifiDialog();
                    return;
                }
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                // Pausing here fires no callback, unlike the library, which reports the pause
                // through VideoAllCallBack.onClickStop, or onClickStopFullscreen in a fullscreen
                // player.
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                onVideoResume();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            default:
                break;
        }
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING || !isBound()) return;
        GSYVideoManager.instance().pause();
        handler.removeCallbacks(progressTask);
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE || !isBound()) return;
        GSYVideoManager.instance().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        restartTimerTask();
    }

    /** Stops playback and frees the player when this view holds it. */
    public void release() {
        cancelTimers();
        if (isBound()) {
            GSYVideoManager manager = GSYVideoManager.instance();
            manager.setListener(null);
            manager.releaseMediaPlayer();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void seekTo(long position) {
        if (isBound()) GSYVideoManager.instance().seekTo(position);
    }

    public long getCurrentPositionWhenPlaying() {
        boolean active = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        return active && isBound() ? GSYVideoManager.instance().getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isBound() ? GSYVideoManager.instance().getDuration() : 0;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isBound()) GSYVideoManager.instance().setSpeed(speed);
    }

    public int getCurrentVideoWidth() {
        return isBound() ? GSYVideoManager.instance().getVideoWidth() : 0;
    }

    public int getCurrentVideoHeight() {
        return isBound() ? GSYVideoManager.instance().getVideoHeight() : 0;
    }

    /** Whether to ask before playing a remote video when not on Wi-Fi. */
    protected boolean isShowNetConfirm() {
        if (!mNeedShowWifiTip || mUrl == null) return false;
        if (mUrl.startsWith("file") || mUrl.startsWith("/") || mUrl.startsWith("android.resource") || mUrl.startsWith("content")) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Asks whether to play over mobile data; yes starts playing. */
    protected void showWifiDialog() {
        if (!(mContext instanceof Activity)) {
            startPlayLogic();
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage("当前非WiFi网络，是否继续播放？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    startPlayLogic();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // ---- GSYVideoManager.Listener

    @Override
    public void onPrepared() {
        if (!isBound() || mCurrentState != CURRENT_STATE_PREPAREING) return;
        GSYVideoManager.instance().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        restartTimerTask();
    }

    @Override
    public void onAutoCompletion() {
        cancelTimers();
        long duration = getDuration();
        setProgressAndTime(100, 100, duration, duration, true);
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    @Override
    public void onError(int what, int extra) {
        cancelTimers();
        if (isBound()) GSYVideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
    }

    @Override
    public void onSeekComplete() {
    }

    /**
     * The percent is dropped in this stub, and the secondary progress only comes from
     * progressTask, which polls every 300 ms; the library updates the buffered progress from this
     * call.
     */
    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * In the library this call lays out the render view again for the new video size; here the
     * video simply fills the surface container whatever its size.
     */
    @Override
    public void onVideoSizeChanged() {
        // the texture view fills the surface container
    }

    @Override
    public void onVideoRelease() {
        cancelTimers();
        if (mTextureViewContainer != null) mTextureViewContainer.removeAllViews();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ---- surface

    protected void addTextureView() {
        if (mTextureViewContainer == null) return;
        mTextureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (isBound()) GSYVideoManager.instance().setDisplay(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (isBound()) GSYVideoManager.instance().setDisplay(null);
                if (surface != null) surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mTextureViewContainer.addView(textureView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- controls

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        showStateOnControls();
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) {
            setProgressAndTime(0, 0, 0, 0, true);
        }
    }

    private void showStateOnControls() {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        if (mStartButton != null) {
            mStartButton.setSelected(playing);
            if (defaultLayout) {
                ((ImageView) mStartButton).setImageResource(playing
                        ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            }
        }
        if (mThumbImageViewLayout != null) {
            boolean showThumb = mCurrentState == CURRENT_STATE_NORMAL
                    || mCurrentState == CURRENT_STATE_ERROR
                    || mCurrentState == CURRENT_STATE_AUTO_COMPLETE;
            mThumbImageViewLayout.setVisibility(showThumb ? VISIBLE : INVISIBLE);
        }
    }

    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (mProgressBar != null && (!seekTouching || forceChange)) {
            mProgressBar.setProgress((int) progress);
            mProgressBar.setSecondaryProgress((int) secProgress);
        }
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(currentTime));
        if (mTotalTimeTextView != null && totalTime > 0) mTotalTimeTextView.setText(stringForTime(totalTime));
    }

    private static String stringForTime(long ms) {
        long total = Math.max(0, ms) / 1000;
        long h = total / 3600, m = (total / 60) % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    private void setControlsVisibility(int visibility) {
        if (mTopContainer != null) mTopContainer.setVisibility(visibility);
        if (mBottomContainer != null) mBottomContainer.setVisibility(visibility);
        if (mStartButton != null) mStartButton.setVisibility(visibility);
    }

    protected void hideAllWidget() {
        setControlsVisibility(INVISIBLE);
    }

    protected void changeUiToClear() {
        setControlsVisibility(INVISIBLE);
    }

    /** Shows the controls when hidden, hides them when shown. */
    protected void onClickUiToggle(MotionEvent e) {
        boolean shown = mBottomContainer != null ? mBottomContainer.getVisibility() == VISIBLE
                : mStartButton != null && mStartButton.getVisibility() == VISIBLE;
        if (shown) {
            hideAllWidget();
        } else {
            setControlsVisibility(VISIBLE);
            startDismissControlViewTimer();
        }
    }

    protected void startDismissControlViewTimer() {
        handler.removeCallbacks(dismissControlTask);
        handler.postDelayed(dismissControlTask, DISMISS_CONTROL_MS);
    }

    protected void cancelDismissControlViewTimer() {
        handler.removeCallbacks(dismissControlTask);
    }

    /** Restarts the progress updates (while playing) and the auto-hide of the controls. */
    protected void restartTimerTask() {
        handler.removeCallbacks(progressTask);
        if (mCurrentState == CURRENT_STATE_PLAYING) handler.post(progressTask);
        startDismissControlViewTimer();
    }

    private void cancelTimers() {
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(dismissControlTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimers();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                clearFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) clearFullscreen();
        } else if (v == mThumbImageViewLayout) {
            if (mThumbPlay && mCurrentState == CURRENT_STATE_NORMAL) {
                clickStartIcon();
            } else {
                onClickUiToggle(null);
            }
        } else if (v == mTextureViewContainer) {
            onClickUiToggle(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekTouching = true;
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTouching = false;
        long duration = getDuration();
        if (duration > 0) seekTo(seekBar.getProgress() * duration / 100);
        startDismissControlViewTimer();
    }

    // ---- fullscreen

    /**
     * Shows a fullscreen copy of this player over the activity's content and hands it the
     * playback; returns the copy, or null when there is no activity.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        if (activity == null) return null;
        GSYBaseVideoPlayer full = newFullscreenInstance(activity);
        if (full == null) return null;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.hide();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full.normalPlayer = this;
        cloneParams(this, full);
        return full;
    }

    /** In a fullscreen copy: closes it and hands the playback back to the player it came from. */
    protected void clearFullscreen() {
        Activity activity = findActivity(getContext());
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) bar.show();
            }
        }
        if (normalPlayer != null) cloneParams(this, normalPlayer);
        normalPlayer = null;
    }

    private GSYBaseVideoPlayer newFullscreenInstance(Context context) {
        for (Class<?> flagType : new Class<?>[]{boolean.class, Boolean.class}) {
            try {
                Constructor<? extends GSYBaseVideoPlayer> c = getClass().getConstructor(Context.class, flagType);
                return c.newInstance(context, true);
            } catch (ReflectiveOperationException e) {
                // try the other form
            }
        }
        Debuger.printfError(getClass().getName() + " has no (Context, Boolean) constructor for fullscreen");
        return null;
    }

    /** Copies the video, state and listeners from one player view to another and moves the playback to it. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mThumbPlay = from.mThumbPlay;
        to.mSpeed = from.mSpeed;
        to.mNeedShowWifiTip = from.mNeedShowWifiTip;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        if (to.mTitleTextView != null) to.mTitleTextView.setText(from.mTitle);
        from.cancelTimers();
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getListener() == from) {
            manager.setListener(to);
            to.addTextureView();
        }
        to.setStateAndUi(from.mCurrentState);
        to.restartTimerTask();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
