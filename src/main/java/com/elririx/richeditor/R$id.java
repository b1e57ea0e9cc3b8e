package com.elririx.richeditor;

/**
 * View ID constants. As non-final fields, their values are read at runtime.
 */
public final class R$id {
    public static int image = 2131363429;
    public static int ivVideoIcon = 2131363735;
    public static int tvGifOrLongImageMark = 2131366505;

    private R$id() {}
}
