package com.jalvanex.zuihuimai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvanex.zuihuimai.manager.WxpayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat returns to after a payment. It has no UI of its own: it passes the pay
 * response to WxpayHelper (which closes its progress dialog and informs the waiting page) and
 * closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxpayHelper.getInstance().analysePayResult(resp);
        }
        finish();
    }
}
