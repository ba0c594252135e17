/*
 * Holds the list of VOD tabs, each a long id and a name. Both levels have setters, so code can
 * build a tab list as well as receive one. A tab's id has the long type that getVodPage takes.
 */
package com.zensatro.livestream.iptv.common.model.bean;

import java.util.List;

/**
 * The VOD tabs (/v3/api/dianbo/tabs).
 */
public class TabData {
    private List<Tabs> tabs;

    public List<Tabs> getTabs() {
        return tabs;
    }

    public void setTabs(List<Tabs> tabs) {
        this.tabs = tabs;
    }

    public static class Tabs {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
