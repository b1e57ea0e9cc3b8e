package com.elririx.richeditor;

/**
 * String resource ID. As a non-final field, it is read at runtime.
 */
public final class R$string {
    public static int app_name = 2132017878;

    private R$string() {}
}
