package com.jalvanex.zuihuimai.entity;

/**
 * Data for a deal page's bottom bar: the product, its comment count and its collect state.
 */
public class LapinInfoBottomBarEntity {

    private int productId;
    private int commentCount;
    private LaduCollectEntity laduCollectEntity;

    public int getProductId() {
        return productId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public LaduCollectEntity getLaduCollectEntity() {
        return laduCollectEntity;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLaduCollectEntity(LaduCollectEntity laduCollectEntity) {
        this.laduCollectEntity = laduCollectEntity;
    }
}
