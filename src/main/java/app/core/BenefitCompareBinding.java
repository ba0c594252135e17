/*
 * Looks up all seven text views once, when bind builds the binding, and exposes them as final
 * fields beside the root. A missing id stops bind with a NullPointerException naming the resource,
 * so a layout that drops a view fails when the page binds rather than on first use.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for the VIP page's benefit table (include_vip_benefit_compare): the kind columns, the
 * sport cells and the hint under it.
 */
public final class BenefitCompareBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final TextView tvCompareColFilm;
    public final TextView tvCompareColSport;
    public final TextView tvCompareColSuper;
    public final TextView tvCompareSportVod;
    public final TextView tvCompareSportLive;
    public final TextView tvCompareSportSport;
    /**
     * Named compareHintText, yet bound to the tv_compare_hint id.
     */
    public final TextView compareHintText;

    private BenefitCompareBinding(View rootView) {
        this.rootView = rootView;
        tvCompareColFilm = find(rootView, R.id.tv_compare_col_film);
        tvCompareColSport = find(rootView, R.id.tv_compare_col_sport);
        tvCompareColSuper = find(rootView, R.id.tv_compare_col_super);
        tvCompareSportVod = find(rootView, R.id.tv_compare_sport_vod);
        tvCompareSportLive = find(rootView, R.id.tv_compare_sport_live);
        tvCompareSportSport = find(rootView, R.id.tv_compare_sport_sport);
        compareHintText = find(rootView, R.id.tv_compare_hint);
    }

    private static TextView find(View rootView, int id) {
        // Searches the root's descendants for the id; the root is whatever view was passed to
        // bind.
        TextView view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The view bind was given; the binding never inflates or attaches anything.
        return rootView;
    }

    @NonNull
    public static BenefitCompareBinding bind(@NonNull View rootView) {
        return new BenefitCompareBinding(rootView);
    }
}
