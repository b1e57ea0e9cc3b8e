// Stand-in for Huawei HMS Scan Kit (com.huawei.hms.hmsscankit.ScanUtil). Plain stand-in: the HMS decoding and encoding engine is not here.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

public final class ScanUtil {

    private ScanUtil() {
    }

    /** Without the engine no code is found: the result holds no scans. */
    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        if (frame == null || (frame.getBitmap() == null && frame.getYuvImage() == null)) {
            throw new IllegalArgumentException("frame has no image");
        }
        return new HmsScanResult(new HmsScan[0]);
    }

    /** Without the engine no code image can be built: always throws. */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options) {
        throw new UnsupportedOperationException("HMS Scan Kit is not available to build a code image");
    }
}
