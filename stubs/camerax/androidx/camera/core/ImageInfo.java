// Stand-in for CameraX camera-core (androidx.camera.core.ImageInfo): what is known about a camera frame.
package androidx.camera.core;

public interface ImageInfo {
    /** Degrees the frame must be turned clockwise to stand upright. */
    int getRotationDegrees();
}
