package com.elririx.richeditor;

/**
 * Each index points into the RichEditText array. For example, index 1 selects 2130969215, which is
 * editor_image_radius in R$attr.
 */
public final class R$styleable {
    /**
     * It has no initializer, so it defaults to 0, the first array entry.
     */
    public static int RichEditText_editor_headline_text_size;
    public static int RichEditText_editor_image_radius = 1;
    public static int RichEditText_editor_show_gif_mark = 2;
    public static int RichEditText_editor_show_long_image_mark = 3;
    public static int RichEditText_editor_show_video_mark = 4;
    public static int RichEditText_editor_video_mark_resource_id = 5;
    public static int[] RichEditText = {2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219};

    private R$styleable() {}
}
