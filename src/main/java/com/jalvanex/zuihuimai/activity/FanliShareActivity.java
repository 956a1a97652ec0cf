/*
 * Shows a share page for a rebate product: it fetches share content for an item id and mall, fills
 * the product card, the editable share text and a horizontal strip of product pictures, and
 * renders a server-supplied HTML template into a WebView. When the page script reports through the
 * JavaScript bridge that it has loaded, the WebView is drawn into a bitmap held in qrImgBitmap,
 * and that bitmap is also written to a temp file. The save action and both share actions go
 * through tryOrReload, which waits for that bitmap and reloads the WebView when it stays missing
 * too long. Picking another picture clears the bitmap and reloads the template with that picture's
 * URL, so a new capture follows.
 */
package com.jalvanex.zuihuimai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.jalvanex.zuihuimai.AsyncTask.SaveImageAsync;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.ShareContent;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UmengShareHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CalcUtils;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.TimerUtil;
import com.jalvanex.zuihuimai.views.BorderTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <pre>
 *     desc   : 返利的商品分享页
 * </pre>
 */

public class FanliShareActivity extends BaseActivity {

    /**
     * Starts the page with the extras "fanliitemid" and "fanlimall", which initData reads back
     * under the same keys, and plays the push-in and zoom transition.
     */
    public static void open(Activity from, String itemId, int mall) {
        Intent intent = new Intent(from, FanliShareActivity.class);
        intent.putExtra("fanliitemid", itemId);
        intent.putExtra("fanlimall", mall);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appBar;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rcv_product_img)
    RecyclerView rcv_product_img;
    @BindView(R.id.et_text)
    EditText et_text;
    @BindView(R.id.btv_fanli_price)
    BorderTextView btv_fanli_price;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btv_store)
    BorderTextView btv_store;
    @BindView(R.id.tv_sale)
    TextView tv_sale;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_coupon)
    TextView tv_coupon;
    @BindView(R.id.tv_price_original)
    TextView tv_price_original;
    @BindView(R.id.wv_share_img)
    BaseWebView wv_share_img;

    private String itemId;
    private int mall;
    /**
     * Null until the page script reports loaded and the WebView is captured, and set back to null
     * whenever another picture is chosen. tryOrReload and the share callbacks read it to tell
     * whether a share image exists. Being volatile, a read on another thread sees the latest
     * capture.
     */
    private volatile Bitmap qrImgBitmap;
    /** 当前生成二维码分享图所用图片的位置 */
    private int qrIndex;
    /** 分享图截屏的临时保存路径 */
    private String qrTempPath = Utils.getApp().getFilesDir() + File.separator + "shareProductTemp.jpg";
    /** 上次加载分享图页面的时间 */
    private long openTimeLong = new Date().getTime();
    /**
     * At most one polling timer is kept: tryOrReload stops the previous one before starting a new
     * one, and onStop stops it.
     */
    private TimerUtil timerUtil = null;
    /**
     * Created fresh on each tryOrReload call that finds no bitmap. The timer callbacks dismiss it,
     * and onStop clears it.
     */
    private LoadingPopupView loadingPopup;

    /**
     * Server share content. It stays null until loadData succeeds and is read by requestFinished
     * and by the picture adapter's listeners.
     */
    private ShareContent item;
    private ProductImgAdapter mAdapter;

    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;

    @Override
    public int getContentViewId() {
        return R.layout.activity_fanli_share;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        loadData();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * The status bar is made translucent, so on KitKat and later the app bar is padded by the
     * status bar height to keep the toolbar below it. A text zoom of 100 keeps the template text
     * at its designed size whatever font scale the user picked. The bridge name "jsinterface" is
     * the name the page script calls.
     */
    private void initView() {
        initAppbar(toolbar);
        ScreenTools.change2TranslucentSystemBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        setActivityTitle(getString(R.string.toolbar_title_fanli_share));
        wv_share_img.getSettings().setTextZoom(100);
        wv_share_img.setHorizontalScrollBarEnabled(false);
        wv_share_img.setVerticalScrollBarEnabled(false);
        wv_share_img.addJavascriptInterface(new JSInteration(), "jsinterface");
        wv_share_img.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        itemId = getIntent().getStringExtra("fanliitemid");
        // With no mall extra, 0 is sent to the server.
        mall = getIntent().getIntExtra("fanlimall", 0);
    }

    /**
     * Each call shows a new loading tip. A transport failure, or an HTTP error or empty body,
     * leaves a retry tap that calls loadData again. A reply the server marks as failed, or one
     * with no content, shows the server's message instead.
     */
    private void loadData() {
        loadingTip = LoadingTip.with(mActivity).to(findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
        String dataUrl = CloudConfigManager.getInstance().getApi().getFanliShareContent();
        Api api = new Api(dataUrl, true).addParam("itemId", itemId).addParam("mall", mall);
        String apiString = api.toString();
        ApiRequest.getService().getFanliShareContent(apiString).enqueue(new Callback<LapinApiItemMsg<ShareContent>>() {
            @Override
            public void onResponse(Call<LapinApiItemMsg<ShareContent>> call, Response<LapinApiItemMsg<ShareContent>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LapinApiItemMsg<ShareContent> content = response.body();
                    if (content.isSuccess() && content.getContent() != null) {
                        item = content.getContent();
                        requestFinished();
                    } else {
                        // Here a tap on the error view closes the page rather than retrying, since
                        // the server answered but refused the content.
                        loadingErrorTip = LoadingTip.with(mContext).to(findViewById(R.id.ll_loading)).showLoadfail(DataTools.LoadProcessListener.ERROR_UNKNOWN, 200)
                                .setClickRetry(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).setErrorTipText(content.getMessage());
                    }
                } else {
                    loadingErrorTip = LoadingTip.with(mContext).to(findViewById(R.id.ll_loading)).showLoadfail(DataTools.LoadProcessListener.ERROR_UNKNOWN, 200)
                            .setClickRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                }
            }

            @Override
            public void onFailure(Call<LapinApiItemMsg<ShareContent>> call, Throwable t) {
                loadingErrorTip = LoadingTip.with(mContext).to(findViewById(R.id.ll_loading)).showLoadfail(DataTools.LoadProcessListener.ERROR_CONNECT_FAILED, 0)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void requestFinished() {
        LoadingTip.hide(loadingTip, true);
        rl_content.setVisibility(View.VISIBLE);
        if (item != null && wv_share_img != null) {
            // The WebView takes the template's width and height from the server, so the captured
            // image has the template's size.
            ViewGroup.LayoutParams layoutParams = wv_share_img.getLayoutParams();
            layoutParams.height = item.getQrCodeImageInfo().getHeight();
            layoutParams.width = item.getQrCodeImageInfo().getWidth();
            wv_share_img.setLayoutParams(layoutParams);
            // The {PictureUrl} placeholder gets the first picture, or an empty string when there
            // are no pictures. The asset base URL lets relative references in the template resolve
            // to files bundled under assets/web.
            String html = item.getQrCodeImageInfo().getHtml().replace("{PictureUrl}", item.getPictureList().isEmpty() ? "" : item.getPictureList().get(0));
            wv_share_img.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html", "utf-8", null);

            // The strip is built only when pictures exist. The adapter shows getImgBeanList, while
            // the row handlers index getPictureList by adapter position, so the two lists are
            // expected to be in the same order.
            if (!item.getPictureList().isEmpty()) {
                mAdapter = new ProductImgAdapter(item.getImgBeanList());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcv_product_img.setLayoutManager(linearLayoutManager);
                rcv_product_img.setAdapter(mAdapter);
                // Every row, the first included, gets a left gap of common_margin_left_right.
                rcv_product_img.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.left = (int) getResources().getDimension(R.dimen.common_margin_left_right);
                    }
                });
            }
            if (!TextUtils.isEmpty(item.getMall())) {
                btv_store.setText(item.getMall());
                // Color.parseColor throws IllegalArgumentException for an unparseable string, so
                // whenever a mall name is present, both mall colours must be valid colour strings.
                btv_store.setTextColor(Color.parseColor(item.getMallColor()));
                btv_store.setBackgroundColor(Color.parseColor(item.getMallBackground()));
                btv_store.setVisibility(View.VISIBLE);
            } else {
                btv_store.setVisibility(View.GONE);
            }
            // Three ideographic spaces (U+3000) prefix the name, indenting the start of the title.
            tv_title.setText("\u3000\u3000\u3000" + item.getFanliProductName());
            tv_sale.setText(item.getSale() + "人购买");
            // The displayed price is the real price minus the rebate commission. For example, 59.9
            // and 10 give the difference 49.9. Subtracting 0 below runs the original price and the
            // coupon through the same CalcUtils.sub formatting.
            tv_price.setText("¥" + CalcUtils.sub(item.getRealPrice(), item.getBackCommission()));
            tv_price_original.setText("¥" + CalcUtils.sub(item.getOrignalPrice(), 0d));
            tv_price_original.setPaintFlags(tv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            // The coupon label appears only for a positive amount; zero or less hides it.
            if (item.getCouponAmount() > 0D) {
                String coupon = CalcUtils.sub(item.getCouponAmount(), 0d);
                tv_coupon.setText(coupon + "元券");
                tv_coupon.setVisibility(View.VISIBLE);
            } else {
                tv_coupon.setVisibility(View.GONE);
            }
            btv_fanli_price.setText(item.getBackCommission() + "元");
            // {ProductName} in the server text becomes the product name. The user may edit the
            // field afterwards, and copy and share read whatever it holds then.
            String shareText = item.getShareContent().replace("{ProductName}", item.getFanliProductName());
            et_text.setText(shareText);
        }
    }

    /**
     * With a bitmap ready, it calls onSuccess at once. Otherwise it shows a loading popup, runs
     * the timeout check once, and replaces any running timer with a new TimerUtil task. That task
     * takes a condition that reports whether the bitmap exists, a lambda that dismisses the popup
     * and calls onSuccess only while the popup is still showing, a lambda that dismisses it and
     * shows a network toast, and a lambda that repeats the timeout check. onError is never called
     * from here.
     */
    private void tryOrReload(BaseNetLoadCallback<Boolean, String> requestCallback) {
        boolean canGoSuccess = false;
        if (qrImgBitmap != null) {
            canGoSuccess = true;
        }
        if (!canGoSuccess) {
            loadingPopup = new XPopup.Builder(this).asLoading("生成中，请稍等");
            loadingPopup.show();
            // 分享图超过 12 秒仍未生成时重新加载页面
            Callable<Unit> reloadIfTimeout = () -> {
                if (qrImgBitmap == null) {
                    if (new Date().getTime() - openTimeLong >= 12000) {
                        if (loadingPopup.isDismiss()) {
                            loadingPopup.show();
                        }
                        wv_share_img.reload();
                        openTimeLong = new Date().getTime();
                    }
                }
                return Unit.INSTANCE;
            };
            // Callable.call declares Exception, so each call to it is wrapped in a try/catch.
            try {
                reloadIfTimeout.call();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (timerUtil != null) {
                timerUtil.stop();
            }
            timerUtil = new TimerUtil();
            timerUtil.startTask(
                    () -> {
                        if (!loadingPopup.isDismiss()) {
                            loadingPopup.dismiss();
                            requestCallback.onSuccess(true);
                        }
                        return Unit.INSTANCE;
                    },
                    () -> qrImgBitmap != null,
                    0, 600, 100,
                    () -> {
                        if (!loadingPopup.isDismiss()) {
                            loadingPopup.dismiss();
                        }
                        CommonKt.INSTANCE.showToast("网络异常，无法生成二维码，请更换网络");
                        return Unit.INSTANCE;
                    },
                    () -> {
                        try {
                            reloadIfTimeout.call();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return Unit.INSTANCE;
                    }
            );
        } else {
            requestCallback.onSuccess(true);
        }
    }

    @Override
    protected void onStop() {
        if (timerUtil != null) {
            timerUtil.stop();
            loadingPopup = null;
        }
        super.onStop();
    }

    /**
     * A double tap is dropped. The write-storage permission is requested with a rationale; once it
     * is granted, the handler waits for the share image and saves it to the gallery path with a
     * timestamped name. If the permission is denied for good, a dialog explains it; an ordinary
     * denial does nothing.
     */
    @OnClick(R.id.btv_save_img)
    public void onSaveImg() {
        if (!DoubleClickBlocker.allow())
            return;
        // The request code has to match the checks in both callbacks or neither branch runs.
        PermissionHelper.request(mActivity, PermissionHelper.PERMISSION_FILE, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedList) {
                if (requestCode == PermissionHelper.PERMISSION_FILE) {
                    tryOrReload(new BaseNetLoadCallback<Boolean, String>() {
                        @Override
                        public void onSuccess(Boolean qrBitmap) {
                            // The Boolean passed in is ignored. saveBitmap returns null when
                            // writing fails, which picks the failure toast.
                            String filePath = SaveImageAsync.getImgSavePath(mActivity);
                            ToastUtils.showShort(saveBitmap(filePath, false) != null ? "保存成功" : "保存失败");
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }
                    });
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedList) {
                if (requestCode == PermissionHelper.PERMISSION_FILE) {
                    if (PermissionHelper.hasAlwaysDeniedPermission(mActivity, deniedList)) {
                        CommonTools.getCommonAlertDialogBuilder(mActivity)
                                .setTitle(R.string.tip)
                                .setMessage(R.string.permission_picture_no_tip)
                                .setPositiveButton(R.string.confirm, null).show();
                    }
                }
            }
        }, getString(R.string.permission_picture_tip), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * qrImgBitmap must be non-null when this is called. A missing directory is created first, and
     * a mkdirs failure shows up as an exception from the file stream, which yields null. A temp
     * save always uses "shareProductTemp.jpg", the same name qrTempPath points to under the app
     * files directory. Other saves are named "image" plus the current milliseconds, so repeated
     * saves do not overwrite each other. The result is the absolute path after a JPEG write at
     * quality 100 and a media scan, or null on IOException.
     */
    private String saveBitmap(String dirPath, boolean isTemp) {
        String filePath = null;
        File dirDile = new File(dirPath);
        if (!dirDile.exists()) {
            dirDile.mkdirs();
        }
        String imgName;
        if (isTemp) {
            imgName = "shareProductTemp.jpg";
        } else {
            imgName = "image" + System.currentTimeMillis() + ".jpg";
        }
        File file = new File(dirDile, imgName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            qrImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            CommonTools.scanFileAsync(mActivity, file.getPath());
            filePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * The text is trimmed; empty text copies nothing and shows no toast. Both share actions call
     * this first, so the share text is also on the clipboard.
     */
    @OnClick(R.id.btv_copy_text)
    public void copyText() {
        String text = et_text.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            CommonTools.copyToClipboard(mActivity, text);
            ToastUtils.showShort("文案已复制到剪贴板");
        }
    }

    /**
     * Uses the same permission and waiting flow as saving, then sends the image with the trimmed
     * text to WeChat through UmengShareHelper.
     */
    @OnClick(R.id.btv_share_wechat)
    public void shareWechat() {
        if (!DoubleClickBlocker.allow())
            return;
        PermissionHelper.request(mActivity, PermissionHelper.PERMISSION_FILE, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedList) {
                if (requestCode == PermissionHelper.PERMISSION_FILE) {
                    tryOrReload(new BaseNetLoadCallback<Boolean, String>() {
                        @Override
                        public void onSuccess(Boolean qrBitmap) {
                            // The bitmap is checked again here; when it is null, a toast asks the
                            // user to reopen the page instead of sharing.
                            if (qrImgBitmap != null) {
                                copyText();
                                UmengShareHelper.getInstance().postShareImage(
                                        mActivity, SHARE_MEDIA.WEIXIN, new UMImage(mActivity, qrImgBitmap), et_text.getText().toString().trim()
                                );
                            } else {
                                ToastUtils.showShort("二维码图片未生成，请重新打开分享页面");
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }
                    });
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedList) {
                if (requestCode == PermissionHelper.PERMISSION_FILE) {
                    if (PermissionHelper.hasAlwaysDeniedPermission(mActivity, deniedList)) {
                        CommonTools.getCommonAlertDialogBuilder(mActivity)
                                .setTitle(R.string.tip)
                                .setMessage(R.string.permission_picture_no_tip)
                                .setPositiveButton(R.string.confirm, null).show();
                    }
                }
            }
        }, getString(R.string.permission_picture_tip), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Unlike saving and WeChat sharing, this path requests no storage permission. It shares the
     * image with the trimmed text to WeChat Moments through a Umeng ShareAction.
     */
    @OnClick(R.id.btv_share_circle)
    public void shareCircle() {
        if (!DoubleClickBlocker.allow())
            return;
        tryOrReload(new BaseNetLoadCallback<Boolean, String>() {
            @Override
            public void onSuccess(Boolean qrBitmap) {
                if (qrImgBitmap != null) {
                    copyText();
                    UMImage img = new UMImage(mActivity, qrImgBitmap);
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(et_text.getText().toString().trim()).withMedia(img).share();
                } else {
                    ToastUtils.showShort("二维码图片未生成，请重新打开分享页面");
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Rows show a picture, a checkbox and a tip, and at most one row is marked selected. Selecting
     * a row regenerates the share image from that picture.
     */
    public class ProductImgAdapter extends BaseAdapter<ShareContent.ImgBean, BaseViewHolder> {

        ProductImgAdapter(List<ShareContent.ImgBean> data) {
            super(R.layout.list_item_img_fanli_share, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShareContent.ImgBean v) {
            super.convert(holder, v);
            ImageLoaderUtils.displayLapinListImg(mContext, v.getUrl(), (ImageView) holder.getView(R.id.iv_img));
            // A reused row's old listener must not take this row's checked state as a tap.
            holder.setOnCheckedChangeListener(R.id.cb_select, null);
            holder.setChecked(R.id.cb_select, v.isSelect());
            holder.setVisible(R.id.tv_tip, v.isSelect());
            holder.setOnCheckedChangeListener(R.id.cb_select, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state isChecked is ignored, so unchecking the selected row also
                    // reselects it and regenerates the image. The refresh is posted through
                    // HandlerUtils rather than run inside the checked-change callback.
                    for (int i = 0; i < getData().size(); i++) {
                        getData().get(i).setSelect(false);
                    }
                    getData().get(holder.getAdapterPosition()).setSelect(true);
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChangedOverride();
                        }
                    });
                    // Clearing the bitmap makes later saves and shares wait for the new capture.
                    // For example, tapping the third row sets qrIndex to 2 and loads the template
                    // with pictureList[2].
                    qrImgBitmap = null;
                    qrIndex = holder.getAdapterPosition();
                    String html = item.getQrCodeImageInfo().getHtml().replace("{PictureUrl}", item.getPictureList().get(qrIndex));
                    wv_share_img.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html", "utf-8", null);
                }
            });
            // Opens the picture viewer over a copy of the picture list, so item's list is left
            // unchanged. When a capture exists, the slot at qrIndex is swapped for the temp
            // capture file. For example, with qrIndex 1 the list becomes [a, temp, c], and tapping
            // row 1 shows the generated share image.
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    ArrayList<String> urlList = new ArrayList<>(item.getPictureList());
                    if (qrImgBitmap != null) {
                        urlList.set(qrIndex, qrTempPath);
                    }
                    PictureActivity.open(mActivity, urlList.get(holder.getAdapterPosition()), urlList, "", "");
                }
            });
        }
    }

    /**
     * Captures the WebView into a new ARGB_8888 bitmap, which becomes qrImgBitmap and is also
     * written as the temp file that the picture viewer substitutes. On Lollipop and later,
     * whole-document drawing is enabled so content outside the visible area is drawn too.
     * Measuring with UNSPECIFIED lets the WebView take its natural size; it is then laid out at
     * that size, and the bitmap is made to match.
     */
    private void screenshotShareImg(BaseWebView wv_share_img) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        wv_share_img.measure(w, h);
        wv_share_img.layout(0, 0, wv_share_img.getMeasuredWidth(), wv_share_img.getMeasuredHeight());
        wv_share_img.setDrawingCacheEnabled(true);
        wv_share_img.buildDrawingCache();
        Bitmap logoshareBitmap = Bitmap.createBitmap(wv_share_img.getMeasuredWidth(), wv_share_img.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(logoshareBitmap);
        Paint paint = new Paint();
        canvas1.drawBitmap(logoshareBitmap, 0, wv_share_img.getMeasuredHeight(), paint);
        wv_share_img.draw(canvas1);
        qrImgBitmap = logoshareBitmap;
        saveBitmap(getFilesDir() + File.separator, true);
    }

    /**
     * Exposed to page script as "jsinterface" (see initView); the HTML from the server must call
     * shareImgLoaded(true) on that name, or no share image is ever captured and tryOrReload only
     * shows the network toast. The page calls it on a background thread, so the capture is posted
     * to the UI thread.
     */
    public class JSInteration {
        /**
         * A false argument is ignored. Each true call captures again and replaces the previous
         * bitmap and temp file.
         */
        @JavascriptInterface
        public void shareImgLoaded(boolean loaded) {
            if (loaded) {
                runOnUiThread(() -> screenshotShareImg(wv_share_img));
            }
        }
    }

    /**
     * After the base theme is applied, the app bar takes the theme's colour.
     */
    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    /**
     * The WebView field is cleared after super.onDestroy, and requestFinished checks for that. The
     * temp capture is deleted so it does not outlive the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wv_share_img = null;
        FileUtils.delete(qrTempPath);
    }
}
