/*
 * Lets a logged-in user submit a product link, check it with a server, and then move on to the
 * editing screen. onBtnQueryInfo takes the link from the text field, or from the clipboard if the
 * field is empty, and builds a request URL from the cloud-config endpoint. It sends the request
 * asynchronously and branches on the returned status: 1 opens the editor, 2 shows the
 * already-posted dialog, and 0 shows the failure dialog. The ignoreDup flag is shared with those
 * dialogs' buttons. It is a one-shot override that the next request carries and then clears. The
 * query card stays disabled, with its spinner running, until either callback restores it.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.BurstItemInfo;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BurstProductActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_link)
    EditText et_link;
    @BindView(R.id.card_query_info)
    CardView card_query_info;
    @BindView(R.id.tv_btn_tip)
    TextView tv_btn_tip;
    @BindView(R.id.pb_querying)
    ProgressViewMe pb_querying;

    private boolean loading;
    private boolean ignoreDup;

    /**
     * Needs an Activity rather than a plain Context, because the slide-in and zoom transition is
     * applied to the caller right after it starts this screen.
     */
    public static void open(Activity mActivity){
        mActivity.startActivity(new Intent(mActivity, BurstProductActivity.class));
        mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_burst_product;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the status bar translucent before the content is laid out; initView then pads the
        // app bar so it is not drawn under it.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        // Tints the progress drawable white over its existing colours with SRC_OVER.
        pb_querying.mProgressDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        initAppbar(toolbar);
        // Top padding equals the status bar height, which keeps the toolbar below the translucent
        // bar set in onPreCreate.
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        setActivityTitle(getString(R.string.toolbar_title_burst_product));
    }

    @OnClick(R.id.ll_burst_guide)
    public void onBurstGuide(){
        String burst_guide = CloudConfigManager.getInstance().getApi().getBurstGuide();
        // Appends the platform and app version parameters to the guide address from cloud config,
        // then hands the address to SchemeActivity.analyze to open.
        String url = new Api(burst_guide)
                .addPlatformLapin()
                .addAppVerLapin()
                .toString();
        SchemeActivity.analyze(this, url, true);
    }

    @OnClick(R.id.card_query_info)
    public void onBtnQueryInfo(){
        // An empty field falls back to the clipboard. The clipboard text is written into the
        // field, so the field and the dialogs later read that same link.
        if (TextUtils.isEmpty(et_link.getText().toString().trim())){
            String link = CommonTools.getClipboardText(this).trim();
            if (TextUtils.isEmpty(link)){
                ToastUtils.showShort("请输入商品链接");
                return;
            }else {
                et_link.setText(link);
            }
        }

        // Read after the clipboard fallback, and final so the response callback can attach exactly
        // the link that was queried.
        final String link = et_link.getText().toString().trim();

        // Disabling the card blocks a second query until a callback re-enables it. The spinner
        // replaces the button text while the request runs.
        card_query_info.setEnabled(false);
        tv_btn_tip.setVisibility(View.INVISIBLE);
        pb_querying.start();
        String burst_item_info = CloudConfigManager.getInstance().getApi().getBurstItemInfo();

        // The link is URL-encoded because it travels as a query-parameter value. ignoreDup is sent
        // as the text "true" or "false".
        String url = new Api(burst_item_info)
                .addParam("url", EncodeUtils.urlEncode(link))
                .addParam("ignoreDup", String.valueOf(ignoreDup))
                .addPlatformLapin()
                .addAppVerLapin()
                .toString();

        // Cleared as soon as it is copied into the URL, so an override applies to one request
        // only. For example, "continue" sets it to true, this request sends ignoreDup=true, and
        // the user's next manual query sends false.
        ignoreDup = false;

        LogUtil.e("TAG", url);

        ApiRequest.getService().getRequest(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The UI is restored first, so every response outcome below leaves the
                        // card usable again.
                        card_query_info.setEnabled(true);
                        tv_btn_tip.setVisibility(View.VISIBLE);
                        pb_querying.stop();

                        if (response.isSuccessful() && response.body() != null){

                            JsonObject responseJsonObj = response.body();

                            // An HTTP success can still be a logical failure; in that case the
                            // server's "message" is shown instead.
                            if (responseJsonObj.get("success").getAsBoolean()){

                                BurstItemInfo itemInfo = null;
                                // Any parsing exception is only logged and leaves itemInfo null,
                                // which leads to the parse-error toast below.
                                try {
                                    JsonObject contentJsonObj = responseJsonObj.getAsJsonObject("content");
                                    Type mtype = new TypeToken<BurstItemInfo>(){}.getType();
                                    itemInfo = new Gson().fromJson(contentJsonObj, mtype);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (itemInfo != null){

                                    int status = itemInfo.getStatus();


                                    // Any status other than 0, 1 or 2 takes no action here.
                                    if (status == 1){
                                        // The link that was queried is stored on the parsed item,
                                        // so the editor receives it along with the server's data.
                                        itemInfo.setUrl(link);
                                        BurstProductEditActivity.open((Activity) mContext, itemInfo);
                                    }else if (status == 2){//已爆料
                                        showDialogBursted(itemInfo);
                                    }else if (status == 0){//失败
                                        showDialogFail();
                                    }

                                }else {
                                    ToastUtils.showShort("数据解析错误");
                                }

                            }else {
                                ToastUtils.showShort(responseJsonObj.get("message").getAsString());
                            }

                        }else {
                            ToastUtils.showShort("查询失败（" + response.code() + "）");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        card_query_info.setEnabled(true);
                        tv_btn_tip.setVisibility(View.VISIBLE);
                        pb_querying.stop();
                        ToastUtils.showShort("查询失败");
                    }
                });
    }

    /**
     * Fills a dialog with the existing post's picture, name, poster and post date, shown as
     * yyyy-MM-dd. Its buttons let the user close it, post anyway, or clear the link.
     */
    private void showDialogBursted(BurstItemInfo itemInfo) {
        AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_burst_info_bursted, null);

        ImageView iv_product = (ImageView) view.findViewById(R.id.iv_product);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ImageLoaderUtils.displayLapinListImg(mContext, itemInfo.getMainPicture(), iv_product);
        tv_title.setText(itemInfo.getName());
        tv_user.setText(itemInfo.getPostMan());
        tv_date.setText(DateUtils.getServerFormatDate(itemInfo.getPostTime(), "yyyy-MM-dd"));

        view.findViewById(R.id.ib_close).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_burst_continue).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // The flag must be set before the re-query, because onBtnQueryInfo reads it into
                // the URL and then resets it. The same link is sent again, since it is still in
                // et_link.
                ignoreDup = true;
                onBtnQueryInfo();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.card_change).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Clearing the field means the next query click falls back to the clipboard, or
                // shows the enter-a-link prompt if the clipboard is empty.
                et_link.setText("");
                dialog.dismiss();
            }
        });

    }

    private void showDialogFail() {
        AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_burst_info_fail, null);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        view.findViewById(R.id.ib_close).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_get_retry).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Retry always sends ignoreDup=false, so it repeats the plain check.
                ignoreDup = false;
                onBtnQueryInfo();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.card_write).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                dialog.dismiss();
                // Manual entry skips the server data: the editor opens with a new item that
                // carries only the link typed in the field.
                BurstItemInfo burstItemInfo = new BurstItemInfo();
                burstItemInfo.setUrl(et_link.getText().toString().trim());
                BurstProductEditActivity.open((Activity) mContext, burstItemInfo);
            }
        });

    }

}
