/*
 * Holds a user's check-in data: counters named cdays, mdays, recount, remainday, coin and
 * totalcoin, a rule text, a URL, a next-reward text, two flags and share content. ShareMsg is a
 * nested holder of title, content, image and URL that CheckInEntity and ClickDateEntity also use
 * for their share data. All members are plain accessors, so unset fields keep Java's 0, false or
 * null.
 */
package com.jalvanex.zuihuimai.entity;

public class CheckInBasicData {

    private int cdays;
    private int mdays;
    private String rule;
    private int recount;
    private int totalcoin;
    private boolean issign;
    private int remainday;
    private int coin;
    private String url;
    private String nextreward;
    private boolean ithomesigned;

    public int getCdays() {
        return cdays;
    }

    public void setCdays(int cdays) {
        this.cdays = cdays;
    }

    public int getMdays() {
        return mdays;
    }

    public void setMdays(int mdays) {
        this.mdays = mdays;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getRecount() {
        return recount;
    }

    public void setRecount(int recount) {
        this.recount = recount;
    }

    public int getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(int totalcoin) {
        this.totalcoin = totalcoin;
    }

    /**
     * The getter is isSign while the setter is setIssign, so the two names do not form one bean
     * property.
     */
    public boolean isSign() {
        return issign;
    }

    public void setIssign(boolean issign) {
        this.issign = issign;
    }

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNextreward() {
        return nextreward;
    }

    public void setNextreward(String nextreward) {
        this.nextreward = nextreward;
    }

    public boolean isIthomesigned() {
        return ithomesigned;
    }

    public void setIthomesigned(boolean ithomesigned) {
        this.ithomesigned = ithomesigned;
    }

    /**
     * Declared after the other accessors but an ordinary instance field, null until set.
     */
    private ShareMsg sharemsg;

    public ShareMsg getSharemsg() {
        return sharemsg;
    }

    public void setSharemsg(ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }

    /**
     * Static, so instances can be built without a CheckInBasicData, as the getSharemsg fallbacks
     * in CheckInEntity and ClickDateEntity do.
     */
    public static class ShareMsg {

        private String title;
        private String content;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
