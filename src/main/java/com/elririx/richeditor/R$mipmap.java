package com.elririx.richeditor;

/**
 * Icon resource IDs for the editor toolbar. Since these static fields are not final, they are not
 * compile-time constants, so code using them always reads the value held here rather than a copy.
 */
public final class R$mipmap {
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

    private R$mipmap() {}
}
