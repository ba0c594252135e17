/*
 * Holds one problem type's id and name; with no setters or constructor, only reflection fills
 * them.
 */
package com.zensatro.livestream.iptv.common.model.bean;

/**
 * A problem type a viewer can report (/v3/api/{zhibo|dianbo}/errlog/type).
 */
public class FeedBackBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
