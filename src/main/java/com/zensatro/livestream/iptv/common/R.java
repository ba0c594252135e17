package com.zensatro.livestream.iptv.common;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.BoolRes;

/**
 * The common module's resource ids, one class as the code reads them (common.R.drawable, R.string, ...).
 * The nested classes anim to fraction keep the first commit's numbers (res/values/public.xml pins those
 * that the code reads); the rest take the ids of the app's resource table.
 */
public final class R {

/**
 * Each value packs three fields as 0xPPTTEEEE: the package 0x7f, the resource type 0x01 for anim,
 * then the entry index. For example, 0x7f01002e splits into package 0x7f, type 0x01 and entry
 * 0x002e, which is entry 46. Values must match the packaged resource table, so a hand-edited
 * number resolves to another resource or to none.
 */
public static final class anim {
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

/**
 * This uses the same 0xPPTTEEEE layout with type byte 0x02. For example, 0x7f020020 is type 0x02,
 * entry 0x20, which is entry 32 counting from zero. These IDs name property animators, a separate
 * resource type from the view animations in R$anim, so the loading call must match the class the
 * ID comes from.
 */
public static final class animator {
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

/**
 * Type byte 0x04 marks these IDs as boolean values.
 */
public static final class bool {
    @BoolRes
    public static final int abc_action_bar_embed_tabs = 0x7f040000;
    @BoolRes
    public static final int abc_config_actionMenuItemAllCaps = 0x7f040001;
    @BoolRes
    public static final int mtrl_btn_textappearance_all_caps = 0x7f040002;
}

/**
 * Holds the int IDs the Android resource system assigns to the drawables this module can
 * reference. Each value is an opaque key for calls such as Resources.getDrawable,
 * ContextCompat.getDrawable or ImageView.setImageResource. Only its identity matters, so pass and
 * compare IDs but never persist them, because a rebuild may renumber entries.
 */
public static final class drawable {
    /**
     * An ID packs three parts: the top byte is the package, the next byte is the resource type,
     * and the low two bytes are the entry. For 0x7f070028 that gives package 0x7f, type 0x07 and
     * entry 0x0028. Every field in this class shares the 0x7f07 prefix, so all of them have the
     * same type byte.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070028;
    public static final int abc_action_bar_item_background_material = 0x7f070029;
    public static final int abc_btn_borderless_material = 0x7f07002a;
    public static final int abc_btn_check_material = 0x7f07002b;
    public static final int abc_btn_check_material_anim = 0x7f07002c;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07002d;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07002e;
    public static final int abc_btn_colored_material = 0x7f07002f;
    public static final int abc_btn_default_mtrl_shape = 0x7f070030;
    public static final int abc_btn_radio_material = 0x7f070031;
    public static final int abc_btn_radio_material_anim = 0x7f070032;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070033;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070034;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070035;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070036;
    public static final int abc_cab_background_internal_bg = 0x7f070037;
    public static final int abc_cab_background_top_material = 0x7f070038;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070039;
    public static final int abc_control_background_material = 0x7f07003a;
    public static final int abc_dialog_material_background = 0x7f07003b;
    public static final int abc_edit_text_material = 0x7f07003c;
    public static final int abc_ic_ab_back_material = 0x7f07003d;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07003e;
    public static final int abc_ic_clear_material = 0x7f07003f;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070040;
    public static final int abc_ic_go_search_api_material = 0x7f070041;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070042;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070043;
    public static final int abc_ic_menu_overflow_material = 0x7f070044;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070045;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070046;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070047;
    public static final int abc_ic_search_api_material = 0x7f070048;
    public static final int abc_ic_voice_search_api_material = 0x7f070049;
    public static final int abc_item_background_holo_dark = 0x7f07004a;
    public static final int abc_item_background_holo_light = 0x7f07004b;
    public static final int abc_list_divider_material = 0x7f07004c;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07004d;
    public static final int abc_list_focused_holo = 0x7f07004e;
    public static final int abc_list_longpressed_holo = 0x7f07004f;
    public static final int abc_list_pressed_holo_dark = 0x7f070050;
    public static final int abc_list_pressed_holo_light = 0x7f070051;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070052;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070053;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070054;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070055;
    public static final int abc_list_selector_holo_dark = 0x7f070056;
    public static final int abc_list_selector_holo_light = 0x7f070057;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070058;
    public static final int abc_popup_background_mtrl_mult = 0x7f070059;
    public static final int abc_ratingbar_indicator_material = 0x7f07005a;
    public static final int abc_ratingbar_material = 0x7f07005b;
    public static final int abc_ratingbar_small_material = 0x7f07005c;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07005d;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07005e;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07005f;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070060;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070061;
    public static final int abc_seekbar_thumb_material = 0x7f070062;
    public static final int abc_seekbar_tick_mark_material = 0x7f070063;
    public static final int abc_seekbar_track_material = 0x7f070064;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070065;
    public static final int abc_spinner_textfield_background_material = 0x7f070066;
    public static final int abc_star_black_48dp = 0x7f070067;
    public static final int abc_star_half_black_48dp = 0x7f070068;
    public static final int abc_switch_thumb_material = 0x7f070069;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07006a;
    public static final int abc_tab_indicator_material = 0x7f07006b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07006c;
    public static final int abc_text_cursor_material = 0x7f07006d;
    public static final int abc_text_select_handle_left_mtrl = 0x7f07006e;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f07006f;
    public static final int abc_text_select_handle_right_mtrl = 0x7f070070;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070071;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070072;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070073;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070074;
    public static final int abc_textfield_search_material = 0x7f070075;
    public static final int abc_vector_test = 0x7f070076;
    /**
     * Entries are not consecutive. 0x7f070076 is followed by 0x7f070078, and larger jumps appear
     * further down. Never derive one ID by adding an offset to another or by looping over a
     * numeric range; refer to each field by its name.
     */
    public static final int avd_hide_password = 0x7f070078;
    public static final int avd_show_password = 0x7f070079;
    public static final int bg_4k_badge = 0x7f07007a;
    public static final int bg_focus = 0x7f070085;
    public static final int bg_focus_selector = 0x7f070088;
    public static final int bg_focus_selector_vip = 0x7f07008a;
    /**
     * This field, and every other field here declared without an initializer, is a blank final
     * assigned exactly once in the static block. Unlike the inline hex fields, these are not
     * constant expressions. They cannot be used as switch case labels or annotation arguments, and
     * other classes read their values at run time. Declaring one here without assigning it below,
     * or assigning it twice, fails to compile.
     */
    public static final int bg_free_badge;
    public static final int bg_image_default = 0x7f07008c;
    public static final int bg_language_tag = 0x7f070097;
    public static final int bg_live_channel_focus = 0x7f070099;
    public static final int bg_live_channel_normal = 0x7f07009a;
    public static final int bg_live_channel_vip = 0x7f07009b;
    public static final int bg_live_channel_vip_focus = 0x7f07009c;
    public static final int bg_live_seek_bg;
    public static final int bg_live_seekbar_process;
    public static final int bg_live_seekbar_process_focus;
    public static final int bg_me_menu_new_badge = 0x7f0700a5;
    public static final int bg_network_info = 0x7f0700a7;
    public static final int bg_no_focus = 0x7f0700aa;
    public static final int bg_tg_qr = 0x7f0700c1;
    public static final int bg_tg_qr_mars = 0x7f0700c2;
    public static final int bg_tg_qr_msk11k = 0x7f0700c3;
    public static final int bg_upgrade = 0x7f0700c7;
    public static final int bg_upgrade_bottom = 0x7f0700c8;
    public static final int bg_utv_ad_hint = 0x7f0700cb;
    public static final int bg_vip_badge;
    public static final int bg_vip_renew_corner_badge = 0x7f0700d0;
    public static final int bg_vip_renew_corner_gift_chip = 0x7f0700d1;
    public static final int bg_vip_renew_gift_badge = 0x7f0700d2;
    public static final int bg_vip_renew_package_item = 0x7f0700d3;
    public static final int bg_vip_renew_promo_hero = 0x7f0700d4;
    public static final int bg_vip_renew_promo_strip = 0x7f0700d5;
    public static final int bg_vip_renew_promo_tag = 0x7f0700d6;
    public static final int bg_vip_renew_status_bar = 0x7f0700d7;
    public static final int bg_white_10_radius_10 = 0x7f0700dc;
    public static final int bg_white_radius_10 = 0x7f0700dd;
    public static final int bottom_left_shadow_bg = 0x7f0700de;
    public static final int bottom_shadow_bg = 0x7f0700e1;
    public static final int bottom_top_shadow_bg = 0x7f0700e2;
    public static final int bottom_txt_normal = 0x7f0700e3;
    public static final int btn_checkbox_checked_mtrl = 0x7f0700e4;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700e5;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0700e6;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700e7;
    public static final int btn_radio_off_mtrl = 0x7f0700e8;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700e9;
    public static final int btn_radio_on_mtrl = 0x7f0700ea;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700eb;
    public static final int common_dialog_selector_btn_text = 0x7f0700ec;
    public static final int common_progress_loading = 0x7f0700ed;
    public static final int common_round5_withe_bg = 0x7f0700ee;
    public static final int core_bg_dialog_feedback = 0x7f0700ef;
    public static final int design_fab_background = 0x7f0700f0;
    public static final int design_ic_visibility = 0x7f0700f1;
    public static final int design_ic_visibility_off = 0x7f0700f2;
    public static final int design_password_eye = 0x7f0700f3;
    public static final int design_snackbar_background = 0x7f0700f4;
    public static final int ic_arrow_back_black_24 = 0x7f0700fa;
    public static final int ic_clear_black_24 = 0x7f0700fc;
    public static final int ic_clock_black_24dp = 0x7f0700fd;
    public static final int ic_collection_empty;
    public static final int ic_common_item_selected = 0x7f070103;
    public static final int ic_default_horizontal;
    public static final int ic_default_vertical;
    public static final int ic_dialog_menu_item_more = 0x7f070108;
    public static final int ic_horizontal_placeholder = 0x7f07011e;
    public static final int ic_keyboard_black_24dp = 0x7f07012d;
    public static final int ic_m3_chip_check = 0x7f070135;
    public static final int ic_m3_chip_checked_circle = 0x7f070136;
    public static final int ic_m3_chip_close = 0x7f070137;
    public static final int ic_more_focus = 0x7f07013b;
    public static final int ic_more_normal = 0x7f07013c;
    public static final int ic_mtrl_checked_circle = 0x7f07013d;
    public static final int ic_mtrl_chip_checked_black = 0x7f07013e;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07013f;
    public static final int ic_mtrl_chip_close_circle = 0x7f070140;
    public static final int ic_no_data = 0x7f070144;
    public static final int ic_no_pic;
    public static final int ic_num_keyboard_del;
    public static final int ic_num_keyboard_del_focus;
    public static final int ic_play_btn = 0x7f070153;
    public static final int ic_player_need_vip_desc = 0x7f070154;
    public static final int ic_search_black_24 = 0x7f070158;
    public static final int ic_seek_logo;
    public static final int ic_to_pause = 0x7f07016f;
    public static final int ic_to_play = 0x7f070170;
    public static final int ic_user_setting_invite = 0x7f07017a;
    public static final int ic_vertical_placeholder = 0x7f070183;
    public static final int ic_vod_play_control_collect = 0x7f07018c;
    public static final int ic_vod_play_control_collect_focus = 0x7f07018d;
    public static final int ic_vod_play_control_collect_selected = 0x7f07018e;
    public static final int ic_vod_play_control_collect_white = 0x7f07018f;
    public static final int ic_vod_play_control_decode_white = 0x7f070190;
    public static final int ic_vod_play_control_feedback = 0x7f070191;
    public static final int ic_vod_play_control_feedback_focus = 0x7f070192;
    public static final int ic_vod_play_control_feedback_white = 0x7f070193;
    public static final int ic_vod_play_control_line = 0x7f070194;
    public static final int ic_vod_play_control_line_focus = 0x7f070195;
    public static final int ic_vod_play_control_quality = 0x7f070196;
    public static final int ic_vod_play_control_quality_white = 0x7f070197;
    public static final int ic_vod_play_control_speed = 0x7f070198;
    public static final int ic_vod_play_control_speed_focus = 0x7f070199;
    public static final int ic_vod_play_control_subtitle = 0x7f07019a;
    public static final int ic_vod_play_control_subtitle_focus = 0x7f07019b;
    public static final int ic_vod_title_history;
    public static final int ic_vod_title_hot;
    public static final int ic_vod_title_new;
    public static final int icon_episode_select = 0x7f0701a2;
    public static final int icon_exispode_select = 0x7f0701a3;
    public static final int icon_seek_top;
    public static final int light = 0x7f0701ad;
    public static final int live_activity_need_vip_bg = 0x7f0701ae;
    public static final int live_fragment_no_vip_bg = 0x7f0701b1;
    public static final int loading_style = 0x7f0701b3;
    public static final int loading_white = 0x7f0701b4;
    public static final int m3_appbar_background = 0x7f0701b7;
    public static final int m3_avd_hide_password = 0x7f0701b8;
    public static final int m3_avd_show_password = 0x7f0701b9;
    public static final int m3_password_eye = 0x7f0701ba;
    public static final int m3_popupmenu_background_overlay = 0x7f0701bb;
    public static final int m3_radiobutton_ripple = 0x7f0701bc;
    public static final int m3_selection_control_ripple = 0x7f0701bd;
    public static final int m3_tabs_background = 0x7f0701be;
    public static final int m3_tabs_line_indicator = 0x7f0701bf;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0701c0;
    public static final int m3_tabs_transparent_background = 0x7f0701c1;
    public static final int material_cursor_drawable = 0x7f0701c2;
    public static final int material_ic_calendar_black_24dp = 0x7f0701c3;
    public static final int material_ic_clear_black_24dp = 0x7f0701c4;
    public static final int material_ic_edit_black_24dp = 0x7f0701c5;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0701c6;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0701c7;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0701c8;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0701c9;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0701ca;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0701cb;
    public static final int mobile_download_qr_code = 0x7f0701cc;
    public static final int mtrl_bottomsheet_drag_handle = 0x7f0701cd;
    public static final int mtrl_checkbox_button = 0x7f0701ce;
    public static final int mtrl_checkbox_button_checked_unchecked = 0x7f0701cf;
    public static final int mtrl_checkbox_button_icon = 0x7f0701d0;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0701d1;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0701d2;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0701d3;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0701d4;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0701d5;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0701d6;
    public static final int mtrl_checkbox_button_unchecked_checked = 0x7f0701d7;
    public static final int mtrl_dialog_background = 0x7f0701d8;
    public static final int mtrl_dropdown_arrow = 0x7f0701d9;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0701da;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0701db;
    public static final int mtrl_ic_cancel = 0x7f0701dc;
    public static final int mtrl_ic_check_mark = 0x7f0701dd;
    public static final int mtrl_ic_checkbox_checked = 0x7f0701de;
    public static final int mtrl_ic_checkbox_unchecked = 0x7f0701df;
    public static final int mtrl_ic_error = 0x7f0701e0;
    public static final int mtrl_ic_indeterminate = 0x7f0701e1;
    public static final int mtrl_navigation_bar_item_background = 0x7f0701e2;
    public static final int mtrl_popupmenu_background = 0x7f0701e3;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0701e4;
    public static final int mtrl_switch_thumb = 0x7f0701e5;
    public static final int mtrl_switch_thumb_checked = 0x7f0701e6;
    public static final int mtrl_switch_thumb_checked_pressed = 0x7f0701e7;
    public static final int mtrl_switch_thumb_checked_unchecked = 0x7f0701e8;
    public static final int mtrl_switch_thumb_pressed = 0x7f0701e9;
    public static final int mtrl_switch_thumb_pressed_checked = 0x7f0701ea;
    public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f0701eb;
    public static final int mtrl_switch_thumb_unchecked = 0x7f0701ec;
    public static final int mtrl_switch_thumb_unchecked_checked = 0x7f0701ed;
    public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f0701ee;
    public static final int mtrl_switch_track = 0x7f0701ef;
    public static final int mtrl_switch_track_decoration = 0x7f0701f0;
    public static final int mtrl_tabs_default_indicator = 0x7f0701f1;
    public static final int navigation_empty_icon = 0x7f0701f2;
    public static final int notification_action_background = 0x7f0701f3;
    public static final int notification_bg = 0x7f0701f4;
    public static final int notification_bg_low = 0x7f0701f5;
    public static final int notification_bg_low_normal = 0x7f0701f6;
    public static final int notification_bg_low_pressed = 0x7f0701f7;
    public static final int notification_bg_normal = 0x7f0701f8;
    public static final int notification_bg_normal_pressed = 0x7f0701f9;
    public static final int notification_icon_background = 0x7f0701fa;
    public static final int notification_template_icon_bg = 0x7f0701fb;
    public static final int notification_template_icon_low_bg = 0x7f0701fc;
    public static final int notification_tile_bg = 0x7f0701fd;
    public static final int notify_panel_notification_icon_bg = 0x7f0701fe;
    public static final int official_source_fail_bg = 0x7f0701ff;
    public static final int selector_common_button_bg = 0x7f07020e;
    public static final int selector_common_dialog_btn_bg = 0x7f07020f;
    public static final int selector_common_login_button_bg = 0x7f070210;
    public static final int selector_common_vip_button_bg = 0x7f070212;
    public static final int selector_left_menu_item_bg;
    public static final int selector_left_menu_item_selected_bg;
    public static final int selector_menu_bg = 0x7f07021d;
    public static final int selector_more_info_bg = 0x7f07021e;
    public static final int selector_number_keyboard_item_bg = 0x7f07021f;
    public static final int self_build_source_fail_bg = 0x7f07023a;
    public static final int shape_common_login_tv_button_bg = 0x7f07023e;
    public static final int shape_common_open_vip_tv_button_bg = 0x7f07023f;
    public static final int shape_item_vip_desc_bg = 0x7f070242;
    public static final int shape_menu_select_bg = 0x7f070246;
    public static final int shape_more_btn_selector_bg = 0x7f070247;
    public static final int shape_play_normal = 0x7f07024b;
    public static final int shape_retry_bg = 0x7f07024e;
    public static final int shape_vip_renew_btn_bg = 0x7f07026f;
    public static final int shape_vip_renew_cancel_btn_bg = 0x7f070270;
    public static final int shape_vip_renew_days_bg = 0x7f070271;
    public static final int shape_vip_renew_dialog_bg = 0x7f070272;
    public static final int test_level_drawable = 0x7f07027b;
    public static final int tooltip_frame_dark = 0x7f07027c;
    public static final int tooltip_frame_light = 0x7f07027d;
    public static final int upgrade_btn_selector = 0x7f07027e;
    public static final int vod_no_vip_mask_bg = 0x7f070287;
    public static final int xupdate_icon_app_update = 0x7f07028a;

    static {
        // Values still follow name order. bg_free_badge gets 0x7f07008b, which falls between
        // bg_focus_selector_vip at 0x7f07008a and bg_image_default at 0x7f07008c. Each assignment
        // pairs with exactly one blank-final declaration above. They are plain int literals with
        // no dependency on each other, so their order inside this block has no effect. They run
        // when the class is initialized, before any outside read of these fields returns.
        bg_free_badge = 0x7f07008b;
        bg_live_seek_bg = 0x7f07009f;
        bg_live_seekbar_process = 0x7f0700a0;
        bg_live_seekbar_process_focus = 0x7f0700a1;
        bg_vip_badge = 0x7f0700cd;
        ic_collection_empty = 0x7f070102;
        ic_default_horizontal = 0x7f070106;
        ic_default_vertical = 0x7f070107;
        ic_no_pic = 0x7f070145;
        ic_num_keyboard_del = 0x7f070146;
        ic_num_keyboard_del_focus = 0x7f070147;
        ic_seek_logo = 0x7f07015f;
        ic_vod_title_history = 0x7f07019d;
        ic_vod_title_hot = 0x7f07019e;
        ic_vod_title_new = 0x7f07019f;
        icon_seek_top = 0x7f0701a5;
        selector_left_menu_item_bg = 0x7f070218;
        selector_left_menu_item_selected_bg = 0x7f070219;
    }
}

/**
 * Fraction resource IDs, resolved through Resources.getFraction with base values.
 */
public static final class fraction {
    public static final int lb_focus_zoom_factor_large = 0x7f080000;
    public static final int lb_focus_zoom_factor_medium = 0x7f080001;
    public static final int lb_focus_zoom_factor_small = 0x7f080002;
    public static final int lb_focus_zoom_factor_xsmall = 0x7f080003;
}

public static final class color {
    public static final int color_1A1A1A = com.streamflixtv.brave.retreat.R.color.color_1A1A1A;
    public static final int white_80 = com.streamflixtv.brave.retreat.R.color.white_80;
}

public static final class layout {
    public static final int core_dialog_common_list = com.streamflixtv.brave.retreat.R.layout.core_dialog_common_list;
    public static final int core_item_common_list = com.streamflixtv.brave.retreat.R.layout.core_item_common_list;
    public static final int item_num_keyboard = com.streamflixtv.brave.retreat.R.layout.item_num_keyboard;
    public static final int dialog_utv_ad_image = com.streamflixtv.brave.retreat.R.layout.dialog_utv_ad_image;
    public static final int core_activity_global_remind = com.streamflixtv.brave.retreat.R.layout.core_activity_global_remind;
}

public static final class id {
    public static final int vgv_grid_list = com.streamflixtv.brave.retreat.R.id.vgv_grid_list;
    public static final int iv_utv_ad = com.streamflixtv.brave.retreat.R.id.iv_utv_ad;
    public static final int tv_utv_ad_skip = com.streamflixtv.brave.retreat.R.id.tv_utv_ad_skip;
    public static final int tv_utv_ad_hint = com.streamflixtv.brave.retreat.R.id.tv_utv_ad_hint;
    public static final int btn_retry_login = com.streamflixtv.brave.retreat.R.id.btn_retry_login;
    public static final int btn_i_know = com.streamflixtv.brave.retreat.R.id.btn_i_know;
}

public static final class style {
    public static final int FullScreenDialogTheme = com.streamflixtv.brave.retreat.R.style.FullScreenDialogTheme;
    public static final int ExitFullScreenDialogTheme = com.streamflixtv.brave.retreat.R.style.ExitFullScreenDialogTheme;
}

public static final class styleable {
    public static final int[] ColorButton = com.streamflixtv.brave.retreat.R.styleable.ColorButton;
    public static final int ColorButton_cb_icon_normal_color = com.streamflixtv.brave.retreat.R.styleable.ColorButton_cb_icon_normal_color;
    public static final int ColorButton_cb_icon_focus_color = com.streamflixtv.brave.retreat.R.styleable.ColorButton_cb_icon_focus_color;
    public static final int ColorButton_cb_icon_selected_color = com.streamflixtv.brave.retreat.R.styleable.ColorButton_cb_icon_selected_color;
}

public static final class string {
    public static final int login_get_vip = com.streamflixtv.brave.retreat.R.string.login_get_vip;
    public static final int vip_renew_package_month_days = com.streamflixtv.brave.retreat.R.string.vip_renew_package_month_days;
    public static final int vip_renew_package_quarter_days = com.streamflixtv.brave.retreat.R.string.vip_renew_package_quarter_days;
    public static final int vip_renew_package_year_days = com.streamflixtv.brave.retreat.R.string.vip_renew_package_year_days;
    public static final int vip_renew_package_month_gift = com.streamflixtv.brave.retreat.R.string.vip_renew_package_month_gift;
    public static final int vip_renew_package_quarter_gift = com.streamflixtv.brave.retreat.R.string.vip_renew_package_quarter_gift;
    public static final int vip_renew_package_year_gift = com.streamflixtv.brave.retreat.R.string.vip_renew_package_year_gift;
    public static final int sure = com.streamflixtv.brave.retreat.R.string.sure;
    public static final int utv_ad_jump_hint = com.streamflixtv.brave.retreat.R.string.utv_ad_jump_hint;
    public static final int utv_ad_skip_now = com.streamflixtv.brave.retreat.R.string.utv_ad_skip_now;
    public static final int utv_ad_skip_after = com.streamflixtv.brave.retreat.R.string.utv_ad_skip_after;
    public static final int utv_ad_close_after = com.streamflixtv.brave.retreat.R.string.utv_ad_close_after;
    public static final int sport_unavailable_in_swoosh_channel = com.streamflixtv.brave.retreat.R.string.sport_unavailable_in_swoosh_channel;
    public static final int sport_module_not_included = com.streamflixtv.brave.retreat.R.string.sport_module_not_included;
    public static final int sport_unavailable_in_vod_channel = com.streamflixtv.brave.retreat.R.string.sport_unavailable_in_vod_channel;
}
}
