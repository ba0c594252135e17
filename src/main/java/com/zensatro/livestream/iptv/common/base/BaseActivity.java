package com.zensatro.livestream.iptv.common.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities. mContext and context are the activity itself, kept as fields for
 * the subclasses' listeners; the page name is the screen's name for reports.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext = this;
    protected Context context = this;
    private String pageName = "";

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
