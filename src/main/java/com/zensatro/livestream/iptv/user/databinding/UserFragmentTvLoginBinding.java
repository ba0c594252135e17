/*
 * Holds typed references to the login layout's root and its three step views, so the fragment does
 * not look them up again. bind is the only way to build one: it casts the given view to ViewGroup
 * and asks Bindings.require for each child by id, in the same e-mail, password, set-password order
 * as the private constructor's parameters.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.user.R;
import com.zensatro.livestream.iptv.user.widget.LoginEmailView;
import com.zensatro.livestream.iptv.user.widget.LoginPwdView;
import com.zensatro.livestream.iptv.user.widget.LoginSetPwdView;

/**
 * View binding for user_fragment_tv_login: the login tab's three steps, one shown at a time.
 */
public final class UserFragmentTvLoginBinding implements ViewBinding {
    @NonNull
    public final ViewGroup root;
    @NonNull
    public final LoginEmailView emailView;
    @NonNull
    public final LoginPwdView pwdView;
    @NonNull
    public final LoginSetPwdView setPwdView;

    private UserFragmentTvLoginBinding(ViewGroup root, LoginEmailView emailView, LoginPwdView pwdView, LoginSetPwdView setPwdView) {
        this.root = root;
        this.emailView = emailView;
        this.pwdView = pwdView;
        this.setPwdView = setPwdView;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return root;
    }

    @NonNull
    public static UserFragmentTvLoginBinding bind(@NonNull View rootView) {
        // The cast is evaluated before any child lookup, so a rootView that is not a ViewGroup
        // fails with ClassCastException before any child is looked up.
        return new UserFragmentTvLoginBinding((ViewGroup) rootView,
                Bindings.require(rootView, R.id.email_view),
                Bindings.require(rootView, R.id.pwd_view),
                Bindings.require(rootView, R.id.set_pwd_view));
    }
}
