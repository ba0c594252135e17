/*
 * Holds an immutable pair of an int tab id and a title, set once by the constructor; there are no
 * setters.
 */
package com.zensatro.livestream.iptv.common.model.pagedata;

/**
 * A left-menu entry: its tab id and title.
 */
public class SetBean {
    private int id;
    private String name;

    public SetBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
