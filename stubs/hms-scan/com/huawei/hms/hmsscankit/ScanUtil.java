// Stand-in for Huawei HMS Scan Kit (com.huawei.hms.hmsscankit.ScanUtil): decodes and builds QR and bar codes with ZXing instead of the HMS engine.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

import java.util.EnumMap;
import java.util.Map;

public final class ScanUtil {

    private ScanUtil() {
    }

    /**
     * Finds the codes in the frame: every code in multi mode, else the first one. The result's
     * scans are empty when none is found; each scan's zoom value is 1.0 (no zoom suggested).
     */
    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        LuminanceSource source = luminance(frame);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (options != null && options.isPhotoMode()) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            MultiFormatReader reader = new MultiFormatReader();
            // Unlike Scan Kit, which looks only for the code types set in the options, this stub
            // ignores those types and lets ZXing try every format it reads.
            if (options != null && options.isMultiMode()) {
                results = new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints);
            } else {
                results = new Result[]{reader.decode(image, hints)};
            }
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            // The border is the box around ZXing's result points, which for a QR code are the
            // centres of its finder patterns, so it can lie inside the code's printed edges.
            scans[i] = new HmsScan(results[i].getText(), bounds(results[i].getResultPoints()), 1.0);
        }
        return new HmsScanResult(scans);
    }

    private static LuminanceSource luminance(HmsScanFrame frame) {
        if (frame != null && frame.getBitmap() != null) {
            Bitmap bitmap = frame.getBitmap();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new RGBLuminanceSource(w, h, pixels);
        }
        if (frame != null && frame.getYuvImage() != null) {
            YuvImage yuv = frame.getYuvImage();
            int w = yuv.getWidth(), h = yuv.getHeight();
            return new PlanarYUVLuminanceSource(yuv.getYuvData(), w, h, 0, 0, w, h, false);
        }
        throw new IllegalArgumentException("frame has no image");
    }

    private static Rect bounds(ResultPoint[] points) {
        if (points == null || points.length == 0) return null;
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) continue;
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return left > right ? null : new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    /** Draws content as a QR code (QRCODE_SCAN_TYPE) or a Code 128 bar code (CODE128_SCAN_TYPE). */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options) {
        BarcodeFormat format;
        if (type == HmsScanBase.QRCODE_SCAN_TYPE) {
            format = BarcodeFormat.QR_CODE;
        } else if (type == HmsScanBase.CODE128_SCAN_TYPE) {
            format = BarcodeFormat.CODE_128;
        } else {
            // Scan Kit also builds other code types, such as EAN-13 or Data Matrix; this stub
            // accepts only these two.
            throw new IllegalArgumentException("unsupported code type " + type);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException e) {
            // Scan Kit reports a failed build with its own checked WriterException; this stub
            // throws IllegalArgumentException instead.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        int w = matrix.getWidth(), h = matrix.getHeight();
        int color = options != null ? options.getBitmapColor() : 0xFF000000;
        int background = options != null ? options.getBitmapBackgroundColor() : 0xFFFFFFFF;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? color : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
