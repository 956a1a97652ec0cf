/*
 * Bundles one record's flags, description, creation time, result text and numeric Type with the
 * LapinItem it concerns, using plain accessors and no logic.
 */
package com.jalvanex.zuihuimai.entity;

/**
 * 失败反馈结果
 */
public class FeedbackResult {

    /**
     * Package-private, so classes in this package can set these directly. Type is an int with no
     * constants here, so this class does not fix its range of values.
     */
    boolean Checked;
    String Description;
    boolean Enabled;
    String CreateTime;
    LapinItem Product;
    String Result;
    int Type;

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public LapinItem getProduct() {
        return Product;
    }

    public void setProduct(LapinItem product) {
        Product = product;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
