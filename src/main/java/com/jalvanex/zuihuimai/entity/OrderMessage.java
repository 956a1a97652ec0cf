/*
 * Builds an upload payload whose user fields are filled once, in the constructor, from the login
 * managers and the device id, so later logins or logouts do not change an existing instance. The
 * order list is attached afterwards through setOrder, the only mutator.
 */
package com.jalvanex.zuihuimai.entity;

import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DeviceID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class OrderMessage {

    String from = "lapin";

    String platform = "android";

    /**
     * Stays "" when TaobaoLoginManager reports no login, just as ruanmeiuserid stays "0" when
     * UserManager reports none.
     */
    String tmalluserid = "";

    String tmallusername = "";

    String ruanmeiuserid = "0";

    String uniqueid;

    List<Order> order;

    public OrderMessage() {
        if (TaobaoLoginManager.getINSTANCE().isLogin()) {
            tmalluserid = TaobaoLoginManager.getINSTANCE().getTaobaoId();
            try {
                // The nickname is URL-encoded as UTF-8; if encoding throws, tmallusername keeps
                // its empty default.
                tmallusername = URLEncoder.encode(TaobaoLoginManager.getINSTANCE().getTaobaoNicName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (UserManager.getInstance().isLogin()) {
            ruanmeiuserid = UserManager.getInstance().getUserInfo().getUserID();
        }

        uniqueid = DeviceID.getOneDeviceId(BaseApplication.CONTEXT);

    }

    public void setOrder(List<Order> list) {
        this.order = list;
    }
}
