// Stand-in for the skin-support library's SkinCompatResources (4.x API; not served); written from this project's uses.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

/**
 * Resolves colors and drawables through the loaded skin's strategy; whatever the skin doesn't
 * define comes from the app's own resources.
 */
public final class SkinCompatResources {

    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private String skinName = "";
    private SkinCompatManager.SkinLoaderStrategy strategy;

    private SkinCompatResources() {
    }

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public SkinCompatManager.SkinLoaderStrategy getStrategy() {
        return strategy;
    }

    /**
     * Only the name and the strategy are kept in this stub, and the resources and pkgName
     * arguments are ignored; skin-support keeps them to look up the skin's own resources.
     */
    public synchronized void setupSkin(android.content.res.Resources resources, String pkgName, String skinName, SkinCompatManager.SkinLoaderStrategy strategy) {
        this.skinName = skinName;
        this.strategy = strategy;
    }

    /** Back to the app's own resources. */
    public synchronized void reset() {
        skinName = "";
        strategy = null;
    }

    public static int getColor(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = INSTANCE.strategy;
        if (strategy != null) {
            ColorStateList colors = strategy.getColor(context, INSTANCE.skinName, resId);
            if (colors != null) return colors.getDefaultColor();
        }
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = INSTANCE.strategy;
        if (strategy != null) {
            ColorStateList colors = strategy.getColorStateList(context, INSTANCE.skinName, resId);
            if (colors != null) return colors;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = INSTANCE.strategy;
        if (strategy != null) {
            Drawable drawable = strategy.getDrawable(context, INSTANCE.skinName, resId);
            if (drawable != null) return drawable;
        }
        return ContextCompat.getDrawable(context, resId);
    }
}
