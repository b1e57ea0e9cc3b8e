package com.elririx.richeditor;

/**
 * These are attribute IDs. The same values, in the same order, make up the RichEditText array in
 * R$styleable.
 */
public final class R$attr {
    public static int editor_headline_text_size = 2130969214;
    public static int editor_image_radius = 2130969215;
    public static int editor_show_gif_mark = 2130969216;
    public static int editor_show_long_image_mark = 2130969217;
    public static int editor_show_video_mark = 2130969218;
    public static int editor_video_mark_resource_id = 2130969219;

    private R$attr() {}
}
