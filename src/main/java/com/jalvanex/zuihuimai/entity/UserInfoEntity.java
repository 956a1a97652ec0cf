/*
 * Wraps a user-info response as an int status in ok plus a UserInfoMask that holds the profile
 * fields. The mask keeps values in their raw form. Unlike in UserInfoBean, the nation code is not
 * normalized, and several ids, levels and counts are ints rather than strings, so copying between
 * the two classes needs type conversion. Apart from nationcode, which has only a getter, each mask
 * field has a plain getter and setter with no defaults or null handling.
 */
package com.jalvanex.zuihuimai.entity;

public class UserInfoEntity {

    private int ok;
    /**
     * There is no setter, so outside code can only place the profile here by reflection, and
     * getUserInfo returns null until that happens.
     */
    private UserInfoMask userinfo;

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public UserInfoMask getUserInfo() {
        return userinfo;
    }

    /**
     * Mirrors most of UserInfoBean's fields but not its behavior. Getters return fields exactly as
     * stored, so null strings stay null and no field falls back to a default.
     */
    public static class UserInfoMask {
        /**
         * A String here, whereas UserInfoBean keeps a boolean, so copying the value across needs a
         * conversion.
         */
        private String isverify;
        private String device;
        /**
         * An int here but a String in UserInfoBean.
         */
        private int userid;
        private String username;
        private String nickname;
        /**
         * Has no default here, so it stays null when absent, unlike the "0" that UserInfoBean
         * starts with.
         */
        private String rankdays;
        private String medal;
        private String modifycountremain;
        private String userreg;
        private String t;
        /**
         * An int here but a String in UserInfoBean.
         */
        private int usergroup;
        private boolean m;
        private String mobile;//手机号

        /**
         * coin is an int here but a String in UserInfoBean. conldays and qcld have no counterpart
         * there, while lpcld matches the int field of the same name.
         */
        private int coin;
        private int conldays;
        private int qcld;
        private int lpcld;

        private int rank;//等级
        private int exp;//经验值
        private int remainexp;//升级距离

        private String sex;//性别
        private String birthday;//生日
        private String alipay;//支付宝
        private String alipayname;//支付宝用户名
        private String qq;//qq
        /**
         * Both levels are ints here but Strings in UserInfoBean, which exposes them through
         * getTougaoLevel and getRewardLevel.
         */
        private int tougaolevel;//投稿等级
        private int rewardlevel;//懂事等级
        private boolean nocity;//是否选择省市区

        /**
         * Four raw strings with no counterpart in UserInfoBean. No method here reads them beyond
         * the plain getters.
         */
        private String ism;
        private String isc;
        private String ise;
        private String isn;

        /**
         * Kept as received, with no "+" handling. Passing it through UserInfoBean.setNationcode
         * strips the "+" and maps "86" to "", so "+852" becomes "852".
         */
        private String nationcode;

        /**
         * This is the only mask field without a setter.
         */
        public String getNationcode() {
            return nationcode;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getIsverify() {
            return isverify;
        }

        public void setIsverify(String isverify) {
            this.isverify = isverify;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRankdays() {
            return rankdays;
        }

        public void setRankdays(String rankdays) {
            this.rankdays = rankdays;
        }

        public String getMedal() {
            return medal;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public String getModifycountremain() {
            return modifycountremain;
        }

        public void setModifycountremain(String modifycountremain) {
            this.modifycountremain = modifycountremain;
        }

        public String getUserreg() {
            return userreg;
        }

        public void setUserreg(String userreg) {
            this.userreg = userreg;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public int getUsergroup() {
            return usergroup;
        }

        public void setUsergroup(int usergroup) {
            this.usergroup = usergroup;
        }

        public boolean isM() {
            return m;
        }

        public void setM(boolean m) {
            this.m = m;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getConldays() {
            return conldays;
        }

        public void setConldays(int conldays) {
            this.conldays = conldays;
        }

        public int getQcld() {
            return qcld;
        }

        public void setQcld(int qcld) {
            this.qcld = qcld;
        }

        public int getLpcld() {
            return lpcld;
        }

        public void setLpcld(int lpcld) {
            this.lpcld = lpcld;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getRemainexp() {
            return remainexp;
        }

        public void setRemainexp(int remainexp) {
            this.remainexp = remainexp;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getAlipayname() {
            return alipayname;
        }

        public void setAlipayname(String alipayname) {
            this.alipayname = alipayname;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public int getTougaolevel() {
            return tougaolevel;
        }

        public void setTougaolevel(int tougaolevel) {
            this.tougaolevel = tougaolevel;
        }

        public int getRewardlevel() {
            return rewardlevel;
        }

        public void setRewardlevel(int rewardlevel) {
            this.rewardlevel = rewardlevel;
        }

        public String getIsm() {
            return ism;
        }

        public void setIsm(String ism) {
            this.ism = ism;
        }

        public String getIsc() {
            return isc;
        }

        public void setIsc(String isc) {
            this.isc = isc;
        }

        public String getIse() {
            return ise;
        }

        public void setIse(String ise) {
            this.ise = ise;
        }

        public String getIsn() {
            return isn;
        }

        public void setIsn(String isn) {
            this.isn = isn;
        }

        public boolean isNocity() {
            return nocity;
        }

        public void setNocity(boolean nocity) {
            this.nocity = nocity;
        }
    }
}
