/*
 * Shows which of four medals the user has earned. initView styles the three "open" buttons and
 * posts GetMedalDataEvent on the default EventBus. A ShowMedalEvent delivered on the main thread
 * reaches onShowMedal, which merges the lit and unlit lists and passes each entry, together with
 * the medal digit string, to showList. showList picks one digit by the entry's id and sets that
 * medal's image and status text. The open buttons try to launch a companion app by package name
 * and fall back to a web page in the in-app browser.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.Events.GetMedalDataEvent;
import com.jalvanex.zuihuimai.Events.ShowMedalEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedalActivity extends BaseActivity {
    @BindView(R.id.appBar) AppBarLayout appBar;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Every medal has an image and a status text. Three also have an open button; the lapin medal
     * has none.
     */
    @BindView(R.id.iv_medal_mofang) ImageView iv_medal_mofang;
    @BindView(R.id.tv_medal_mofang_get) TextView tv_medal_mofang_get;
    @BindView(R.id.tv_open_mofang) TextView tv_open_mofang;

    @BindView(R.id.iv_medal_qiyu) ImageView iv_medal_qiyu;
    @BindView(R.id.tv_medal_qiyu_get) TextView tv_medal_qiyu_get;
    @BindView(R.id.tv_open_qiyu) TextView tv_open_qiyu;

    @BindView(R.id.iv_medal_ithome) ImageView iv_medal_it;
    @BindView(R.id.tv_medal_ithome_get) TextView tv_medal_ithome_get;
    @BindView(R.id.tv_open_ithome) TextView tv_open_ithome;

    @BindView(R.id.iv_medal_lapin) ImageView iv_medal_lapin;
    @BindView(R.id.tv_medal_lapin_get) TextView tv_medal_lapin_get;


    /**
     * Its overscroll glow is tinted with the theme's primary colour in onApplyTheme.
     */
    @BindView(R.id.sv_list) NestedScrollView sv_list;

    public static void open(Activity context){
        Intent intent = new Intent(context,MedalActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }



    @Override
    public int getContentViewId() {
        return R.layout.activity_medal;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView(){
        initAppbar(toolbar);
        setActivityTitle("我的勋章");

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // Keeps the toolbar below the translucent status bar requested in onPreCreate.
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this),0,0);
        }
        tv_open_ithome.setBackgroundResource(R.drawable.ripple_effect_white);
        tv_open_ithome.setTextColor(Color.parseColor("#535353"));
        tv_open_qiyu.setBackgroundResource(R.drawable.ripple_effect_white);
        tv_open_qiyu.setTextColor(Color.parseColor("#535353"));
        tv_open_mofang.setBackgroundResource(R.drawable.ripple_effect_white);
        tv_open_mofang.setTextColor(Color.parseColor("#535353"));

        // The reply is not returned here; it arrives later as a ShowMedalEvent handled by
        // onShowMedal.
        EventBus.getDefault().post(new GetMedalDataEvent());
    }

    @OnClick({R.id.tv_open_ithome,R.id.tv_open_mofang,R.id.tv_open_qiyu})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_open_mofang:
                WebBrowserActivity.open(this,"http://tools.vendor.example/");
                break;
            case R.id.tv_open_qiyu:
                // When launchApp returns false, the matching page opens in WebBrowserActivity
                // instead.
                if(!CommonTools.launchApp(this,"com.jalvanex.qiyubrowser")){
                    WebBrowserActivity.open(this, "http://browser.vendor.example/");
                }
                break;
            case R.id.tv_open_ithome:
                if(!CommonTools.launchApp(this,"com.jalvanex.ithome")){
                    WebBrowserActivity.open(this, "http://mobile.vendor.example/");
                }
                break;
        }
    }
    /**
     * MAIN thread mode is required because showList changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMedal(ShowMedalEvent event){
        List<Map<String,String>> data= new ArrayList<>();
        // Lit entries come first, then unlit ones. The order does not matter, since each id only
        // updates its own views.
        data.addAll(event.lightList);
        data.addAll(event.unlightList);
        for (int i = 0; i < data.size() ;i++){
            showList(data.get(i),event.medalValue);
        }
    }


    /**
     * 设置单个勋章目标的状态值
     * @param item 勋章指定项目内容
     */
    public void showList(Map<String,String> item,String medalValue){
        // Each entry needs a numeric "id". A missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        int id = Integer.parseInt(item.get("id"));
        // 不足8位时在末尾补0
        if (medalValue!=null && medalValue.length()<8){
            StringBuffer stringBuffer = new StringBuffer(medalValue);
            for (int i =0;i<8;i++){
                stringBuffer.append("0");
            }
            medalValue = stringBuffer.toString();

        }
        // The id chooses the digit: 1 reads index 0, 2 reads 1, 4 reads 3 and 8 reads 7, so id n
        // reads index n-1. '1' means earned, and any other id changes nothing.
        switch (id) {
            case 1:
                if (medalValue.charAt(0) == '1') {
                    //mofang(PC大师)勋章
                    iv_medal_mofang.setBackgroundResource(R.drawable.medal_pcmaster_1);
                    tv_medal_mofang_get.setText("已获得");
                } else {
                    iv_medal_mofang.setBackgroundResource(R.drawable.medal_pcmaster_0);
                    tv_medal_mofang_get.setText("未获得");
                }
                break;
            case 2:
                if (medalValue.charAt(1)=='1') {
                    //qiyu勋章
                    iv_medal_qiyu.setBackgroundResource(R.drawable.medal_saayaa_1);
                    tv_medal_qiyu_get.setText("已获得");
                } else {
                    iv_medal_qiyu.setBackgroundResource(R.drawable.medal_saayaa_0);
                    tv_medal_qiyu_get.setText("未获得");
                }
                break;
            case 4:
                //ithome勋章
                if (medalValue.charAt(3)=='1') {
                    iv_medal_it.setBackgroundResource(R.drawable.medal_ithome_1);
                    tv_medal_ithome_get.setText("已获得");
                } else {
                    iv_medal_it.setBackgroundResource(R.drawable.medal_ithome_0);
                    tv_medal_ithome_get.setText("未获得");
                }
                break;

            case 8:
                //lapin勋章
                if (medalValue.charAt(7)=='1') {
                    iv_medal_lapin.setBackgroundResource(R.drawable.medal_lapin_1);
                    tv_medal_lapin_get.setText("已获得");
                } else {
                    iv_medal_lapin.setBackgroundResource(R.drawable.medal_lapin_0);
                    tv_medal_lapin_get.setText("未获得");
                }
                break;
        }

    }

    @Override
    public boolean onBackPressSupport() {
        // The same back handling as the other activities: a transition-aware finish from Lollipop
        // on, the base behaviour otherwise.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            supportFinishAfterTransition();
            return true;
        }
        return super.onBackPressSupport();
    }


}
