// Stand-in for Huawei HMS Scan Kit (com.huawei.hms.ml.scan.HmsScan): one code found in an image.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

public class HmsScan extends HmsScanBase {
    private final String originalValue;
    private final Rect borderRect;
    private final double zoomValue;

    public HmsScan(String originalValue, Rect borderRect, double zoomValue) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
        this.zoomValue = zoomValue;
    }

    /** The code's text. */
    public String getOriginalValue() {
        return originalValue;
    }

    /** Where the code lies in the image. */
    public Rect getBorderRect() {
        return borderRect;
    }

    /** Suggested camera zoom, 1.0 for none. */
    public double getZoomValue() {
        return zoomValue;
    }
}
