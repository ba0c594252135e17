package com.zensatro.livestream.iptv.common.bean;

import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative;

import java.util.List;

/**
 * One VOD page (/v3/api/dianbo/pages/{id}): banner headers and rows of cards.
 */
public class VodPageData {
    private List<Cards> cards;
    private List<Headers> headers;

    public List<Cards> getCards() {
        return cards;
    }

    public List<Headers> getHeaders() {
        return headers;
    }

    /** A row of cards; type tells the row layouts apart. */
    public static class Cards {
        private String name;
        private List<Card> card;
        private int type;

        public String getName() {
            return name;
        }

        public List<Card> getCard() {
            return card;
        }

        public int getType() {
            return type;
        }
    }

    /** A banner entry; jumpType says what a click opens. */
    public static class Headers {
        private long id;
        private String name;
        private String posterImg;
        private String focusName;
        private int jumpType;
        private int adType;
        private long adVodCid;
        private String adLiveCid;
        private int vip;
        private String countStr;
        private String label;
        private boolean promoBanner;
        // Set on the client for ad banners, never sent by the server.
        private transient UtvAdCreative utvAdCreative;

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

        public String getPosterImg() {
            return posterImg;
        }

        public void setPosterImg(String posterImg) {
            this.posterImg = posterImg;
        }

        public String getFocusName() {
            return focusName;
        }

        public void setFocusName(String focusName) {
            this.focusName = focusName;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public int getAdType() {
            return adType;
        }

        public long getAdVodCid() {
            return adVodCid;
        }

        public String getAdLiveCid() {
            return adLiveCid;
        }

        public int getVip() {
            return vip;
        }

        public String getCountStr() {
            return countStr;
        }

        public String getLabel() {
            return label;
        }

        public boolean isPromoBanner() {
            return promoBanner;
        }

        public UtvAdCreative getUtvAdCreative() {
            return utvAdCreative;
        }

        public void setUtvAdCreative(UtvAdCreative utvAdCreative) {
            this.utvAdCreative = utvAdCreative;
        }
    }
}
