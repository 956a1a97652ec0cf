/*
 * Groups one CommentTostModel with a list of others of the same type and a few extra values, all
 * as plain fields with no logic.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

public class CommentTostResult {

    /**
     * Boxed Boolean, so it may be null. Using getHL() in an if or with ! unboxes it and throws
     * NullPointerException when it is unset.
     */
    private Boolean HL;
    private int I;
    private String T;
    private CommentTostModel M;//主评论
    private List<CommentTostModel> R;//回复列表
    private String NU;

    public Boolean getHL() {
        return HL;
    }

    public void setHL(Boolean HL) {
        this.HL = HL;
    }

    public int getI() {
        return I;
    }

    public void setI(int I) {
        this.I = I;
    }

    public String getT() {
        return T;
    }

    public void setT(String T) {
        this.T = T;
    }

    public CommentTostModel getM() {
        return M;
    }

    public void setM(CommentTostModel M) {
        this.M = M;
    }

    public List<CommentTostModel> getR() {
        return R;
    }

    public void setR(List<CommentTostModel> R) {
        this.R = R;
    }

    public String getNU() {
        return NU;
    }

    public void setNU(String NU) {
        this.NU = NU;
    }
}
