package com.zensatro.livestream.iptv.common;

import androidx.annotation.BoolRes;

/**
 * Type byte 0x04 marks these IDs as boolean values.
 */
public final class R$bool {
    @BoolRes
    public static final int abc_action_bar_embed_tabs = 0x7f040000;
    @BoolRes
    public static final int abc_config_actionMenuItemAllCaps = 0x7f040001;
    @BoolRes
    public static final int mtrl_btn_textappearance_all_caps = 0x7f040002;
}
