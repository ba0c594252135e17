package com.zensatro.livestream.iptv.search.bean;

import java.util.List;

/**
 * Search results: the titles that match the keyword.
 */
public class SearchResultBean {
    private List<SearchData> data;

    public List<SearchData> getData() {
        return data;
    }

    public static class SearchData {
        private long id;
        private int type;
        private String img;
        private String name;
        private String language = "";
        private int vip;
        private int is4K;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getLanguage() {
            return language == null ? "" : language;
        }

        public int getVip() {
            return vip;
        }

        public int is4K() {
            return is4K;
        }
    }
}
