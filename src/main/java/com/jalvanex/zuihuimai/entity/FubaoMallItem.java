/*
 * Plain serializable record describing one mall entry: its identity, links, images, an enabled
 * flag, three separate ordering numbers, and creation and deletion bookkeeping. Each getter
 * returns its field unchanged and each setter overwrites it. There is no validation, default or
 * derived value, so whatever a caller or deserializer stores is exactly what later readers see.
 */
package com.jalvanex.zuihuimai.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java computes the stream
 * identifier from the class shape. Adding, removing or renaming any field below makes earlier
 * serialized instances unreadable by the new class.
 */
public class FubaoMallItem implements Serializable {
    private String Name;
    private String Token;
    private String OnlineUrl;
    private String SiteUrl;
    private String Abstract;
    private String Logo;
    private String Applogo;
    private boolean Enabled;
    /**
     * Times are kept as raw strings, here and in CreateTime and DelTime. Nothing in this class
     * parses or checks their format, so any comparison or sorting must convert them elsewhere.
     */
    private String SeqTime;
    private int MallType;
    /**
     * The three order values are independent ints that default to 0 when never set, so entries
     * that were never set all tie at 0 under any ordering that reads them.
     */
    private int ProductOrder;
    private int FubaoOrder;
    private int HaitaoOrder;
    private String ProductPicture;
    private String MallDetailHeadPicture;
    private int Id;
    /**
     * Soft-delete flag beside DelTime and DelMan. Nothing here links the three, so setting one
     * leaves the others as they were.
     */
    private boolean IsDel;
    private String CreateTime;
    private String CreateMan;
    private String DelTime;
    private String DelMan;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        OnlineUrl = onlineUrl;
    }

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        SiteUrl = siteUrl;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getApplogo() {
        return Applogo;
    }

    public void setApplogo(String applogo) {
        Applogo = applogo;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public String getSeqTime() {
        return SeqTime;
    }

    public void setSeqTime(String seqTime) {
        SeqTime = seqTime;
    }

    public int getMallType() {
        return MallType;
    }

    public void setMallType(int mallType) {
        MallType = mallType;
    }

    public int getProductOrder() {
        return ProductOrder;
    }

    public void setProductOrder(int productOrder) {
        ProductOrder = productOrder;
    }

    public int getFubaoOrder() {
        return FubaoOrder;
    }

    public void setFubaoOrder(int fubaoOrder) {
        FubaoOrder = fubaoOrder;
    }

    public int getHaitaoOrder() {
        return HaitaoOrder;
    }

    public void setHaitaoOrder(int haitaoOrder) {
        HaitaoOrder = haitaoOrder;
    }

    public String getProductPicture() {
        return ProductPicture;
    }

    public void setProductPicture(String productPicture) {
        ProductPicture = productPicture;
    }

    public String getMallDetailHeadPicture() {
        return MallDetailHeadPicture;
    }

    public void setMallDetailHeadPicture(String mallDetailHeadPicture) {
        MallDetailHeadPicture = mallDetailHeadPicture;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Named isIsDel, with the doubled prefix, because it mirrors the field name IsDel; callers
     * must use that exact method name.
     */
    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean isDel) {
        IsDel = isDel;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateMan() {
        return CreateMan;
    }

    public void setCreateMan(String createMan) {
        CreateMan = createMan;
    }

    public String getDelTime() {
        return DelTime;
    }

    public void setDelTime(String delTime) {
        DelTime = delTime;
    }

    public String getDelMan() {
        return DelMan;
    }

    public void setDelMan(String delMan) {
        DelMan = delMan;
    }
}
