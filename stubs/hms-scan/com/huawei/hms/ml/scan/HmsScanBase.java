// Stand-in for Huawei HMS Scan Kit (com.huawei.hms.ml.scan.HmsScanBase): code type flags.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int CODE128_SCAN_TYPE = 64;
}
