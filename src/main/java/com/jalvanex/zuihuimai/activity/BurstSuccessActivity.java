/*
 * Shows a screen with a status-bar spacer and two buttons: one opens the main screen and the other
 * opens BurstProductActivity again. Both buttons call finish, so this screen is closed once the
 * user leaves it, and back press takes the same path as the main-screen button.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.utils.ScreenTools;

public class BurstSuccessActivity extends BaseActivity {
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this, 1);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_burst_success;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
    }

    /**
     * overridePendingTransition has to run right after startActivity to replace the default
     * animation for this transition.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, BurstSuccessActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    private void initView() {
        // On KitKat and later the spacer is shown and set to the status bar height, so the content
        // below it starts under the bar; the cast expects the spacer's parent to be a LinearLayout
        // and throws ClassCastException otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            layoutParams.height = BarUtils.getStatusBarHeight();//返回手机状态栏的高度
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }
    }

    @OnClick(R.id.btn_go_main)
    public void goMain() {
        MainActivity.open(this);
        finish();
    }

    @OnClick(R.id.btn_burst)
    public void burst() {
        BurstProductActivity.open(this);
        finish();
    }

    /**
     * Back goes through goMain, so the user lands on the main screen rather than the previous one.
     */
    @Override
    public boolean onBackPressSupport() {
        goMain();
        return true;
    }
}
