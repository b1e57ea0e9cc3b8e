// Stand-in for Huawei HMS Scan Kit (com.huawei.hms.ml.scan.HmsScanFrame): the image to decode.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

/**
 * Holds either a bitmap or a YUV image, with the other null.
 */
public class HmsScanFrame {
    private final Bitmap bitmap;
    private final YuvImage yuvImage;

    public HmsScanFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.yuvImage = null;
    }

    public HmsScanFrame(YuvImage yuvImage) {
        this.bitmap = null;
        this.yuvImage = yuvImage;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public YuvImage getYuvImage() {
        return yuvImage;
    }
}
