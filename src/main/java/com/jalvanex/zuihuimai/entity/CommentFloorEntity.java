/*
 * Carries one comment's data as flat fields with plain getters and setters. No method derives or
 * checks anything, so each value is exactly what was last set. All fields are primitives or
 * Strings, so implementing Serializable needs no custom code for the object to be serialized.
 */
package com.jalvanex.zuihuimai.entity;

import java.io.Serializable;

public class CommentFloorEntity implements Serializable{
    /**
     * Codes for floorType, numbered 1 to 5. floorType itself defaults to 0, which matches none of
     * them, until setFloorType is called. They also do not line up with the TYPE_ constants of
     * CommentFloorAllEntity; for example, whole is 1 and top is 2 there, rather than 4 and 1 here.
     */
    public static final int TYPE_FLOOR_TOP = 1;
    public static final int TYPE_FLOOR_ITEM = 2;
    public static final int TYPE_FLOOR_BOTTOM = 3;
    public static final int TYPE_FLOOR_WHOLE = 4;
    public static final int TYPE_FLOOR_MAIN_FLOOR = 5;

    private int Ci;//评论id
    private String C;//内容
    private String N;//昵称
    private int Ui;//用户id
    private String Y;//头像
    private String T;//时间
    private int S;//状态
    /**
     * An int here, while CommentFloorAllEntity keeps a List under the same name; nothing ties this
     * count to the size of that list.
     */
    private int R;//回复数
    private int Cl;
    private boolean Ir;
    private int floorType;
    private String SF;
    private String foldType;
    private int L;//点赞数
    private int Ul;//用户等级
    private String realFloor;
    private int A;
    private String Ta;
    /**
     * Parent ids default to 0 when unset, so the class cannot tell an unset parent from an id of
     * 0.
     */
    private int pUi;//父评论用户id
    private int pCid;//父评论id
    private int M;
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

    public int getR() {
        return R;
    }

    public void setR(int R) {
        this.R = R;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int Cl) {
        this.Cl = Cl;
    }

    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean Ir) {
        this.Ir = Ir;
    }

    public int getFloorType() {
        return floorType;
    }

    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }

    public String getFoldType() {
        return foldType;
    }

    public void setFoldType(String foldType) {
        this.foldType = foldType;
    }

    public int getL() {
        return L;
    }

    public void setL(int L) {
        this.L = L;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int Ul) {
        this.Ul = Ul;
    }

    public String getRealFloor() {
        return realFloor;
    }

    public void setRealFloor(String realFloor) {
        this.realFloor = realFloor;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String SF) {
        this.SF = SF;
    }

    /**
     * Accessor names keep the field's lowercase first letter, giving getpUi and setpUi rather than
     * getPUi.
     */
    public int getpUi() {
        return pUi;
    }

    public void setpUi(int pUi) {
        this.pUi = pUi;
    }

    public int getpCid() {
        return pCid;
    }

    public void setpCid(int pCid) {
        this.pCid = pCid;
    }

    public int getM() {
        return M;
    }

    public void setM(int M) {
        this.M = M;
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
