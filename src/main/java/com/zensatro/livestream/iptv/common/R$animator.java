package com.zensatro.livestream.iptv.common;

import androidx.annotation.AnimatorRes;

/**
 * This uses the same 0xPPTTEEEE layout with type byte 0x02. For example, 0x7f020020 is type 0x02,
 * entry 0x20, which is entry 32 counting from zero. These IDs name property animators, a separate
 * resource type from the view animations in R$anim, so the loading call must match the class the
 * ID comes from.
 */
public final class R$animator {
    /**
     * Lint uses this annotation to flag an anim ID or any other resource type passed where an
     * animator ID is required.
     */
    @AnimatorRes
    public static final int design_appbar_state_list_animator = 0x7f020000;
    @AnimatorRes
    public static final int design_fab_hide_motion_spec = 0x7f020001;
    @AnimatorRes
    public static final int design_fab_show_motion_spec = 0x7f020002;
    @AnimatorRes
    public static final int fragment_close_enter = 0x7f020003;
    @AnimatorRes
    public static final int fragment_close_exit = 0x7f020004;
    @AnimatorRes
    public static final int fragment_fade_enter = 0x7f020005;
    @AnimatorRes
    public static final int fragment_fade_exit = 0x7f020006;
    @AnimatorRes
    public static final int fragment_open_enter = 0x7f020007;
    @AnimatorRes
    public static final int fragment_open_exit = 0x7f020008;
    @AnimatorRes
    public static final int m3_btn_elevated_btn_state_list_anim = 0x7f020009;
    @AnimatorRes
    public static final int m3_btn_state_list_anim = 0x7f02000a;
    @AnimatorRes
    public static final int m3_card_elevated_state_list_anim = 0x7f02000b;
    @AnimatorRes
    public static final int m3_card_state_list_anim = 0x7f02000c;
    @AnimatorRes
    public static final int m3_chip_state_list_anim = 0x7f02000d;
    @AnimatorRes
    public static final int m3_elevated_chip_state_list_anim = 0x7f02000e;
    @AnimatorRes
    public static final int m3_extended_fab_change_size_collapse_motion_spec = 0x7f02000f;
    @AnimatorRes
    public static final int m3_extended_fab_change_size_expand_motion_spec = 0x7f020010;
    @AnimatorRes
    public static final int m3_extended_fab_hide_motion_spec = 0x7f020011;
    @AnimatorRes
    public static final int m3_extended_fab_show_motion_spec = 0x7f020012;
    @AnimatorRes
    public static final int m3_extended_fab_state_list_animator = 0x7f020013;
    @AnimatorRes
    public static final int mtrl_btn_state_list_anim = 0x7f020014;
    @AnimatorRes
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f020015;
    @AnimatorRes
    public static final int mtrl_card_state_list_anim = 0x7f020016;
    @AnimatorRes
    public static final int mtrl_chip_state_list_anim = 0x7f020017;
    @AnimatorRes
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f020018;
    @AnimatorRes
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f020019;
    @AnimatorRes
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7f02001a;
    @AnimatorRes
    public static final int mtrl_extended_fab_show_motion_spec = 0x7f02001b;
    @AnimatorRes
    public static final int mtrl_extended_fab_state_list_animator = 0x7f02001c;
    @AnimatorRes
    public static final int mtrl_fab_hide_motion_spec = 0x7f02001d;
    @AnimatorRes
    public static final int mtrl_fab_show_motion_spec = 0x7f02001e;
    @AnimatorRes
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f02001f;
    @AnimatorRes
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f020020;
}
