package com.zensatro.livestream.iptv.common;

/**
 * Fraction resource IDs, resolved through Resources.getFraction with base values.
 */
public final class R$fraction {
    public static final int lb_focus_zoom_factor_large = 0x7f080000;
    public static final int lb_focus_zoom_factor_medium = 0x7f080001;
    public static final int lb_focus_zoom_factor_small = 0x7f080002;
    public static final int lb_focus_zoom_factor_xsmall = 0x7f080003;
}
