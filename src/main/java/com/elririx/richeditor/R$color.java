package com.elririx.richeditor;

/**
 * Color resource IDs. They are non-final, so they are read at runtime, not inlined.
 */
public final class R$color {
    public static int rich_editor_image_type_bg_color = 2131101235;
    public static int rich_editor_image_type_text_color = 2131101236;
    public static int rich_editor_quote_bg_color = 2131101237;
    public static int rich_editor_quote_stripe_color = 2131101238;

    private R$color() {}
}
