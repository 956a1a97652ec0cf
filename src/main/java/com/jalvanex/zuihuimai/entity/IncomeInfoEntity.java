/*
 * Read-only income summary whose getters never return null: each amount string falls back to a
 * default when empty, without writing that default back.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

public class IncomeInfoEntity {

    /**
     * Balance : 余额
     * BackCommission : 返现金额
     * InviteUserCommission : 邀请金额
     * AllAmount : 累计收入
     * 字段为空时返回默认值
     */

    private String Balance;
    /**
     * Pending amounts; like every field here they are private with no setters, so only reflection
     * can fill them.
     */
    private String WaitBalanceBackCommission;
    private String WaitBalanceInviteUserCommission;
    private String WaitBalance;
    private String BackCommission;
    private String InviteUserCommission;
    private String AllAmount;

    public String getBalance() {
        // Amounts stay strings and are never parsed, so a value like "abc" is returned unchanged.
        return TextUtils.isEmpty(Balance) ? "0.00" : Balance;
    }

    public String getWaitBalanceBackCommission() {
        return TextUtils.isEmpty(WaitBalanceBackCommission) ? "0.00" : WaitBalanceBackCommission;
    }

    public String getWaitBalanceInviteUserCommission() {
        return TextUtils.isEmpty(WaitBalanceInviteUserCommission) ? "0.00" : WaitBalanceInviteUserCommission;
    }

    public String getWaitBalance() {
        return TextUtils.isEmpty(WaitBalance) ? "0.00" : WaitBalance;
    }

    public String getBackCommission() {
        return TextUtils.isEmpty(BackCommission) ? "0.00" : BackCommission;
    }

    public String getInviteUserCommission() {
        // Unlike the other getters, this one falls back to "0" rather than "0.00", so an empty
        // value yields a string without decimals.
        return TextUtils.isEmpty(InviteUserCommission) ? "0" : InviteUserCommission;
    }

    public String getAllAmount() {
        return TextUtils.isEmpty(AllAmount) ? "0.00" : AllAmount;
    }
}
