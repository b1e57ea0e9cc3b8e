// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.text.MLText): recognised text, as blocks of lines.
package com.huawei.hms.mlsdk.text;

import android.graphics.Rect;

import java.util.List;

/**
 * Plain holders: text is blocks of lines, and each line keeps its text, border and confidence,
 * which is boxed to Float on read.
 */
public class MLText {
    private final List<Block> blocks;

    public MLText(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Block {
        private final List<TextLine> contents;

        public Block(List<TextLine> contents) {
            this.contents = contents;
        }

        public List<TextLine> getContents() {
            return contents;
        }
    }

    public static class TextLine {
        private final String stringValue;
        private final Rect border;
        private final float confidence;

        public TextLine(String stringValue, Rect border, float confidence) {
            this.stringValue = stringValue;
            this.border = border;
            this.confidence = confidence;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Rect getBorder() {
            return border;
        }

        public Float getConfidence() {
            return confidence;
        }
    }
}
