/*
 * Holds one row of a comment list for a multi-type RecyclerView adapter. getItemType, required by
 * the library's MultiItemEntity, tells the adapter which layout to use. The row carries a
 * CommentFloorEntity and a list of them, plus an unfold flag that only this object holds.
 */
package com.jalvanex.zuihuimai.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CommentFloorAllEntity implements MultiItemEntity {

    /**
     * Item-type codes returned through getItemType: 0 to 5 are the floor codes and 6 to 8 the
     * HEADER codes. These numbers differ from the floor codes in CommentFloorEntity, so the two
     * sets must not be compared with each other.
     */
    public static final int TYPE_MAIN_FLOOR = 0;
    public static final int TYPE_CHILD_FLOOR_WHOLE = 1;
    public static final int TYPE_CHILD_FLOOR_TOP = 2;
    public static final int TYPE_CHILD_FLOOR_ITEM = 3;
    public static final int TYPE_CHILD_FLOOR_BOTTOM = 4;
    public static final int TYPE_CHILD_FLOOR_UNFOLD = 5;

    public static final int TYPE_HEADER_HOT = 6;
    public static final int TYPE_HEADER_ALL = 7;
    public static final int TYPE_HEADER_LIVE = 8;

    /**
     * Defaults to 0, so a row never given a type reports TYPE_MAIN_FLOOR and isMainFloor returns
     * true.
     */
    private int itemType;

    private String SF;
    private CommentFloorEntity M;//主楼评论
    private boolean H;
    private int F;
    private List<CommentFloorEntity> R;//楼中楼回复
    private String Hfc;

    /**
     * Starts false and changes only through setUnfold.
     */
    private boolean mIsUnfold = false;//是否展开楼中楼

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isMainFloor() {
        return itemType == TYPE_MAIN_FLOOR;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String SF) {
        this.SF = SF;
    }

    public CommentFloorEntity getM() {
        return M;
    }

    public void setM(CommentFloorEntity M) {
        this.M = M;
    }

    public boolean isH() {
        return H;
    }

    public void setH(boolean H) {
        this.H = H;
    }

    public int getF() {
        return F;
    }

    public void setF(int F) {
        this.F = F;
    }

    public List<CommentFloorEntity> getR() {
        return R;
    }

    public void setR(List<CommentFloorEntity> R) {
        this.R = R;
    }

    public String getHfc() {
        return Hfc;
    }

    public void setHfc(String Hfc) {
        this.Hfc = Hfc;
    }

    public boolean isUnfold() {
        return mIsUnfold;
    }

    public void setUnfold(boolean unfold) {
        mIsUnfold = unfold;
    }
}
