/*
 * Groups two nested carriers with three banner type strings. GetFocusEvent holds a Context and a
 * type string for a request. ShowFocusEvent holds either a list of LapinFocusItem or a
 * RequestException, together with that type string.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

import com.jalvanex.zuihuimai.entity.LapinFocusItem;
import com.jalvanex.zuihuimai.utils.DataTools;

import java.util.List;

public class FocusEventManager {
    public static final String BANNER_TYPE_LAPIN = "首页";
    public static final String BANNER_TYPE_FUBAO = "福包";
    public static final String BANNER_TYPE_HAITAO = "海淘";

    public static class GetFocusEvent {
        public Context context;

        public GetFocusEvent(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        public String type;
    }

    public static class ShowFocusEvent {
        List<LapinFocusItem> list;

        public List<LapinFocusItem> getList() {
            return list;
        }

        /**
         * Leaves exception null and copies bannerType into type.
         */
        public ShowFocusEvent(List<LapinFocusItem> list, String bannerType) {
            this.list = list;
            type = bannerType;
        }

        DataTools.RequestException exception;

        /**
         * Leaves list null and copies bannerType into type; exception has no getter in this class.
         */
        public ShowFocusEvent(DataTools.RequestException exception, String bannerType) {
            this.exception = exception;
            type = bannerType;
        }

        public String type;

    }
}
