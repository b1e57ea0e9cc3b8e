package com.elririx.richeditor;

/**
 * Drawable resource IDs. Being non-final static fields, they are not compile-time constants and
 * are never inlined.
 */
public final class R$drawable {
    public static int bg_gif_mark = 2131230867;
    public static int default_gif_icon = 2131230978;
    public static int default_video_icon = 2131230979;
    public static int shape_191b1d_radius_8_stroke_1 = 2131232441;
    public static int shape_3366ff_radius_8_stroke_1 = 2131232442;
    public static int shape_999da2_radius_8_stroke_1 = 2131232443;
    public static int shape_f0f3f5_radius_8_stroke_1 = 2131232478;
    public static int shape_ff3535_radius_8_stroke_1 = 2131232480;

    private R$drawable() {}
}
