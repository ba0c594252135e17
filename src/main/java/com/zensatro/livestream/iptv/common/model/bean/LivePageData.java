/*
 * Exposes only the last-played channel of the live page, which stays null until filled. LastPlay
 * is a plain holder of id, name and image with setters, so code can build or update one itself.
 */
package com.zensatro.livestream.iptv.common.model.bean;

/**
 * The live page (/v3/api/zhibo/page); LastPlay is the channel last watched full screen.
 */
public class LivePageData {
    private LastPlay lastPlay;

    public LastPlay getLastPlay() {
        return lastPlay;
    }

    public static class LastPlay {
        private int id;
        private String name;
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
