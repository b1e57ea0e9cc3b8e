// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.text.MLTextAnalyzer). Plain stand-in: the recognition engine is not here.
package com.huawei.hms.mlsdk.text;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLTextAnalyzer {
    private final MLLocalTextSetting setting;

    public MLTextAnalyzer(MLLocalTextSetting setting) {
        this.setting = setting;
    }

    /** Without the engine the task fails. */
    public Task<MLText> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null || frame.readBitmap() == null) {
            return Task.forException(new IllegalArgumentException("frame has no image"));
        }
        return Task.forException(new UnsupportedOperationException("text recognition (" + setting.getLanguage() + ") is not available on this device"));
    }
}
