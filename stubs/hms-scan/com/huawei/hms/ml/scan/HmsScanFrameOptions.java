// Stand-in for Huawei HMS Scan Kit (com.huawei.hms.ml.scan.HmsScanFrameOptions): how to decode a frame.
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {
    private final int scanTypes;
    private final boolean multiMode;
    private final boolean photoMode;

    private HmsScanFrameOptions(Creator creator) {
        scanTypes = creator.scanTypes;
        multiMode = creator.multiMode;
        photoMode = creator.photoMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    public static class Creator {
        private int scanTypes;
        private boolean multiMode;
        private boolean photoMode;

        /** Code types to look for, HmsScanBase flags or'ed together (this stand-in tries every type it knows). */
        public Creator setHmsScanTypes(int type, int... otherTypes) {
            scanTypes = type;
            for (int t : otherTypes) scanTypes |= t;
            return this;
        }

        /** Whether all codes of the frame are wanted, not just one. */
        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        /** Whether the frame is a still picture rather than a camera frame. */
        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(this);
        }
    }
}
