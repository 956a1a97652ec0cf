/*
 * Builds an Api string from the sign-in URL held in the cloud config, hands it to
 * SchemeActivity.analyze when it is non-empty, and then finishes, acting only as a forwarder.
 */
package com.jalvanex.zuihuimai.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;

public class CheckInActivity extends BaseActivity {
    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        String url = CloudConfigManager.getInstance().getApi().getSignIn();
        Api api=new Api(url);
        String prm = api.toString();
        // If the string is empty, nothing is opened, but the activity still finishes below.
        if(!TextUtils.isEmpty(prm)){
            SchemeActivity.analyze(mActivity, prm, true);
        }
        finish();
    }

    @Override
    public int getContentViewId() {
        // Returns 0 as the layout id, since the activity finishes inside onCreateView.
        return 0;
    }
}
