/*
 * Describes one row of a multi-type list together with its content and display flags. It meets the
 * adapter library's MultiItemEntity contract through getItemType, which returns the view type
 * given to the constructor or later to setItemType; the int constants below supply those codes.
 * Every other member is a plain field with a getter and setter that does no checking. Nothing
 * keeps related values such as the pinned flag, the divider flag and the item type in agreement,
 * so callers must set them together.
 */
package com.jalvanex.zuihuimai.entity;

import android.os.Bundle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class IthomeRssItem implements Serializable, MultiItemEntity {
    /**
     * Integer codes for kinds of rows; whichever one is passed to the constructor or setItemType
     * becomes what getItemType reports.
     */
    public static final int NEWS_TYPE = 1;
    public static final int NEWS_TYPE_NIGHT = 2;
    public static final int SLIDE_TYPE = 3;
    public static final int SLIDE_TYPE_NIGHT = 4;
    /**
     * These rank codes reuse the values 1 to 4 already taken by the four codes above, so a bare
     * int cannot tell the two sets apart; compare it only with the set that matches the field it
     * came from, such as rankType.
     */
    public static final int RANK_TYPE_48HOUR = 1;
    public static final int RANK_TYPE_WEEK = 2;
    public static final int RANK_TYPE_COMMENT = 3;
    public static final int RANK_TYPE_MONTH = 4;
    public static final int RANK_HEADER_TYPE = 5;
    public static final int AD_TYPE = 6;
    public static final int AD_TYPE_NIGHT = 7;
    /**
     * The codes jump from 8 to 11 and 12 below, so a new code has to avoid every value already
     * listed here to keep the reported type unambiguous.
     */
    public static final int ZHIDING_DIVIDER_LING = 8;
    public static final int ONE_IMG_TYPE = 11;
    public static final int THREE_IMG_TYPE = 12;

    private String z;
    private String Color;
    private String titleImagePath;
    private String titleText;
    private String date;          //发布时间
    private int hitCounts;        //点击数量
    private int commentCounts;    //评论数
    private String link;          //文章访问地址
    private String imgUrl;        //新闻图片
    private String detail;
    private String newsSource;    //新闻来源
    private int newsId;
    private String description;   //新闻摘要
    private int rankType;
    private String newsAuthor;  //漫画作者
    private String tags;  //Tag
    private String v; //是否内部专题文章 (专用)1 = Y，0 = N
    private boolean noDisplayGrade;
    private int downType = -1;  //-1 = 初始化， 0 = 上拉， 1 = 下拉
    /**
     * Starts null and changes only through setBundle; getBundle returns the stored object itself,
     * so a caller that modifies it modifies this item's bundle too.
     */
    private Bundle bundle = null;

    private boolean showReward;

    public boolean isZhidingDividingLine() {
        return isZhidingDividingLine;
    }

    public void setZhidingDividingLine(boolean zhidingDividingLine) {
        isZhidingDividingLine = zhidingDividingLine;
    }

    private boolean isZhidingDividingLine;  //置顶和非置顶新闻之间的分割线

    private boolean isZhiding;  //置顶新闻

    private String cid;         //置顶新闻的ID 移动网站版本使用。类似于ID

    private boolean live;       //是否为直播帖子

    private String otherlink;

    private boolean forbidcomment;      //文章详情是否不允许评论

    private List<String> imgList;

    public XiaomiAdEntity getXiaomiAdEntity() {
        return xiaomiAdEntity;
    }

    public void setXiaomiAdEntity(XiaomiAdEntity xiaomiAdEntity) {
        this.xiaomiAdEntity = xiaomiAdEntity;
    }

    private XiaomiAdEntity xiaomiAdEntity;      //广告实体

    private int itemType;

    /**
     * Required by MultiItemEntity; a multi-item adapter from that library reads it for each
     * position to choose which layout to inflate and bind, so this value decides how the row is
     * drawn.
     */
    @Override
    public int getItemType() {
        return itemType;

    }

    /**
     * Changing the type after the row is shown takes effect only when the adapter next calls
     * getItemType for that position.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * The only constructor, so every instance starts with a view type; all other fields start at
     * Java defaults except downType, which starts at -1.
     */
    public IthomeRssItem(int ItemType) {
        this.itemType = ItemType;
    }

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getTitleImagePath() {
        return titleImagePath;
    }

    public void setTitleImagePath(String titleImagePath) {
        this.titleImagePath = titleImagePath;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHitCounts() {
        return hitCounts;
    }

    public void setHitCounts(int hitCounts) {
        this.hitCounts = hitCounts;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(int commentCounts) {
        this.commentCounts = commentCounts;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        this.newsAuthor = newsAuthor;
    }

    /**
     * Returns -1 until setDownType is called, because of the field initializer.
     */
    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public boolean isNoDisplayGrade() {
        return noDisplayGrade;
    }

    public void setNoDisplayGrade(boolean noDisplayGrade) {
        this.noDisplayGrade = noDisplayGrade;
    }

    /**
     * Fixed so that serialized instances still load after compatible changes such as adding a
     * field; changing this number makes data serialized earlier fail to load.
     */
    private static final long serialVersionUID = 4471945220105453949L;
    public static final String ITHOME_AD_MASTER = "iam_0X010";

    public boolean isShowReward() {
        return showReward;
    }

    public void setShowReward(boolean showReward) {
        this.showReward = showReward;
    }

    /**
     * False until setZhiding(true) is called, as for every boolean field here.
     */
    public boolean isZhiding() {

        return isZhiding;
    }

    public void setZhiding(boolean zhiding) {
        isZhiding = zhiding;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }


    public String getOtherlink() {
        return otherlink;
    }

    public void setOtherlink(String otherlink) {
        this.otherlink = otherlink;
    }

    public boolean isForbidcomment() {
        return forbidcomment;
    }

    public void setForbidcomment(boolean forbidcomment) {
        this.forbidcomment = forbidcomment;
    }

    /**
     * Returns the stored list reference, which is null until setImgList is called; edits made
     * through it change this item's list.
     */
    public List<String> getImgList() {
        return imgList;
    }

    /**
     * Keeps the caller's list as it is without copying, so later edits to that list show up here.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

}
