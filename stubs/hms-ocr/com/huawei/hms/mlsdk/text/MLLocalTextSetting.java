// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.text.MLLocalTextSetting): on-device text recognition settings.
package com.huawei.hms.mlsdk.text;

public class MLLocalTextSetting {
    /**
     * The mode is stored, but unlike the library class, which has getOCRMode, no getter returns it
     * in this stub.
     */
    private final int ocrMode;
    private final String language;

    private MLLocalTextSetting(Factory factory) {
        ocrMode = factory.ocrMode;
        language = factory.language;
    }

    public String getLanguage() {
        return language;
    }

    public static class Factory {
        private int ocrMode;
        private String language;

        public Factory setOCRMode(int mode) {
            ocrMode = mode;
            return this;
        }

        public Factory setLanguage(String language) {
            this.language = language;
            return this;
        }

        public MLLocalTextSetting create() {
            return new MLLocalTextSetting(this);
        }
    }
}
