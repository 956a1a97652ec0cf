/*
 * Edit screen for a coupon name and link that starts filled from the launching intent and returns
 * the edited values. Callers build that intent with makeIntent, which stores the values under
 * "name" and "url". initView copies them into the fields and text boxes, then attaches watchers
 * that keep trimmed copies in step with typing. save validates those copies and returns them under
 * the same keys with result code 1.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ScreenTools;

public class BurstCouponActivity extends BaseActivity {
    private String name, url;
    @BindView(R.id.et_coupon_name)
    EditText et_coupon_name;
    @BindView(R.id.et_coupon_url)
    EditText et_coupon_url;
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    /**
     * Either value may be null. The screen then starts with that box empty, and save rejects it
     * until the user types.
     */
    public static Intent makeIntent(Activity activity, String couponName, String couponUrl) {
        Intent intent = new Intent(activity, BurstCouponActivity.class);
        intent.putExtra("name", couponName);
        intent.putExtra("url", couponUrl);
        return intent;
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_burst_coupon;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        initAppbar(toolbar);
        // Pads the app bar by the status bar height so the toolbar clears the translucent status
        // bar.
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        setActivityTitle(getString(R.string.toolbar_title_burst_coupon));
        // These starting values are not trimmed and are used as given unless the matching box is
        // edited.
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        et_coupon_name.setText(name);
        et_coupon_url.setText(url);
        // Watchers are attached after setText, so pre-filling does not pass through them.
        et_coupon_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                name = charSequence.toString()
                        .trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_coupon_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                url = charSequence.toString()
                        .trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem btn_menu = menu.findItem(R.id.action_btn);
        // The shared one-item menu is reused with its title set to the save label.
        btn_menu.setTitle("保存");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_btn:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void save() {
        // Returns without validating whenever DoubleClickBlocker.allow() is false.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // The first failing check wins: empty name, then empty link, then bad link format, each
        // with its own short toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("优惠券名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("优惠券链接不能为空");
            return;
        }
        if (!RegexUtils.isURL(url)) {
            ToastUtils.showShort("优惠券链接格式不正确");
            return;
        }
        // Reuses the launching intent, so the new extras replace the ones makeIntent stored.
        // Result code 1 is not RESULT_OK (-1).
        Intent intent = getIntent();
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
