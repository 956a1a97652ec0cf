/*
 * Holds a single comment's fields as plain getters and setters with no logic. It repeats the
 * fields of CommentFloorEntity except R, M, floorType, foldType, realFloor and the two parent ids,
 * and it does not implement Serializable. The two classes share no type, so turning one into the
 * other means copying fields one by one.
 */
package com.jalvanex.zuihuimai.entity;

public class CommentTostModel {
    /**
     * Ids and counts are int and default to 0, so an unset id cannot be told apart from an id of
     * 0.
     */
    private int Ci;//评论id

    private String C;//内容
    private String N;//昵称
    private int Ui;//用户id
    private String Y;//头像
    private String T;//时间
    /**
     * Primitive boolean, so an absent value reads as false rather than null; compare the boxed HL
     * in CommentTostResult.
     */
    private boolean Ir;
    private int L;//点赞数
    private String SF;
    private int S;//状态
    private String Ta;
    private int Ul;//用户等级
    private int A;
    private int Cl;
    private int Tl;
    private int Rl;

    public int getCi() {
        return Ci;
    }

    public void setCi(int Ci) {
        this.Ci = Ci;
    }

    public String getC() {
        return C;
    }

    public void setC(String C) {
        this.C = C;
    }

    public String getN() {
        return N;
    }

    public void setN(String N) {
        this.N = N;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int Ui) {
        this.Ui = Ui;
    }

    public String getY() {
        return Y;
    }

    public void setY(String Y) {
        this.Y = Y;
    }

    public String getT() {
        return T;
    }

    public void setT(String T) {
        this.T = T;
    }


    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean Ir) {
        this.Ir = Ir;
    }

    public int getL() {
        return L;
    }

    public void setL(int L) {
        this.L = L;
    }

    public int getS() {
        return S;
    }

    public void setS(int S) {
        this.S = S;
    }

    public int getA() {
        return A;
    }

    public void setA(int A) {
        this.A = A;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String Ta) {
        this.Ta = Ta;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int Cl) {
        this.Cl = Cl;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String SF) {
        this.SF = SF;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int Ul) {
        this.Ul = Ul;
    }

    public int getTl() {
        return Tl;
    }

    public void setTl(int Tl) {
        this.Tl = Tl;
    }

    public int getRl() {
        return Rl;
    }

    public void setRl(int Rl) {
        this.Rl = Rl;
    }
}
