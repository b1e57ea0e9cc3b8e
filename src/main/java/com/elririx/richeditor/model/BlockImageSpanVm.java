package com.elririx.richeditor.model;

/**
 * An image block of the rich editor: the app's image (obtainObject) and the size it is shown at;
 * fromDraft marks an image restored from a draft (already uploaded).
 */
public class BlockImageSpanVm {

    private final IBlockImageSpanObtainObject obtainObject;
    private final int width;
    private final int height;
    private boolean fromDraft;

    public BlockImageSpanVm(IBlockImageSpanObtainObject obtainObject, int width, int height) {
        this.obtainObject = obtainObject;
        this.width = width;
        this.height = height;
    }

    public IBlockImageSpanObtainObject getObtainObject() {
        return obtainObject;
    }

    public int getWidth() {
        return width;
    }

    /** The image is shown at most this high (its own height). */
    public int getMaxHeight() {
        return height;
    }

    public boolean isFromDraft() {
        return fromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }
}
