/*
 * Holds what the checkout call returns: the order lines as CartBean, the shipping address or an
 * error about it, the coin offer, the totals and the coupons. The nested beans split these parts
 * and expose getters only, so a holder reads the summary but can't edit it.
 */
package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkout summary for the chosen cart lines, address, coupon and coins.
 */
public class CheckoutResEntity implements Serializable {

    /**
     * Order lines reuse CartBean, so their Warnings and quantity bounds come with them. The list
     * starts empty.
     */
    private List<CartBean> ShoppingCartItems = new ArrayList<>();
    private AddressBean ShippingAddress;
    private String AddressError;
    private RewardPointBean RewardPoint;
    private OrderTotalsBean OrderTotals;
    /**
     * Unlike the other lists, Discounts has no initial value, so a reply without it leaves null
     * here; check for null before iterating.
     */
    private List<DiscountsBean> Discounts;

    public List<CartBean> getShoppingCartItems() {
        return ShoppingCartItems;
    }

    public AddressBean getShippingAddress() {
        return ShippingAddress;
    }

    public String getAddressError() {
        return AddressError;
    }

    public RewardPointBean getRewardPoint() {
        return RewardPoint;
    }

    public OrderTotalsBean getOrderTotals() {
        return OrderTotals;
    }

    public List<DiscountsBean> getDiscounts() {
        return Discounts;
    }

    /**
     * Amounts are display strings; an empty one is not shown.
     */
    public static class OrderTotalsBean implements Serializable {

        private boolean RequiresShipping;
        private String SubTotal;
        private String OrderTotalDiscount;
        /**
         * RedeemedRewardPoints counts coins; RedeemedRewardPointsAmount is the matching amount as
         * display text.
         */
        private int RedeemedRewardPoints;
        private String RedeemedRewardPointsAmount;
        private String Shipping;
        private String OrderTotal;
        /**
         * A plain count of coins, unlike the string amounts above.
         */
        private int WillEarnRewardPoints;

        public boolean isRequiresShipping() {
            return RequiresShipping;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public String getOrderTotalDiscount() {
            return OrderTotalDiscount;
        }

        public int getRedeemedRewardPoints() {
            return RedeemedRewardPoints;
        }

        public String getRedeemedRewardPointsAmount() {
            return RedeemedRewardPointsAmount;
        }

        public String getShipping() {
            return Shipping;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

        public int getWillEarnRewardPoints() {
            return WillEarnRewardPoints;
        }
    }

    /**
     * Coins (reward points): what the customer has, the usable range and its steps, the
     * yuan value of one coin and the rules text.
     */
    public static class RewardPointBean implements Serializable {

        private boolean CanUseRewardPoint;
        /**
         * Multiply a coin count by this rate to get its yuan value: with a rate of 0.01, using 500
         * coins is worth 500 × 0.01 = 5.0 yuan. Because the rate is a double, such products can
         * carry rounding error.
         */
        private double ExchangeRate;
        private int CustomerCount;
        /**
         * Min and max limit how many coins this order may use. CustomerCount is what the customer
         * holds, and nothing here keeps it at or above the minimum.
         */
        private int MinimumRewardPointsToUse;
        private int MaximumRewardPointsToUse;
        /**
         * This is a list, so one offer can carry more than one range. It starts empty, so a reply
         * without units gives no steps rather than null.
         */
        private List<RewardUnitBean> RewardPointsToUseUnit = new ArrayList<>();
        private boolean DisplayHowMuchWillBeEarned;
        private List<RulesBean> Rules = new ArrayList<>();

        public boolean isCanUseRewardPoint() {
            return CanUseRewardPoint;
        }

        public double getExchangeRate() {
            return ExchangeRate;
        }

        public int getCustomerCount() {
            return CustomerCount;
        }

        public int getMinimumRewardPointsToUse() {
            return MinimumRewardPointsToUse;
        }

        public int getMaximumRewardPointsToUse() {
            return MaximumRewardPointsToUse;
        }

        public List<RewardUnitBean> getRewardPointsToUseUnit() {
            return RewardPointsToUseUnit;
        }

        public boolean isDisplayHowMuchWillBeEarned() {
            return DisplayHowMuchWillBeEarned;
        }

        public List<RulesBean> getRules() {
            return Rules;
        }

        public static class RulesBean implements Serializable {

            private String Title;
            private List<String> Items = new ArrayList<>();

            public String getTitle() {
                return Title;
            }

            public List<String> getItems() {
                return Items;
            }
        }
    }

    /**
     * From Start to End the usable coin amounts go up in steps of Unit.
     */
    public static class RewardUnitBean implements Serializable {

        private int Start;
        private int End;
        /**
         * For example, Start 100, End 500 and Unit 100 give 100, 200, 300, 400 and 500. A reader
         * that steps up from Start by Unit needs Unit above 0 to ever reach End.
         */
        private int Unit;

        public int getStart() {
            return Start;
        }

        public int getEnd() {
            return End;
        }

        public int getUnit() {
            return Unit;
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

        public DiscountBean getDiscount() {
            return Discount;
        }
    }
}
