package com.zensatro.livestream.iptv.common.bean;

import java.util.List;

import app.core.LiveItem;

/**
 * A VOD title (/v4/api/dianbo/collection/{cid}): its episodes, each with its video lines.
 */
public class VodInfoData {
    private long id;
    private String name;
    private int eptotal;
    private List<VideoEpisode> episodes;
    private String label;
    private String customLabel;
    private String picurl;
    private String desc;
    private String actor;
    private String director;
    private String info;
    private int vip;
    private boolean favorite;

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

    public String getLabel() {
        return label;
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getDesc() {
        return desc;
    }

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }

    public String getInfo() {
        return info;
    }

    public int getVip() {
        return vip;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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

    /**
     * One video line of an episode; playPermission says who may play it (1 everyone, 2 signed-in
     * users, 0 and 3 also an activated device). It is a row of the line chooser.
     */
    public static class Videos implements LiveItem {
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

        @Override
        public String getItemName() {
            return name;
        }

        @Override
        public int getItemPosition() {
            return 0;
        }

        @Override
        public boolean isSelected() {
            return checked;
        }

        @Override
        public String getVipLabel() {
            return playPermission == 1 ? "" : "VIP";
        }

        @Override
        public boolean isVip() {
            return playPermission != 1;
        }
    }
}
