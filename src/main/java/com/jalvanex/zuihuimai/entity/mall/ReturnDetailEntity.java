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

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getCustomNumber() {
        return CustomNumber;
    }

    public void setCustomNumber(String customNumber) {
        this.CustomNumber = customNumber;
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

    public void setComments(String comments) {
        this.Comments = comments;
    }

    public List<String> getPictureUrls() {
        return PictureUrls;
    }

    public void setPictureUrls(List<String> pictureUrls) {
        this.PictureUrls = pictureUrls;
    }

    public String getReturnRequestStatus() {
        return ReturnRequestStatus;
    }

    public void setReturnRequestStatus(String returnRequestStatus) {
        this.ReturnRequestStatus = returnRequestStatus;
    }

    public String getStaffNotes() {
        return StaffNotes;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.CreatedOn = createdOn;
    }

    public String getUpdateOn() {
        return UpdateOn;
    }
}
