package com.zensatro.livestream.iptv.search.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView;
import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.search.R;

/**
 * View binding for fragment_search_new: the search bar, the result grid, the empty state, the
 * loading view and the QR block for search from a phone.
 */
public final class FragmentSearchNewBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final ImageView ivVoiceSearch;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final TvVerticalGridView gridSearchContent;
    @NonNull
    public final View btnGoExplore;
    @NonNull
    public final View groupEmpty;
    @NonNull
    public final PagLoadingView loadView;
    @NonNull
    public final ImageView ivMobileQr;
    @NonNull
    public final View layoutMobileQrBlock;

    private FragmentSearchNewBinding(@NonNull View rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.searchEdit = (EditText) views[0];
        this.ivVoiceSearch = (ImageView) views[1];
        this.ivSearch = (ImageView) views[2];
        this.gridSearchContent = (TvVerticalGridView) views[3];
        this.btnGoExplore = views[4];
        this.groupEmpty = views[5];
        this.loadView = (PagLoadingView) views[6];
        this.ivMobileQr = (ImageView) views[7];
        this.layoutMobileQrBlock = views[8];
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static FragmentSearchNewBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.search_edit, R.id.iv_voice_search, R.id.iv_search, R.id.grid_search_content,
                R.id.btn_go_explore, R.id.group_empty, R.id.load_view, R.id.iv_mobile_qr, R.id.layout_mobile_qr_block};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new FragmentSearchNewBinding(rootView, views);
    }
}
