/*
 * Shows the details of one return request. open passes the request id as a string extra, initData
 * parses it, and loadData fetches the detail asynchronously. While the fetch runs, a loading tip
 * shows in ll_loading; if it fails, a retryable failure tip shows there instead. A successful
 * reply is parsed into resEntity, and showData spreads it over the product header, the reason and
 * description area, a horizontal strip of pictures backed by PictureAdapter, and the apply and
 * result fields. The copy button puts the request's number on the clipboard.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.entity.mall.ReturnDetailEntity;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

import java.lang.reflect.Type;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.iv_product_img)
    RoundCornerImageView iv_product_img;
    @BindView(R.id.tv_product_title)
    TextView tv_product_title;
    @BindView(R.id.tv_product_attr)
    TextView tv_product_attr;
    @BindView(R.id.tv_product_price)
    TextView tv_product_price;
    @BindView(R.id.tv_product_quantity)
    TextView tv_product_quantity;
    @BindView(R.id.tv_return_number)
    TextView tv_return_number;
    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_time_apply)
    TextView tv_time_apply;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_time_result)
    TextView tv_time_result;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.tv_reason_des)
    TextView tv_reason_des;
    @BindView(R.id.rcv_img)
    MyRecyclerView rcv_img;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    private Activity mActivity;
    private int returnId;
    /**
     * Set only by a successful load. showData, setContent and the copy button all read from it.
     */
    private ReturnDetailEntity resEntity;
    private PictureAdapter mAdapter;
    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;

    /**
     * The id travels as a string. mContext must be an Activity, because it is cast to play the
     * transition after the start.
     */
    public static void open(Context mContext, int retId) {
        Intent mIntent = new Intent(mContext, ServiceDetailActivity.class);
        mIntent.putExtra("returnId", "" + retId);
        mContext.startActivity(mIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        mActivity = this;
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_service_detail;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // initView runs first, so the picture list and its adapter exist before any loaded data is
        // applied.
        initView();
        initData();
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_service_detail));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        // The adapter starts with no data, and setContent supplies the picture URLs later. The
        // horizontal manager lays the pictures out as one scrollable row.
        mAdapter = new PictureAdapter(null);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_img.setLayoutManager(manager);
        rcv_img.setAdapter(mAdapter);
    }

    public void initData() {
        String data = getIntent().getStringExtra("returnId");
        // If the extra is missing or empty, returnId stays 0 and nothing is requested. Otherwise
        // the extra must hold a decimal integer, since Integer.valueOf throws on anything else;
        // for example "57" gives 57.
        if (!TextUtils.isEmpty(data)) {
            returnId = Integer.valueOf(data);
            loadData();
        }
    }

    private void loadData() {
        String url = MallConfigManager.getInstance().getApi().getGetreturnrequestdetail();
        Api api = new Api(url);
        String httpurl = api.addParam("id", returnId)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        DataTools.getJsonAsync(httpurl, new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                // Every attempt, including each retry, shows a fresh loading tip in ll_loading
                // before the request goes out.
                loadingTip = LoadingTip.with(mActivity)
                        .to(findViewById(R.id.ll_loading))
                        .show(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(int loadCase, String result, long cacheTime) {
                Type type = new TypeToken<MallApiItemMsg<ReturnDetailEntity>>() {
                }.getType();
                Gson gson = new Gson();
                // The TypeToken makes Gson build a ReturnDetailEntity for the content, which is
                // why the raw getContent result can be cast below.
                MallApiItemMsg msg = gson.fromJson(result, type);
                // A null or unsuccessful response shows the failure tip with retry.
                if (msg != null && msg.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    resEntity = (ReturnDetailEntity) msg.getContent();
                    showData();
                } else {
                    // A failure reported inside the reply is passed on as ERROR_UNKNOWN with
                    // response code 200, because the HTTP request itself received an answer.
                    onFailed(ERROR_UNKNOWN, 200);
                }
            }

            @Override
            public void onFailed(int errorCode, int responseCode) {
                // The failure tip goes into the same ll_loading container. Its retry calls
                // loadData again, which repeats the whole cycle from loadBefore.
                loadingErrorTip = LoadingTip.with(mActivity)
                        .to(findViewById(R.id.ll_loading))
                        .showLoadfail(errorCode, responseCode)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }

            @Override
            public JsonDataCache readCacheJson() {
                // No cached JSON is supplied for this screen.
                return null;
            }
        });
    }

    private void showData() {
        // The content area is made visible only here, after a successful parse.
        rl_container.setVisibility(View.VISIBLE);
        setProduct(resEntity.getOrderItem());
        setContent();
    }


    private void setProduct(OrderProductItemBean item) {
        ImageLoaderUtils.loadImage(mActivity, item.getPictureUrl(), iv_product_img);
        tv_product_title.setText(item.getProductName());
        tv_product_attr.setText(item.getAttributeInfo());
        tv_product_price.setText(item.getUnitPrice());
        // The quantity gets an x prefix, so 3 shows as x3.
        tv_product_quantity.setText("x" + item.getQuantity());
    }

    private void setContent() {
        tv_return_number.setText(resEntity.getCustomNumber());
        tv_action.setText(resEntity.getReturnAction());
        tv_reason.setText(resEntity.getReturnReason());
        // getPictureUrls must not be null, since isEmpty is called on it. With a description but
        // no pictures, only the text appears. With neither, a fixed placeholder text fills the
        // description line so that it is never left blank.
        if (!TextUtils.isEmpty(resEntity.getComments()) || !resEntity.getPictureUrls().isEmpty()) {
            if (!TextUtils.isEmpty(resEntity.getComments())) {
                tv_reason_des.setText(resEntity.getComments());
                tv_reason_des.setVisibility(View.VISIBLE);
            }
            if (!resEntity.getPictureUrls().isEmpty()) {
                mAdapter.setNewData(resEntity.getPictureUrls());
                rcv_img.setVisibility(View.VISIBLE);
            }
        } else {
            tv_reason_des.setText("无");
            tv_reason_des.setVisibility(View.VISIBLE);
        }
        tv_time_apply.setText(DateUtils.getDateString(resEntity.getCreatedOn()));
        tv_status.setText(resEntity.getReturnRequestStatus());
        // The staff notes serve as the result. While they are empty, a fixed pending text shows in
        // their place.
        tv_result.setText(TextUtils.isEmpty(resEntity.getStaffNotes())?"等待处理":resEntity.getStaffNotes());
        tv_time_result.setText(DateUtils.getDateString(resEntity.getUpdateOn()));
    }

    @OnClick(R.id.btn_copy)
    public void onBtnCopy() {
        // Reads resEntity, which is set only after a successful load, so the number copied is the
        // one shown on screen.
        CommonTools.copyToClipboard(mActivity, resEntity.getCustomNumber());
        Toast.makeText(mActivity, getString(R.string.tip_copy), Toast.LENGTH_SHORT).show();

    }

    /**
     * Binds each picture URL to a list_item_picture_return row. As an inner class, each instance
     * holds a reference to the activity.
     */
    public class PictureAdapter extends BaseAdapter<String, BaseViewHolder> {
        PictureAdapter(List data) {
            super(R.layout.list_item_picture_return, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            super.convert(helper, item);
            ImageView iv_picture = (ImageView) helper.getView(R.id.iv_picture);
            // mContext comes from the base adapter, and each row loads its URL into iv_picture.
            ImageLoaderUtils.loadImage(mContext, item, iv_picture);


        }
    }
}
