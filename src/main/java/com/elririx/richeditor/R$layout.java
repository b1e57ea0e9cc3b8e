package com.elririx.richeditor;

/**
 * Layout resource ID. As a non-final field, it is read at runtime.
 */
public final class R$layout {
    public static int rich_editor_image = 2131559733;

    private R$layout() {}
}
