// Stand-in for the skin-support library's SkinCompatManager (4.x API; not served); written from this project's uses.
package skin.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import skin.support.content.res.SkinCompatResources;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the loader strategies by type, loads a skin through one of them off the main thread and
 * tells the observers when the skin changes.
 */
public final class SkinCompatManager {

    /** Supplies a skin's resources; getColor/getDrawable give null to keep the app's own value. */
    public interface SkinLoaderStrategy {

        /** Prepares the skin; returns its name, or null when it can't be loaded. */
        String loadSkinInBackground(Context context, String skinName);

        String getTargetResourceEntryName(Context context, String skinName, int resId);

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        int getType();
    }

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /** Told after a skin was loaded or changed, to repaint. */
    public interface SkinObserver {
        void updateSkin();
    }

    private static volatile SkinCompatManager instance;

    private final Context context;
    private final Map<Integer, SkinLoaderStrategy> strategies = new ConcurrentHashMap<>();
    private final List<SkinObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SkinCompatManager withoutActivity(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) instance = new SkinCompatManager(context);
            }
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    public void addObserver(SkinObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifyUpdateSkin() {
        for (SkinObserver observer : observers) {
            observer.updateSkin();
        }
    }

    /** Loads on a worker thread; the listener and the observers hear the outcome on the main thread. */
    public void loadSkin(final String skinName, final SkinLoaderListener listener, int strategyType) {
        final SkinLoaderStrategy strategy = strategies.get(strategyType);
        if (strategy == null) {
            if (listener != null) listener.onFailed("no strategy of type " + strategyType);
            return;
        }
        if (listener != null) listener.onStart();
        new Thread(() -> {
            String loaded;
            String error = null;
            try {
                loaded = strategy.loadSkinInBackground(context, skinName);
            } catch (RuntimeException e) {
                loaded = null;
                error = String.valueOf(e.getMessage());
            }
            final String result = loaded;
            final String errMsg = error == null ? "skin " + skinName + " not loaded" : error;
            mainHandler.post(() -> {
                if (result == null) {
                    SkinCompatResources.getInstance().reset();
                    if (listener != null) listener.onFailed(errMsg);
                } else {
                    if (listener != null) listener.onSuccess();
                    notifyUpdateSkin();
                }
            });
        }, "skin-loader").start();
    }
}
