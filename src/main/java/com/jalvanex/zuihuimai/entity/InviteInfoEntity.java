/*
 * Read-only holder for invite data: two counts, an invite code, a picture, a page title and intro,
 * and rule lines. It has no setters or constructor, so its fields stay 0 or null unless something
 * fills them by reflection.
 */
package com.jalvanex.zuihuimai.entity;

public class InviteInfoEntity {

    private int InviteCount;
    private int RewardCount;
    private String InviteCode;
    private String Picture;
    private String PageTitle;
    private String PageIntro;
    private String[] Rules;

    public int getInviteCount() {
        return InviteCount;
    }

    public int getRewardCount() {
        return RewardCount;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public String getPicture() {
        return Picture;
    }

    public String getPageTitle() {
        return PageTitle;
    }

    public String getPageIntro() {
        return PageIntro;
    }

    public String[] getRules() {
        return Rules;
    }
}
