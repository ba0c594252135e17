package com.zensatro.livestream.iptv.common.bean;

import java.util.List;

/**
 * A VOD title (/v4/api/dianbo/collection/{cid}): its episodes, each with its video lines.
 */
public class VodInfoData {
    private long id;
    private String name;
    private int eptotal;
    private List<VideoEpisode> episodes;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getEptotal() {
        return eptotal;
    }

    public List<VideoEpisode> getEpisodes() {
        return episodes;
    }

    public static class VideoEpisode {
        private String epInfo;
        private int eporder;
        private boolean checked;
        private List<Videos> videoLine;

        public String getEpInfo() {
            return epInfo;
        }

        public int getEporder() {
            return eporder;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<Videos> getVideoLine() {
            return videoLine;
        }
    }

    /** One video line of an episode; playPermission says who may play it. */
    public static class Videos {
        private String lid;
        private String name;
        private String purl;
        private int playPermission;
        private boolean canPlay;
        private boolean checked;

        public String getLid() {
            return lid;
        }

        public String getName() {
            return name;
        }

        public String getPurl() {
            return purl;
        }

        public void setPurl(String purl) {
            this.purl = purl;
        }

        public int getPlayPermission() {
            return playPermission;
        }

        public boolean isCanPlay() {
            return canPlay;
        }

        public void setCanPlay(boolean canPlay) {
            this.canPlay = canPlay;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
