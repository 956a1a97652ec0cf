package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An after-sale (return) request and how it was handled.
 */
public class ReturnDetailEntity implements Serializable {

    private int Id;
    private String CustomNumber;
    private OrderProductItemBean OrderItem;
    private String ReturnAction;
    private String ReturnReason;
    private String Comments;
    private List<String> PictureUrls = new ArrayList<>();
    private String ReturnRequestStatus;
    private String StaffNotes;
    private String CreatedOn;
    private String UpdateOn;

    public String getCustomNumber() {
        return CustomNumber;
    }

    public OrderProductItemBean getOrderItem() {
        return OrderItem;
    }

    public String getReturnAction() {
        return ReturnAction;
    }

    public String getReturnReason() {
        return ReturnReason;
    }

    public String getComments() {
        return Comments;
    }

    public List<String> getPictureUrls() {
        return PictureUrls;
    }

    public String getReturnRequestStatus() {
        return ReturnRequestStatus;
    }

    public String getStaffNotes() {
        return StaffNotes;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getUpdateOn() {
        return UpdateOn;
    }
}
