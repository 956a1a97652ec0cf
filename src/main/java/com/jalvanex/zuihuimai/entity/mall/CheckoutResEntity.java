package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkout summary for the chosen cart lines, address, coupon and coins.
 */
public class CheckoutResEntity implements Serializable {

    private List<CartBean> ShoppingCartItems = new ArrayList<>();
    private AddressBean ShippingAddress;
    private String AddressError;
    private RewardPointBean RewardPoint;
    private OrderTotalsBean OrderTotals;
    private List<DiscountsBean> Discounts;

    public List<CartBean> getShoppingCartItems() {
        return ShoppingCartItems;
    }

    public void setShoppingCartItems(List<CartBean> shoppingCartItems) {
        this.ShoppingCartItems = shoppingCartItems;
    }

    public AddressBean getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(AddressBean shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    public String getAddressError() {
        return AddressError;
    }

    public void setAddressError(String addressError) {
        this.AddressError = addressError;
    }

    public RewardPointBean getRewardPoint() {
        return RewardPoint;
    }

    public void setRewardPoint(RewardPointBean rewardPoint) {
        this.RewardPoint = rewardPoint;
    }

    public OrderTotalsBean getOrderTotals() {
        return OrderTotals;
    }

    public void setOrderTotals(OrderTotalsBean orderTotals) {
        this.OrderTotals = orderTotals;
    }

    public List<DiscountsBean> getDiscounts() {
        return Discounts;
    }

    public void setDiscounts(List<DiscountsBean> discounts) {
        this.Discounts = discounts;
    }

    /**
     * Amounts are display strings; an empty one is not shown.
     */
    public static class OrderTotalsBean implements Serializable {

        private boolean RequiresShipping;
        private String SubTotal;
        private String OrderTotalDiscount;
        private int RedeemedRewardPoints;
        private String RedeemedRewardPointsAmount;
        private String Shipping;
        private String OrderTotal;
        private int WillEarnRewardPoints;

        public boolean isRequiresShipping() {
            return RequiresShipping;
        }

        public void setRequiresShipping(boolean requiresShipping) {
            this.RequiresShipping = requiresShipping;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(String subTotal) {
            this.SubTotal = subTotal;
        }

        public String getOrderTotalDiscount() {
            return OrderTotalDiscount;
        }

        public void setOrderTotalDiscount(String orderTotalDiscount) {
            this.OrderTotalDiscount = orderTotalDiscount;
        }

        public int getRedeemedRewardPoints() {
            return RedeemedRewardPoints;
        }

        public void setRedeemedRewardPoints(int redeemedRewardPoints) {
            this.RedeemedRewardPoints = redeemedRewardPoints;
        }

        public String getRedeemedRewardPointsAmount() {
            return RedeemedRewardPointsAmount;
        }

        public void setRedeemedRewardPointsAmount(String redeemedRewardPointsAmount) {
            this.RedeemedRewardPointsAmount = redeemedRewardPointsAmount;
        }

        public String getShipping() {
            return Shipping;
        }

        public void setShipping(String shipping) {
            this.Shipping = shipping;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

        public void setOrderTotal(String orderTotal) {
            this.OrderTotal = orderTotal;
        }

        public int getWillEarnRewardPoints() {
            return WillEarnRewardPoints;
        }

        public void setWillEarnRewardPoints(int willEarnRewardPoints) {
            this.WillEarnRewardPoints = willEarnRewardPoints;
        }
    }

    /**
     * Coins (reward points): what the customer has, the usable range and its steps, the
     * yuan value of one coin and the rules text.
     */
    public static class RewardPointBean implements Serializable {

        private boolean CanUseRewardPoint;
        private double ExchangeRate;
        private int CustomerCount;
        private int MinimumRewardPointsToUse;
        private int MaximumRewardPointsToUse;
        private List<RewardUnitBean> RewardPointsToUseUnit = new ArrayList<>();
        private boolean DisplayHowMuchWillBeEarned;
        private List<RulesBean> Rules = new ArrayList<>();

        public boolean isCanUseRewardPoint() {
            return CanUseRewardPoint;
        }

        public void setCanUseRewardPoint(boolean canUseRewardPoint) {
            this.CanUseRewardPoint = canUseRewardPoint;
        }

        public double getExchangeRate() {
            return ExchangeRate;
        }

        public void setExchangeRate(double exchangeRate) {
            this.ExchangeRate = exchangeRate;
        }

        public int getCustomerCount() {
            return CustomerCount;
        }

        public void setCustomerCount(int customerCount) {
            this.CustomerCount = customerCount;
        }

        public int getMinimumRewardPointsToUse() {
            return MinimumRewardPointsToUse;
        }

        public void setMinimumRewardPointsToUse(int minimumRewardPointsToUse) {
            this.MinimumRewardPointsToUse = minimumRewardPointsToUse;
        }

        public int getMaximumRewardPointsToUse() {
            return MaximumRewardPointsToUse;
        }

        public void setMaximumRewardPointsToUse(int maximumRewardPointsToUse) {
            this.MaximumRewardPointsToUse = maximumRewardPointsToUse;
        }

        public List<RewardUnitBean> getRewardPointsToUseUnit() {
            return RewardPointsToUseUnit;
        }

        public void setRewardPointsToUseUnit(List<RewardUnitBean> rewardPointsToUseUnit) {
            this.RewardPointsToUseUnit = rewardPointsToUseUnit;
        }

        public boolean isDisplayHowMuchWillBeEarned() {
            return DisplayHowMuchWillBeEarned;
        }

        public void setDisplayHowMuchWillBeEarned(boolean displayHowMuchWillBeEarned) {
            this.DisplayHowMuchWillBeEarned = displayHowMuchWillBeEarned;
        }

        public List<RulesBean> getRules() {
            return Rules;
        }

        public void setRules(List<RulesBean> rules) {
            this.Rules = rules;
        }

        public static class RulesBean implements Serializable {

            private String Title;
            private List<String> Items = new ArrayList<>();

            public String getTitle() {
                return Title;
            }

            public void setTitle(String title) {
                this.Title = title;
            }

            public List<String> getItems() {
                return Items;
            }

            public void setItems(List<String> items) {
                this.Items = items;
            }
        }
    }

    /**
     * From Start to End the usable coin amounts go up in steps of Unit.
     */
    public static class RewardUnitBean implements Serializable {

        private int Start;
        private int End;
        private int Unit;

        public int getStart() {
            return Start;
        }

        public void setStart(int start) {
            this.Start = start;
        }

        public int getEnd() {
            return End;
        }

        public void setEnd(int end) {
            this.End = end;
        }

        public int getUnit() {
            return Unit;
        }

        public void setUnit(int unit) {
            this.Unit = unit;
        }
    }

    /**
     * A coupon of the customer and whether it applies to this order.
     */
    public static class DiscountsBean implements Serializable {

        private boolean IsValid;
        private DiscountBean Discount;

        public boolean isIsValid() {
            return IsValid;
        }

        public void setIsValid(boolean valid) {
            this.IsValid = valid;
        }

        public DiscountBean getDiscount() {
            return Discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.Discount = discount;
        }
    }
}
