package com.elririx.richeditor;

/**
 * Resource ids of the rich editor. The values are pinned in res/values/public.xml.
 */
public final class R {
    /**
     * These are attribute IDs. The same values, in the same order, make up the RichEditText array in
     * R.styleable.
     */
    public static final class attr {
        public static int editor_headline_text_size = 2130969214;
        public static int editor_image_radius = 2130969215;
        public static int editor_show_gif_mark = 2130969216;
        public static int editor_show_long_image_mark = 2130969217;
        public static int editor_show_video_mark = 2130969218;
        public static int editor_video_mark_resource_id = 2130969219;

        private attr() {}
    }

    /**
     * Color resource IDs. They are non-final, so they are read at runtime, not inlined.
     */
    public static final class color {
        public static int rich_editor_image_type_bg_color = 2131101235;
        public static int rich_editor_image_type_text_color = 2131101236;
        public static int rich_editor_quote_bg_color = 2131101237;
        public static int rich_editor_quote_stripe_color = 2131101238;

        private color() {}
    }

    /**
     * Dimension resource IDs for the editor's images, quotes and headline. The fields are not final,
     * so other classes read the current value instead of a copy inlined at compile time.
     */
    public static final class dimen {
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

        private dimen() {}
    }

    /**
     * Drawable resource IDs. Being non-final static fields, they are not compile-time constants and
     * are never inlined.
     */
    public static final class drawable {
        public static int bg_gif_mark = 2131230867;
        public static int default_gif_icon = 2131230978;
        public static int default_video_icon = 2131230979;
        public static int shape_191b1d_radius_8_stroke_1 = 2131232441;
        public static int shape_3366ff_radius_8_stroke_1 = 2131232442;
        public static int shape_999da2_radius_8_stroke_1 = 2131232443;
        public static int shape_f0f3f5_radius_8_stroke_1 = 2131232478;
        public static int shape_ff3535_radius_8_stroke_1 = 2131232480;

        private drawable() {}
    }

    /**
     * View ID constants. As non-final fields, their values are read at runtime.
     */
    public static final class id {
        public static int image = 2131363429;
        public static int ivVideoIcon = 2131363735;
        public static int tvGifOrLongImageMark = 2131366505;

        private id() {}
    }

    /**
     * Layout resource ID. As a non-final field, it is read at runtime.
     */
    public static final class layout {
        public static int rich_editor_image = 2131559733;

        private layout() {}
    }

    /**
     * Icon resource IDs for the editor toolbar. Since these static fields are not final, they are not
     * compile-time constants, so code using them always reads the value held here rather than a copy.
     */
    public static final class mipmap {
        public static int icon_bold_light = 2131755247;
        public static int icon_bold_normal = 2131755248;
        public static int icon_font_blue = 2131755540;
        public static int icon_font_color_black = 2131755541;
        public static int icon_font_color_blue = 2131755542;
        public static int icon_font_color_grey = 2131755543;
        public static int icon_font_color_red = 2131755544;
        public static int icon_italic_light = 2131755575;
        public static int icon_italic_normal = 2131755576;
        public static int icon_rich_draft_flag = 2131755750;
        public static int icon_rich_font_color = 2131755751;
        public static int icon_rich_font_style = 2131755752;
        public static int icon_rich_font_style_blue = 2131755753;
        public static int icon_rich_picture = 2131755754;
        public static int icon_rich_text_close = 2131755755;
        public static int icon_rich_text_expand = 2131755756;
        public static int icon_strikethrough_light = 2131755858;
        public static int icon_strikethrough_normal = 2131755859;
        public static int icon_underline_light = 2131755933;
        public static int icon_underline_normal = 2131755934;

        private mipmap() {}
    }

    /**
     * String resource ID. As a non-final field, it is read at runtime.
     */
    public static final class string {
        public static int app_name = 2132017878;

        private string() {}
    }

    /**
     * Each index points into the RichEditText array. For example, index 1 selects 2130969215, which is
     * editor_image_radius in R.attr.
     */
    public static final class styleable {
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

        private styleable() {}
    }

    private R() {}
}
