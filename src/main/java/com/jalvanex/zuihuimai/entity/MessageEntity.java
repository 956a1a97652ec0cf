/*
 * Holds one message-list item as plain fields with a getter and setter each, and no method does
 * more than store or return its value. The read flag is the only boolean, and it is exposed as
 * isRead and setRead rather than under its field name.
 */
package com.jalvanex.zuihuimai.entity;

/**
 * Item of Message.
 */

public class MessageEntity {


    /**
     * InfoID : 1
     * Title : 注册任务
     * Detail : 你已完成新手任务“注册成为会员”，奖励<b style="color: #ff0000;">50</b>积分
     * ButtonName :
     * MainPicture : ""
     * IsRead : true
     * Protocol : ""
     * CreateTime : 2017-05-31T17:11:29.313
     */

    private int InfoID;
    private String Title;
    private String Detail;
    private String ButtonName;
    private String MainPicture;
    private boolean IsRead;
    private String Protocol;
    /**
     * CreateTime stays an unparsed string. Its sample form matches the yyyy-MM-dd'T'HH:mm:ss
     * pattern that Time(String) parses after dropping the fraction after the dot, so it can be
     * turned into a Time for display.
     */
    private String CreateTime;

    public int getInfoID() {
        return InfoID;
    }

    public void setInfoID(int InfoID) {
        this.InfoID = InfoID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public String getButtonName() {
        return ButtonName;
    }

    public void setButtonName(String ButtonName) {
        this.ButtonName = ButtonName;
    }

    public String getMainPicture() {
        return MainPicture;
    }

    public void setMainPicture(String MainPicture) {
        this.MainPicture = MainPicture;
    }

    /**
     * Returns the IsRead field; a fresh instance reads false until setRead or field filling sets
     * it.
     */
    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        this.IsRead = read;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String Protocol) {
        this.Protocol = Protocol;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
