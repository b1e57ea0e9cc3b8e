// Stand-in for CameraX camera-core (androidx.camera.core.ImageProxy): one camera frame handed to an analyzer.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    /** The frame's image, or null when it has none. */
    @ExperimentalGetImage
    Image getImage();
}
