/*
 * Gives the login screen typed access to its loading view, content panel, tab bar and two tab
 * labels. bind() fetches all five in order through Bindings.require and throws on the first
 * missing id, so the binding is complete.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.user.R;
import com.zensatro.livestream.iptv.user.widget.LoginTabLayout;

/**
 * View binding for user_activity_login: the two tabs over the content panel, and the loading view.
 */
public final class UserActivityLoginBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final PagLoadingView loadView;
    @NonNull
    public final ViewGroup contentPanel;
    @NonNull
    public final LoginTabLayout tabBar;
    @NonNull
    public final TextView tabFirst;
    @NonNull
    public final TextView tabSecond;

    private UserActivityLoginBinding(View root, PagLoadingView loadView, ViewGroup contentPanel, LoginTabLayout tabBar,
            TextView tabFirst, TextView tabSecond) {
        this.root = root;
        this.loadView = loadView;
        this.contentPanel = contentPanel;
        this.tabBar = tabBar;
        this.tabFirst = tabFirst;
        this.tabSecond = tabSecond;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static UserActivityLoginBinding bind(@NonNull View rootView) {
        // contentPanel accepts any ViewGroup subclass, and tabBar must be a LoginTabLayout. Both
        // tab labels must be TextViews, or the inferred cast throws ClassCastException.
        return new UserActivityLoginBinding(rootView,
                Bindings.require(rootView, R.id.load_view),
                Bindings.require(rootView, R.id.content_panel),
                Bindings.require(rootView, R.id.tab_bar),
                Bindings.require(rootView, R.id.tab_first),
                Bindings.require(rootView, R.id.tab_second));
    }
}
