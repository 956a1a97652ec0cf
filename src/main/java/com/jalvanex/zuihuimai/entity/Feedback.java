package com.jalvanex.zuihuimai.entity;

/**
 * Body of a feedback submission; Gson writes it as JSON. Fields never set are left out.
 */
public class Feedback {

    private String productId;
    private Integer type;
    private String msg;
    private String contact;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
