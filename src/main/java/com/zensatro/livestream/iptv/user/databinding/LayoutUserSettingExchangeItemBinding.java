/*
 * Gives the points exchange row typed access to its ColorButton, points text and highlight view.
 * All three are fetched in bind() before the private constructor runs, so every field is non-null.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.widget.TextView;
import com.zensatro.livestream.iptv.common.view.ColorButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for layout_user_setting_exchange_item, the mine menu's points exchange row.
 */
public final class LayoutUserSettingExchangeItemBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final ColorButton exchangeButton;
    @NonNull
    public final TextView pointsView;
    @NonNull
    public final View highlightView;

    private LayoutUserSettingExchangeItemBinding(View root, ColorButton exchangeButton, TextView pointsView, View highlightView) {
        this.root = root;
        this.exchangeButton = exchangeButton;
        this.pointsView = pointsView;
        this.highlightView = highlightView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static LayoutUserSettingExchangeItemBinding bind(@NonNull View rootView) {
        // pointsView comes from R.id.tv_points, not an id matching its own name. highlightView
        // takes any View class, while the button must be a ColorButton.
        return new LayoutUserSettingExchangeItemBinding(rootView,
                Bindings.require(rootView, R.id.exchange_button),
                Bindings.require(rootView, R.id.tv_points),
                Bindings.require(rootView, R.id.highlight_view));
    }
}
