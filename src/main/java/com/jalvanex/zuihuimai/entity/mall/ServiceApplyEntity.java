package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * What an after-sale request for one order line can ask for: actions and reasons.
 */
public class ServiceApplyEntity implements Serializable {

    private int OrderId;
    private OrderProductItemBean Item;
    private List<AvailableReturnActionsBean> AvailableReturnActions;
    private List<AvailableReturnReasonsBean> AvailableReturnReasons;

    public int getOrderId() {
        return OrderId;
    }

    public OrderProductItemBean getItem() {
        return Item;
    }

    public List<AvailableReturnActionsBean> getAvailableReturnActions() {
        return AvailableReturnActions;
    }

    public List<AvailableReturnReasonsBean> getAvailableReturnReasons() {
        return AvailableReturnReasons;
    }

    public static class AvailableReturnActionsBean implements Serializable {

        private int Id;
        private String Name;
        private boolean Usable;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public boolean isUsable() {
            return Usable;
        }
    }

    /**
     * checked is screen state of the reason picker.
     */
    public static class AvailableReturnReasonsBean implements Serializable {

        private int Id;
        private String Name;
        private boolean checked;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
