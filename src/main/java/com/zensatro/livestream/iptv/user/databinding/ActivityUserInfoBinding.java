/*
 * Gives the user centre typed access to its login and guide buttons, sport membership lines,
 * nickname, expiry, device id and three avatar images. The constructor fetches every child through
 * Bindings.require, so a missing view stops construction with its id's name and no partly filled
 * binding is returned.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for activity_user_info: the user centre's header, membership lines, buttons and
 * device id (the device list is a fragment in list_fragment_online).
 */
public final class ActivityUserInfoBinding implements ViewBinding {
    @NonNull
    public final View root;
    public final TextView btnLogin;
    public final TextView btnMemberGuide;
    public final TextView btnOpenSportVip;
    public final View dividerBeforeSport;
    public final TextView tvSectionSportVip;
    public final TextView tvSportVipDesc;
    public final TextView tvNickname;
    public final TextView tvVipExpire;
    public final TextView tvDeviceId;
    public final ImageView ivAvatar;
    public final ImageView ivAvatarBg;
    public final ImageView ivAvatarLabel;

    private ActivityUserInfoBinding(View root) {
        this.root = root;
        btnLogin = Bindings.require(root, R.id.btn_login);
        btnMemberGuide = Bindings.require(root, R.id.btn_member_guide);
        btnOpenSportVip = Bindings.require(root, R.id.btn_open_sport_vip);
        // Typed as a plain View, so any view class under this id is accepted.
        dividerBeforeSport = Bindings.require(root, R.id.divider_before_sport);
        tvSectionSportVip = Bindings.require(root, R.id.tv_section_sport_vip);
        tvSportVipDesc = Bindings.require(root, R.id.tv_sport_vip_desc);
        tvNickname = Bindings.require(root, R.id.tv_nickname);
        tvVipExpire = Bindings.require(root, R.id.tv_vip_expire);
        tvDeviceId = Bindings.require(root, R.id.tv_device_id);
        // The three avatar images must each be an ImageView or a subclass, or the inferred cast
        // throws.
        ivAvatar = Bindings.require(root, R.id.iv_avatar);
        ivAvatarBg = Bindings.require(root, R.id.iv_avatar_bg);
        ivAvatarLabel = Bindings.require(root, R.id.iv_avatar_label);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityUserInfoBinding bind(@NonNull View rootView) {
        // The root may be any View. Lookups search only its children, so the listed ids must sit
        // below it.
        return new ActivityUserInfoBinding(rootView);
    }
}
