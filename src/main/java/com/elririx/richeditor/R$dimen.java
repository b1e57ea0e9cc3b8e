package com.elririx.richeditor;

/**
 * Dimension resource IDs for the editor's images, quotes and headline. The fields are not final,
 * so other classes read the current value instead of a copy inlined at compile time.
 */
public final class R$dimen {
    public static int rich_editor_default_image_width = 2131166119;
    public static int rich_editor_headline_text_size = 2131166120;
    public static int rich_editor_image_span_padding_bottom = 2131166121;
    public static int rich_editor_image_span_padding_left = 2131166122;
    public static int rich_editor_image_span_padding_right = 2131166123;
    public static int rich_editor_image_span_padding_top = 2131166124;
    public static int rich_editor_image_type_text_size = 2131166125;
    public static int rich_editor_quote_gap_width = 2131166126;
    public static int rich_editor_quote_stripe_height = 2131166127;
    public static int rich_editor_quote_stripe_width = 2131166128;
    public static int rich_editor_quote_text_size = 2131166129;

    private R$dimen() {}
}
