// Stand-in for Dimezis' BlurView (eightbitlab.com.blurview.BlurView): a plain FrameLayout; the blur renderer is left out.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
