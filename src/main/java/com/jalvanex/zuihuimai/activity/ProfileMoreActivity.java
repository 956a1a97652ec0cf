/*
 * Screen that shows and edits the logged-in user's extra profile fields: sex, birthday, QQ and
 * Alipay. Each onResume fills the four labels from UserManager's cached user info, using "未填写" for
 * empty or invalid values. Sex and birthday are chosen in dialogs and sent as EventBus events. The
 * matching finish events arrive on the main thread, and on success they update both the cache and
 * the label. The QQ, Alipay and address rows hand off to EditProfileActivity with a field code,
 * and the next onResume shows the changes.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.Events.ModifyBirthdateEvent;
import com.jalvanex.zuihuimai.Events.ModifyBirthdateFinishEvent;
import com.jalvanex.zuihuimai.Events.ModifySexEvent;
import com.jalvanex.zuihuimai.Events.ModifySexFinishEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileMoreActivity extends BaseActivity {

    @BindView(R.id.tv_user_sex)
    TextView tv_user_sex;
    @BindView(R.id.tv_user_birthdate)
    TextView tv_user_birthdate;
    @BindView(R.id.tv_user_qq)
    TextView tv_user_qq;
    @BindView(R.id.tv_user_alipay)
    TextView tv_user_alipay;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_main_container)
    RelativeLayout rl_main_container;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    /**
     * Uses the same enter animation pair as the other screens in this package.
     */
    public static void open(Activity activity){
        activity.startActivity(new Intent(activity, ProfileMoreActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_profile_more;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        setActivityTitle(getString(R.string.user_center_more));
    }

    /**
     * Each label falls back to "未填写" when its value is empty; the birthday also needs to pass
     * isDateStringValid.
     */
    public void loadUserInfo(UserInfoBean userInfo) {
        tv_user_sex.setText(!TextUtils.isEmpty(userInfo.getSex()) ? userInfo.getSex() : "未填写");
        tv_user_birthdate.setText(DateUtils.isDateStringValid(userInfo.getBirthday()) ? userInfo.getBirthday() : "未填写");
        tv_user_qq.setText(!TextUtils.isEmpty(userInfo.getQQ()) ? userInfo.getQQ() : "未填写");
        tv_user_alipay.setText(!TextUtils.isEmpty(userInfo.getAlipay()) ? userInfo.getAlipay() : "未填写");
    }

    @OnClick({R.id.ll_info_sex, R.id.ll_info_birthdate, R.id.ll_info_qq, R.id.ll_info_alipay, R.id.ll_info_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_info_sex:
                showSexDialog();
                break;
            case R.id.ll_info_birthdate:
                showBirthdateDialog();
                break;
            case R.id.ll_info_qq:
                EditProfileActivity.open(this, EditProfileActivity.PROFILE_QQ);
                break;
            case R.id.ll_info_alipay:
                EditProfileActivity.open(this, EditProfileActivity.PROFILE_ALIPAY);
                break;
            case R.id.ll_info_address:
                EditProfileActivity.open(this, EditProfileActivity.PROFILE_ADDRESS);
                break;
        }
    }

    /**
     * 点击编辑性别——showDialog
     */
    private void showSexDialog() {
        // Index 1 (woman) is preselected only if the label equals the woman string; any other
        // text, including "未填写", preselects index 0.
        final String[] sexArry = new String[]{getString(R.string.menu_man), getString(R.string.menu_woman)};
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(getString(R.string.dialog_sex))
                .setSingleChoiceItems(sexArry, getString(R.string.menu_woman).equals(tv_user_sex.getText().toString()) ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compares against the cached user info, not the label; choosing the
                        // stored sex again just closes the dialog without a request.
                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getSex()) && UserManager.getInstance().getUserInfo().getSex().equals(sexArry[which])) {
                            dialog.dismiss();
                        } else {// 选择不同的性别——发送请求
                            EventBus.getDefault().post(new ModifySexEvent(ProfileMoreActivity.this, sexArry[which]));
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 点击编辑生日——showDialog
     */
    private void showBirthdateDialog() {
        Calendar calendar = Calendar.getInstance(); // 当前日期
        int year = calendar.get(Calendar.YEAR); // 获取当前年份
        // Made 1-based to match the stored "year-month-day" string; it is turned back to 0-based
        // when passed to the picker.
        int month = calendar.get(Calendar.MONTH) + 1;// 获取当前月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

        final String birthday = UserManager.getInstance().getUserInfo().getBirthday();

        if (DateUtils.isDateStringValid(birthday)) {
            // Example: "1990-05-07" gives year 1990, month 5, day 7, so the picker opens at month
            // index 4.
            String[] birth = birthday.split("-");
            year = Integer.parseInt(birth[0]);
            month = Integer.parseInt(birth[1]);
            day = Integer.parseInt(birth[2]);
        }

        DatePickerDialog picker = new DatePickerDialog(ProfileMoreActivity.this, R.style.dateDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Example: picker values 1990, 4, 7 become monthOfYear 5 and then the
                        // string "1990-05-07", zero-padded to match the stored format.
                        monthOfYear = monthOfYear + 1;
                        StringBuilder date = new StringBuilder();
                        date.append(year).append("-");
                        if (monthOfYear < 10) {
                            date.append(0);
                        }
                        date.append(monthOfYear).append("-");
                        if (dayOfMonth < 10) {
                            date.append(0);
                        }
                        date.append(dayOfMonth);

                        // An unchanged date sends nothing, and a date later than now only shows a
                        // toast; any other date is posted for saving.
                        if (date.toString().equals(birthday)) {

                        } else if (DateUtils.dateToLong(date.toString()) > System.currentTimeMillis()) {
                            Toast.makeText(ProfileMoreActivity.this, "生日超过当前日期！", Toast.LENGTH_SHORT).show();
                        } else {
                            EventBus.getDefault().post(new ModifyBirthdateEvent(ProfileMoreActivity.this, date.toString()));
                        }
                    }
                }, year, month - 1, day);
        picker.show();
    }

    /**
     * 修改生日完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyBirthdateFinish(ModifyBirthdateFinishEvent event) {
        // An empty info is treated as a connection failure; result 1 means success, and info is
        // shown as a toast whether or not the change succeeded.
        if (!TextUtils.isEmpty(event.info)) {
            if (event.result == 1) {
                UserManager.getInstance().getUserInfo().setBirthday(event.birthdate);
                tv_user_birthdate.setText(event.birthdate);
            }
            Toast.makeText(ProfileMoreActivity.this, event.info, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.showShort(R.string.connect_error);
        }
    }

    /**
     * 修改性别完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifySexFinish(ModifySexFinishEvent event) {
        // Same rules as the birthday handler: empty info means a connection error, and result 1
        // updates the cache and the label.
        if (!TextUtils.isEmpty(event.info)) {
            if (event.result == 1) {
                UserManager.getInstance().getUserInfo().setSex(event.sex);
                tv_user_sex.setText(event.sex);
            }
            ToastUtils.showShort(event.info);
        } else {
            ToastUtils.showShort(R.string.connect_error);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits made in EditProfileActivity; when logged out,
        // the labels are left as they were.
        if (UserManager.getInstance().isLogin()) {
            loadUserInfo(UserManager.getInstance().getUserInfo());
        }
    }
}
