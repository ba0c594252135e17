package com.zensatro.livestream.iptv.common;

import androidx.annotation.AnimRes;

/**
 * Each value packs three fields as 0xPPTTEEEE: the package 0x7f, the resource type 0x01 for anim,
 * then the entry index. For example, 0x7f01002e splits into package 0x7f, type 0x01 and entry
 * 0x002e, which is entry 46. Values must match the packaged resource table, so a hand-edited
 * number resolves to another resource or to none.
 */
public final class R$anim {
    /**
     * Lint uses this annotation to reject ints of other resource types, such as animator or bool
     * IDs, where an anim ID is expected.
     */
    @AnimRes
    public static final int abc_fade_in = 0x7f010000;
    @AnimRes
    public static final int abc_fade_out = 0x7f010001;
    @AnimRes
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    @AnimRes
    public static final int abc_popup_enter = 0x7f010003;
    @AnimRes
    public static final int abc_popup_exit = 0x7f010004;
    @AnimRes
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    @AnimRes
    public static final int abc_slide_in_bottom = 0x7f010006;
    @AnimRes
    public static final int abc_slide_in_top = 0x7f010007;
    @AnimRes
    public static final int abc_slide_out_bottom = 0x7f010008;
    @AnimRes
    public static final int abc_slide_out_top = 0x7f010009;
    @AnimRes
    public static final int abc_tooltip_enter = 0x7f01000a;
    @AnimRes
    public static final int abc_tooltip_exit = 0x7f01000b;
    @AnimRes
    public static final int anim_vip_renew_pulse = 0x7f01000c;
    @AnimRes
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;
    @AnimRes
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;
    @AnimRes
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;
    @AnimRes
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;
    @AnimRes
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;
    @AnimRes
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;
    @AnimRes
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;
    @AnimRes
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;
    @AnimRes
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;
    @AnimRes
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;
    @AnimRes
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;
    @AnimRes
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;
    @AnimRes
    public static final int design_bottom_sheet_slide_in = 0x7f010019;
    @AnimRes
    public static final int design_bottom_sheet_slide_out = 0x7f01001a;
    @AnimRes
    public static final int design_snackbar_in = 0x7f01001b;
    @AnimRes
    public static final int design_snackbar_out = 0x7f01001c;
    @AnimRes
    public static final int fragment_fast_out_extra_slow_in = 0x7f01001d;
    @AnimRes
    public static final int host_cycle = 0x7f01001e;
    @AnimRes
    public static final int host_shake = 0x7f01001f;
    @AnimRes
    public static final int host_shake_y = 0x7f010020;
    @AnimRes
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f010021;
    @AnimRes
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f010022;
    @AnimRes
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f010023;
    @AnimRes
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f010024;
    @AnimRes
    public static final int m3_bottom_sheet_slide_in = 0x7f010025;
    @AnimRes
    public static final int m3_bottom_sheet_slide_out = 0x7f010026;
    @AnimRes
    public static final int m3_motion_fade_enter = 0x7f010027;
    @AnimRes
    public static final int m3_motion_fade_exit = 0x7f010028;
    @AnimRes
    public static final int m3_side_sheet_slide_in = 0x7f010029;
    @AnimRes
    public static final int m3_side_sheet_slide_out = 0x7f01002a;
    @AnimRes
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01002b;
    @AnimRes
    public static final int mtrl_bottom_sheet_slide_out = 0x7f01002c;
    @AnimRes
    public static final int mtrl_card_lowers_interpolator = 0x7f01002d;
    /**
     * Entries are numbered in name order with no gaps, so adding a resource can shift every later
     * ID. Never persist these numbers or compare them across builds.
     */
    @AnimRes
    public static final int xupdate_app_window_in = 0x7f01002e;
    @AnimRes
    public static final int xupdate_app_window_out = 0x7f01002f;
}
