/*
 * Plain data holder for an aid, a tag, a remind time, an author ID and a push flag, with one
 * getter and one setter per field and no other logic; the capitalized field names are kept as they
 * stand.
 */
package com.jalvanex.zuihuimai.entity;

public class AttentionEntity {

    private String aid;
    private String tag;
    private String RemindTime;
    private String AuthorID;
    /**
     * Defaults to false until the setter is called.
     */
    private boolean EnablePush;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(String RemindTime) {
        this.RemindTime = RemindTime;
    }

    public String getAuthorID() {
        return AuthorID;
    }

    public void setAuthorID(String AuthorID) {
        this.AuthorID = AuthorID;
    }

    public boolean isEnablePush() {
        return EnablePush;
    }

    public void setEnablePush(boolean EnablePush) {
        this.EnablePush = EnablePush;
    }
}
