package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of an after-sale request.
 */
public class ServiceApplyPostEntity implements Serializable {

    private int OrderId;
    private ItemBean Item;
    private List<Integer> PictureIds = new ArrayList<>();
    private int ReturnRequestActionId;
    private int ReturnRequestReasonId;
    private String Comments;

    public void setOrderId(int orderId) {
        this.OrderId = orderId;
    }

    public void setItem(ItemBean item) {
        this.Item = item;
    }

    public void setPictureIds(List<Integer> pictureIds) {
        this.PictureIds = pictureIds;
    }

    public void setReturnRequestActionId(int returnRequestActionId) {
        this.ReturnRequestActionId = returnRequestActionId;
    }

    public void setReturnRequestReasonId(int returnRequestReasonId) {
        this.ReturnRequestReasonId = returnRequestReasonId;
    }

    public void setComments(String comments) {
        this.Comments = comments;
    }

    public static class ItemBean implements Serializable {

        private int OrderItemId;
        private int Quantity;

        public ItemBean(int orderItemId, int quantity) {
            this.OrderItemId = orderItemId;
            this.Quantity = quantity;
        }
    }
}
