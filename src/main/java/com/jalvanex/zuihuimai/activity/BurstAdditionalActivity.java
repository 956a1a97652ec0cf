/*
 * Form screen that collects a product name and link, checks them and returns them to the activity
 * that opened it. Two text watchers copy each field's trimmed text into name and url on every
 * change. save, triggered by the single toolbar menu item, validates those copies and puts them
 * back as extras "name" and "url" with result code 1. Opening and finishing both use custom slide
 * and zoom animations.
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

public class BurstAdditionalActivity extends BaseActivity {
    /**
     * Stay null until the user types in the matching field; save treats null and empty the same
     * way.
     */
    private String name, url;
    @BindView(R.id.et_additional_name)
    EditText et_additional_name;
    @BindView(R.id.et_additional_url)
    EditText et_additional_url;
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

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, BurstAdditionalActivity.class);
        activity.startActivity(intent);
        // The enter animation pairs with the exit animation applied in finish.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_burst_additional;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        initAppbar(toolbar);
        // Pads the app bar by the status bar height so the toolbar sits below the translucent
        // status bar.
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        setActivityTitle(getString(R.string.toolbar_title_burst_additional));
        et_additional_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so name follows the current field text with surrounding
                // spaces removed.
                name = charSequence.toString()
                        .trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_additional_url.addTextChangedListener(new TextWatcher() {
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
        // Checks run in order: name present, link present, link format. The first failure shows a
        // short toast and keeps the screen open.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("商品名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("商品链接不能为空");
            return;
        }
        if (!RegexUtils.isURL(url)) {
            ToastUtils.showShort("商品链接格式不正确");
            return;
        }
        // The launching intent is reused to carry the result. Result code 1 is not RESULT_OK (-1),
        // so the receiver has to test for 1.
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

    @Override
    public void finish() {
        // The exit animation is set after super.finish. The base finish may first start
        // MainActivity when this is the task root.
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
