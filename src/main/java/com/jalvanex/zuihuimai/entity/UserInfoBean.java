/*
 * Holds a signed-in user's profile: identity, contact and payment details, levels and coins, a
 * nested record of linked accounts, and a list of gold-task entries. Only ten fields travel
 * through Parcelable, and the rest stay at their defaults on the receiving side. Nation codes are
 * normalized when set and prefixed again when read. Several getters turn null into "" or into a
 * blank object, so callers can skip null checks.
 */
package com.jalvanex.zuihuimai.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class UserInfoBean implements Parcelable {
    private boolean isverify;
    private String device;
    private String medal;
    private String userid;
    private String modifycountremain;
    private String username;
    private String t;
    private String nickname;
    private String usergroup;
    /**
     * Starts as "0". Field initializers also run before the Parcel constructor body, so a copy
     * rebuilt from a Parcel keeps "0" here too.
     */
    private String rankdays = "0";
    private String avatarUrl;
    private String mobile;//手机号
    private String userreg;//注册时间
    private String sex;//性别
    private String birthday;//生日
    private String alipay;//支付宝
    private String alipayname;//支付宝用户名
    private String qq;//qq
    private String coin;//银币
    private int rank;//等级
    private int exp;//经验值
    private int remainexp;//升级距离
    private boolean nocity;//是否选择省市区
    private String tougaolevel;//投稿等级
    private String rewardlevel;//懂事等级

    private int lpcld;//连续登录天数
    private String nationcode;
    //基础信息
    private ZhmUserInfoBean zhmUserInfo;
    private List<GoldTaskInfo> goldInfo;

    private boolean m;

    public UserInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: userid, the verify byte, then eight
     * strings. Changing one side without the other shifts every later field. Fields not read here,
     * such as mobile, coin, zhmUserInfo and goldInfo, come back as null, 0 or false.
     */
    protected UserInfoBean(Parcel in) {
        userid = in.readString();
        // The flag travels as one byte, and any nonzero value means true.
        isverify = in.readByte() != 0;
        device = in.readString();
        username = in.readString();
        nickname = in.readString();
        medal = in.readString();
        modifycountremain = in.readString();
        t = in.readString();
        usergroup = in.readString();
        avatarUrl = in.readString();
    }

    /**
     * Android uses this creator to rebuild beans from a Parcel and to allocate arrays of them.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    /**
     * Adds back the "+" that setNationcode strips, so a stored "852" reads as "+852". Null or ""
     * gives "", which means a code set as "86" also reads back as "".
     */
    public String getNationcode() {
        if (!TextUtils.isEmpty(nationcode)) {
            if (nationcode.startsWith("+")) {
                return nationcode;
            } else {
                return "+" + nationcode;
            }
        }
        return "";
    }

    /**
     * Stores the code without a leading "+" and turns "86" into "". So "+86" and "86" both store
     * "", while "+1" stores "1". Null and "" are stored as given.
     */
    public void setNationcode(String nationcode) {
        if (!TextUtils.isEmpty(nationcode)) {
            if (nationcode.startsWith("+")) {
                nationcode = nationcode.substring(1);
            }
            if ("86".equals(nationcode)) {
                nationcode = "";
            }
        }
        this.nationcode = nationcode;
    }

    public ZhmUserInfoBean getZhmUserInfo() {
        // When no record is set, this returns a fresh blank record that is not kept. Setters
        // called on it therefore do not change this bean, but callers such as hasBindTaobao need
        // no null check.
        return zhmUserInfo == null ? new ZhmUserInfoBean() : zhmUserInfo;
    }

    public long getRelationId() {
        // Reads the field directly and gives 0 when no record is set.
        return zhmUserInfo != null ? zhmUserInfo.RelationId : 0;
    }

    public boolean hasBindTaobao() {
        // Reads the inner class's private field directly. When no record is set it gives false,
        // taken from the blank object.
        return getZhmUserInfo().HasBindTaobao;
    }

    public boolean hasBindPdd() {
        return getZhmUserInfo().isHasBindPdd();
    }

    public void setZhmUserInfo(ZhmUserInfoBean zhmUserInfo) {
        this.zhmUserInfo = zhmUserInfo;
    }

    public boolean isHideTail() {
        // True for any value of t other than "1", including null.
        return !TextUtils.equals(this.t, "1");
    }

    public boolean isNocity() {
        return nocity;
    }

    public void setNocity(boolean nocity) {
        this.nocity = nocity;
    }

    public String getTougaoLevel() {
        return tougaolevel;
    }

    public void setTougaoLevel(String tougaolevel) {
        this.tougaolevel = tougaolevel;
    }

    public String getRewardLevel() {
        return rewardlevel;
    }

    public void setRewardLevel(String rewardlevel) {
        this.rewardlevel = rewardlevel;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }


    public String getAlipayName() {
        // Null becomes "", so callers never get null.
        return TextUtils.isEmpty(alipayname) ? "" : alipayname;
    }

    public void setAlipayName(String alipayname) {
        this.alipayname = alipayname;
    }

    public String getUserReg() {
        return userreg;
    }

    public void setUserReg(String userreg) {
        this.userreg = userreg;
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

    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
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

    public int getRemainExp() {
        return remainexp;
    }

    public void setRemainExp(int remainexp) {
        this.remainexp = remainexp;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getRankDays() {
        return rankdays;
    }

    public void setRankDays(String rankdays) {
        this.rankdays = rankdays;
    }


    public String getMobile() {
        // Null becomes "". getMobileWithNationCode relies on this.
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Treats username as an email only when it contains "@". Otherwise, or when it is empty, this
     * returns "".
     */
    public String getEmail() {
        if (!TextUtils.isEmpty(username)) {
            if (username.contains("@")) {
                return username;
            }
        }
        return "";
    }

    public String getUserEmailOrMobile() {
        // Prefers mobile when it is not empty. Otherwise it returns username as stored, which may
        // be null.
        return !TextUtils.isEmpty(mobile) ? mobile : username;
    }

    public String getMobileWithNationCode() {
        // Joins the code and the number with "-", so code "852" and mobile "12345" give
        // "+852-12345". The number is left unchanged when it already starts with "+" or when no
        // code is stored, which includes a code set as "86". An empty mobile gives "".
        String mobile = getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            if (!TextUtils.isEmpty(getNationcode())) {
                if (!mobile.startsWith("+")) {
                    mobile = getNationcode() + "-" + mobile;
                }
            }
        }
        return mobile;
    }

    public int getLpcld() {
        return lpcld;
    }

    public void setLpcld(int lpcld) {
        this.lpcld = lpcld;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserID() {
        return userid;
    }

    public void setUserID(String userid) {
        this.userid = userid;
    }

    public boolean isVerify() {
        return isverify;
    }

    public void setIsVerify(boolean isverify) {
        this.isverify = isverify;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getNickname() {
        // Null becomes "", but an empty string passes through unchanged.
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getModifyCountRemain() {
        return modifycountremain;
    }

    public void setModifyCountRemain(String modifycountremain) {
        this.modifycountremain = modifycountremain;
    }


    public boolean isM() {
        return m;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getUserGroup() {
        return usergroup;
    }

    public void setUserGroup(String usergroup) {
        this.usergroup = usergroup;
    }

    public List<GoldTaskInfo> getGoldInfo() {
        return goldInfo;
    }

    public void setGoldInfo(List<GoldTaskInfo> goldInfo) {
        this.goldInfo = goldInfo;
    }

    @Override
    public String toString() {
        // Lists the parceled fields plus m; mobile, coin and the remaining fields are left out.
        return "UserInfoBean{" +
                "userid='" + userid + '\'' +
                ", isverify=" + isverify +
                ", device='" + device + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", medal='" + medal + '\'' +
                ", modifycountremain='" + modifycountremain + '\'' +
                ", t='" + t + '\'' +
                ", usergroup='" + usergroup + '\'' +
                ", m=" + m +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Nothing written contains file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        dest.writeString(userid);
        dest.writeByte((byte) (isverify ? 1 : 0));
        dest.writeString(device);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(medal);
        dest.writeString(modifycountremain);
        dest.writeString(t);
        dest.writeString(usergroup);
        dest.writeString(avatarUrl);
    }

    /**
     * Holds linked-account flags, an Alipay account and name, a relation id and a level. It is a
     * non-static inner class, so each instance is tied to an enclosing UserInfoBean.
     * getZhmUserInfo creates one for the current bean when none is set.
     */
    public class ZhmUserInfoBean {
        //支付宝信息实体
        private String AlipayAccount;
        private String AlipayName;

        private long RelationId;
        private int Level;
        private boolean HasBindTaobao;
        private boolean HasBindPdd;

        public long getRelationId() {
            return RelationId;
        }

        /**
         * Takes an int and widens it into the long field, so ids beyond the int range cannot be
         * set through this method.
         */
        public void setRelationId(int relationId) {
            RelationId = relationId;
        }

        public int getLevel() {
            return Level;
        }

        public void setLevel(int level) {
            Level = level;
        }

        public boolean isHasBindTaobao() {
            return HasBindTaobao;
        }

        public void setHasBindTaobao(boolean hasBindTaobao) {
            HasBindTaobao = hasBindTaobao;
        }

        public void setHasBindPdd(boolean hasBindPdd) {
            HasBindPdd = hasBindPdd;
        }

        public boolean isHasBindPdd() {
            return HasBindPdd;
        }

        public String getAlipayAccount() {
            return AlipayAccount;
        }

        public void setAlipayAccount(String alipayAccount) {
            AlipayAccount = alipayAccount;
        }

        public String getAlipayName() {
            return AlipayName;
        }

        public void setAlipayName(String alipayName) {
            AlipayName = alipayName;
        }
    }
}
