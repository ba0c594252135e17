/*
 * Gives the invite screen typed access to thirteen children of a root of any View type. The
 * constructor itself does every lookup through Bindings.require, in field order, so the first
 * absent id is the one named in the exception. The fields carry no @NonNull, yet require never
 * returns null, so every field is set once the constructor finishes.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dianshijia.scale.ScaleImageView;
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView;
import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for activity_invite_vip: the invite number and share button, the cycle progress, the
 * reward sums and the invited users.
 */
public final class ActivityInviteVipBinding implements ViewBinding {
    @NonNull
    public final View root;
    /**
     * Each field's type fixes the cast inside require, so a view of another class under that id
     * throws ClassCastException during construction.
     */
    public final ScaleImageView ivMobileQr;
    public final TextView btnShare;
    public final TvVerticalGridView gridView;
    public final PagLoadingView loadingView;
    public final TextView tvInviteCount;
    public final TextView tvEmpty;
    public final TextView tvInviteUserCount;
    public final ProgressBar progressBar;
    public final TextView tvProgressStatus;
    public final TextView tvProgressTips;
    public final TextView tvRegisterRewardDays;
    public final TextView tvPurchaseRewardDays;
    public final ScrollView scrollView;

    private ActivityInviteVipBinding(View root) {
        this.root = root;
        ivMobileQr = Bindings.require(root, R.id.iv_mobile_qr);
        btnShare = Bindings.require(root, R.id.btn_share);
        gridView = Bindings.require(root, R.id.grid_view);
        loadingView = Bindings.require(root, R.id.loading_view);
        tvInviteCount = Bindings.require(root, R.id.tv_invite_count);
        tvEmpty = Bindings.require(root, R.id.tv_empty);
        tvInviteUserCount = Bindings.require(root, R.id.tv_invite_user_count);
        progressBar = Bindings.require(root, R.id.progress_bar);
        tvProgressStatus = Bindings.require(root, R.id.tv_progress_status);
        tvProgressTips = Bindings.require(root, R.id.tv_progress_tips);
        tvRegisterRewardDays = Bindings.require(root, R.id.tv_register_reward_days);
        tvPurchaseRewardDays = Bindings.require(root, R.id.tv_purchase_reward_days);
        scrollView = Bindings.require(root, R.id.scroll_view);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityInviteVipBinding bind(@NonNull View rootView) {
        // The root is not cast, so any inflated view is accepted. Only the root's children are
        // searched, never the root itself.
        return new ActivityInviteVipBinding(rootView);
    }
}
