/*
 * Maps dimension names for browser action menus, compat buttons and notifications to fixed int
 * identifiers, and has no behaviour of its own. The class is final and every field is a static
 * final int, so nothing can subclass it and each value is fixed once the class loads.
 */
package androidx.browser;

/**
 * Each field name is the only meaningful handle on its value.
 */
public final class R$dimen
{
    /**
     * The values run in separate groups with gaps between them, so code should refer to a
     * dimension by field name and never compute one identifier from another.
     */
    public static final int browser_actions_context_menu_max_width = 2131099750;
    public static final int browser_actions_context_menu_min_padding = 2131099751;
    public static final int compat_button_inset_horizontal_material = 2131099785;
    public static final int compat_button_inset_vertical_material = 2131099786;
    public static final int compat_button_padding_horizontal_material = 2131099787;
    public static final int compat_button_padding_vertical_material = 2131099788;
    public static final int compat_control_corner_material = 2131099789;
    public static final int compat_notification_large_icon_max_height = 2131099790;
    public static final int compat_notification_large_icon_max_width = 2131099791;
    public static final int notification_action_icon_size = 2131100011;
    public static final int notification_action_text_size = 2131100012;
    public static final int notification_big_circle_margin = 2131100014;
    public static final int notification_content_margin_start = 2131100015;
    public static final int notification_large_icon_height = 2131100016;
    public static final int notification_large_icon_width = 2131100017;
    public static final int notification_main_column_padding_top = 2131100018;
    public static final int notification_media_narrow_margin = 2131100019;
    public static final int notification_right_icon_size = 2131100020;
    public static final int notification_right_side_padding_top = 2131100021;
    public static final int notification_small_icon_background_padding = 2131100022;
    public static final int notification_small_icon_size_as_large = 2131100023;
    public static final int notification_subtext_size = 2131100024;
    public static final int notification_top_pad = 2131100025;
    public static final int notification_top_pad_large_text = 2131100026;
}
