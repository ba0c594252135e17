/*
 * One instance keeps the last tab list and page handed to it. Both start null, so a reader must
 * cope with nothing preloaded yet.
 */
package core;

import com.zensatro.livestream.iptv.common.bean.VodPageData;
import com.zensatro.livestream.iptv.common.model.bean.TabData;

/**
 * The home data the splash preloads (the tab list and the first tab's page), read by the home
 * pages on their first load so they show without waiting for the network.
 */
public final class HomeCache {
    private static final HomeCache INSTANCE = new HomeCache();

    /**
     * volatile makes a write from a background thread visible to a read on the main thread without
     * locking; the two fields are set separately, so a reader may see one updated and not the
     * other.
     */
    private volatile TabData tabData;
    private volatile VodPageData pageData;

    public static HomeCache getInstance() {
        return INSTANCE;
    }

    public void setTabs(TabData tabs) {
        tabData = tabs;
    }

    public TabData getTabData() {
        return tabData;
    }

    public void setVodPage(VodPageData page) {
        pageData = page;
    }

    public VodPageData getPageData() {
        return pageData;
    }
}
