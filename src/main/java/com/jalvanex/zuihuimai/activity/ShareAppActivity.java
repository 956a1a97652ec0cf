/*
 * Shows a login-only screen that fetches invite material from the server, pages through its poster
 * backgrounds in a scaled gallery, and lets the user copy the invite text or share a poster.
 * initData starts the request and the avatar load; a successful response fills shareAppEntity,
 * which the pager adapter reads for its page count and items. Each background that finishes
 * loading is recorded in imgBitmapList under its URL, and the page listener keeps currentPos
 * current. Opening a share dialog calls generateQRImg, which lays the selected background, a QR
 * code, the avatar and the nickname into rl_qr and captures that layout as qrBitmap for saving or
 * sending.
 */
package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalvanex.zuihuimai.AsyncTask.SaveImageAsync;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.ShareAppEntity;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.manager.UmengShareHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.QRCodeUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The copy and share handlers read shareAppEntity, which is set only by a successful response in
 * initData.
 */
public class ShareAppActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout     appBar;
    @BindView(R.id.toolbar)
    Toolbar          toolbar;
    @BindView(R.id.rl_content)
    RelativeLayout   rl_content;
    @BindView(R.id.viewPager)
    ViewPager        viewPager;
    @BindView(R.id.rl_qr)
    RelativeLayout   rl_qr;
    //指定分享的活动
    private ShareAppEntity          shareAppEntity;
    /**
     * Created in initView before any data exists, so its count starts at 0 until the response
     * handler notifies it.
     */
    private SlidePagerAdapter       slideAdapter;
    private LoadingTip              loadingTip;
    //当前图片的位置
    private int                     currentPos      = 0;
    //二维码
    private Bitmap                  qrBitmap        = null;
    /**
     * Filled when the avatar load in initData completes; while it is still null, the poster and
     * the pager items load the avatar URL themselves.
     */
    private Bitmap                  avatarBitmap    = null;
    /**
     * One single-entry map per background that finished loading, keyed by image URI; entries are
     * only appended, so a page loaded twice adds a second map and the lookup in generateQRImg
     * keeps the last match.
     */
    private List<Map<String,Bitmap>> imgBitmapList;
    /**
     * Shared by every pager item: the splash drawable shows while loading, for an empty URI and on
     * failure, results are cached in memory and on disk, and a 500 ms fade runs for network and
     * disk loads but not memory hits.
     */
    DisplayImageOptions options =  new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_splash)
            .showImageForEmptyUri(R.drawable.ic_splash)
            .showImageOnFail(R.drawable.ic_splash)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(500, true, true, false))
            .build();

    /**
     * Starts this screen from any activity and plays the push_right_in / zoom_in transition pair.
     */
    public static void open(Activity act) {
        Intent intent = new Intent(act,ShareAppActivity.class);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_share_app;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_share_app));
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(mActivity), 0, 0);
        initViewPager();
        slideAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(slideAdapter);
    }

    private void initViewPager() {
        viewPager.setPageTransformer(true, new MyGallyPageTransformer());
        // Keeps two pages alive on each side of the current one, so the overlapping neighbours
        // stay drawn.
        viewPager.setOffscreenPageLimit(2);
        // A negative margin pulls the neighbouring pages over the current one so their edges stay
        // visible. Example: a 1080 px screen gives 1080 / 5 = 216, times 1.7 = 367.2, cast to 367,
        // so the margin is -367.
        int wid = (int)((CommonTools.getScreenWidth(mContext) / 5) * 1.7);
        viewPager.setPageMargin(-wid);
        // No adapter is attached yet; the response handler calls setCurrentItem(1) again once
        // images exist.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Read by generateQRImg to choose the background for the poster.
                currentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        loadingTip = LoadingTip.with(mActivity).to(findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
        // Recreated on each call, including retries.
        imgBitmapList = new ArrayList<>();
        String getInviteInfo = CloudConfigManager.getInstance().getApi().getInviteInfo();
        String apiUrl = new Api(getInviteInfo,true).toString();
        Call<LapinApiItemMsg<ShareAppEntity>> call = ApiRequest.getService().getShareApp(apiUrl);
        call.enqueue(new Callback<LapinApiItemMsg<ShareAppEntity>>() {
            @Override
            public void onResponse(Call<LapinApiItemMsg<ShareAppEntity>> call, Response<LapinApiItemMsg<ShareAppEntity>> response) {
                boolean isSuccess = false;
                // Success needs an HTTP success, a body and non-null content; any other outcome
                // takes the retry path below.
                if (response.isSuccessful() && response.body() != null) {
                    shareAppEntity = response.body().getContent();
                    if (shareAppEntity != null) {
                        // Makes the pager query getCount again, which returned 0 until now.
                        slideAdapter.notifyDataSetChanged();
                        if(shareAppEntity.getImages().size()>1){
                            // With two or more images, the second page is selected so that pages
                            // show on both sides; onPageSelected then sets currentPos to 1. With
                            // one image, page 0 stays selected.
                            viewPager.setCurrentItem(1);
                        }
                        isSuccess = true;
                    }
                }
                if (isSuccess) {
                    rl_content.setVisibility(View.VISIBLE);
                    LoadingTip.hide(loadingTip, true);
                } else {
                    // Hides the content and replaces the loading view with a failure view whose
                    // tap runs initData again, which repeats both the request and the avatar load.
                    rl_content.setVisibility(View.GONE);
                    loadingTip = LoadingTip.with(mContext).to(findViewById(R.id.ll_loading)).
                            showLoadfail(0, 0).setClickRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<LapinApiItemMsg<ShareAppEntity>> call, Throwable t) {
                // A network or parsing failure gets the same retry view as an unsuccessful
                // response.
                rl_content.setVisibility(View.GONE);
                loadingTip = LoadingTip.with(mContext).to(findViewById(R.id.ll_loading)).
                        showLoadfail(0, 0).setClickRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
        // The avatar loads alongside the request straight into rl_qr, and the decoded bitmap is
        // kept for the pager items and the poster.
        String avatarUrl = UserManager.getInstance().getUserInfo().getAvatarUrl();
        ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) rl_qr.findViewById(R.id.iv_user),
                ImageLoaderUtils.getAvatarImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        avatarBitmap = loadedImage;
                    }
                });

    }

    @OnClick(R.id.btv_copy)
    public void onBtnCopy() {
        // Ignores a tap that DoubleClickBlocker rejects, in addition to the debouncing the view
        // binding applies.
        if (!DoubleClickBlocker.allow()) return;
        // Fails if the invite data has not loaded, because shareAppEntity is still null then.
        CommonTools.copyToClipboard(mContext, shareAppEntity.getContent());
        ToastUtils.showShort("已复制邀请文案");
        // Copy mode hides the save row, and the share rows send the invite text rather than the
        // poster.
        showDialog(true);
    }

    @OnClick(R.id.btv_share)
    public void onBtnShare() {
        if (!DoubleClickBlocker.allow()) return;
        // Saving the poster writes to external storage, so the share sheet opens only after that
        // permission is granted. The request code is matched in both callbacks.
        PermissionHelper.request(mActivity, PermissionHelper.PERMISSION_FILE, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                if(requestCode==PermissionHelper.PERMISSION_FILE){
                    showDialog(false);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if(requestCode==PermissionHelper.PERMISSION_FILE) {
                    // The explanatory dialog appears only when the permission is permanently
                    // denied; an ordinary denial just returns.
                    if (PermissionHelper.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                        CommonTools.getCommonAlertDialogBuilder(mActivity)
                                .setTitle(R.string.tip)
                                .setMessage(R.string.permission_picture_no_tip)
                                .setPositiveButton(R.string.confirm, null)
                                .show();
                    }
                }
            }
        },getString(R.string.permission_picture_tip),Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * isCopy is true from the copy button, which shares text, and false from the share button,
     * which shares the poster. The poster is rebuilt each time the dialog opens, so it follows the
     * current page and the latest avatar.
     */
    private void showDialog(boolean isCopy) {
        generateQRImg();
        final BottomSheetDialog DIALOG = new BottomSheetDialog(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_weixin, null, false);
        DIALOG.setContentView(v);
        DIALOG.show();
        // The save row is shown only in poster mode.
        v.findViewById(R.id.tv_save).setVisibility(isCopy ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.tv_save).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // If the poster capture failed, tapping save only closes the dialog.
                if(qrBitmap!=null){
                    //文件夹路径
                    String imgPath = SaveImageAsync.getImgSavePath(mActivity);
                    //文件
                    String fileName = "image" + System.currentTimeMillis() + ".jpg";
                    File pictureFile = new File(imgPath, fileName);
                    //保存
                    if (ImageUtils.save(qrBitmap, pictureFile, Bitmap.CompressFormat.JPEG)) {
                        // Asks the media scanner to index the new file so it appears in the
                        // gallery.
                        FileUtils.notifySystemToScan(pictureFile);
                        ToastUtils.showShort("保存成功");
                    } else {
                        ToastUtils.showShort("保存失败");
                    }
                }
                DIALOG.dismiss();
            }
        });
        v.findViewById(R.id.tv_wechat).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Copy mode passes the invite text with no image.
                if(isCopy){
                    UmengShareHelper.getInstance().postShare(mActivity, SHARE_MEDIA.WEIXIN, shareAppEntity.getContent(), null, null, shareAppEntity.getContent(), false);
                }else{
                    // Poster mode copies the text first so the user can paste it beside the image;
                    // if capture failed, only the copy happens.
                    CommonTools.copyToClipboard(mContext, shareAppEntity.getContent());
                    ToastUtils.showShort("已复制邀请文案");
                    if (qrBitmap != null) {
                        UMImage image = new UMImage(mActivity, qrBitmap);
                        UmengShareHelper.getInstance().postShare(mActivity, SHARE_MEDIA.WEIXIN, "", image, "", "", false);
                    }
                }
                DIALOG.dismiss();
            }
        });
        // Same flow as the row above, but the target is WEIXIN_CIRCLE.
        v.findViewById(R.id.tv_cirle).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                if(isCopy){
                    UmengShareHelper.getInstance().postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, shareAppEntity.getContent(), null, null, shareAppEntity.getContent(), false);
                }else{
                    CommonTools.copyToClipboard(mContext, shareAppEntity.getContent());
                    ToastUtils.showShort("已复制邀请文案");
                    if (qrBitmap != null) {
                        UMImage image = new UMImage(mActivity, qrBitmap);
                        UmengShareHelper.getInstance().postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, "", image, "", "", false);
                    }
                }
                DIALOG.dismiss();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                DIALOG.dismiss();
            }
        });
    }

    /**
     * Any exception stops composition, is printed and leaves qrBitmap null, so save and poster
     * sharing then do nothing with an image.
     */
    private void generateQRImg() {
        try {
            qrBitmap = null;
            TextView tvUser = (TextView) rl_qr.findViewById(R.id.tv_username);
            // Uses the same URL, size and centre logo as instantiateItem, so the captured poster
            // matches the page the user sees.
            Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(shareAppEntity.getUrl(), SizeUtils.dp2px(85), "UTF-8",
                    "H", "1", Color.BLACK, Color.WHITE, null,
                    ImageUtils.getBitmap(R.drawable.icon_share), 0.2F);
            ((ImageView) rl_qr.findViewById(R.id.iv_qr)).setImageBitmap(qrCodeBitmap);
            UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            if (avatarBitmap != null) {
                ((ImageView) rl_qr.findViewById(R.id.iv_user)).setImageBitmap(avatarBitmap);
            } else {
                ImageLoaderUtils.loadAvatarImage(mActivity, userInfoBean.getAvatarUrl(), (ImageView) rl_qr.findViewById(R.id.iv_user),null);
            }
            // Wraps the nickname in quotes ahead of the fixed invite phrase.
            tvUser.setText("“" + userInfoBean.getNickname() + "”邀请你一起省钱");
            // The capture happens only inside this branch, so with no images qrBitmap stays null.
            if (shareAppEntity != null && !shareAppEntity.getImages().isEmpty()) {
                ShareAppEntity.ImagesBean imagesBean = shareAppEntity.getImages().get(currentPos);
                // The text colour comes from the server string; a string that Color.parseColor
                // cannot read throws, and the outer catch then skips the capture.
                tvUser.setTextColor(Color.parseColor(imagesBean.getTextColor()));
                Bitmap loadedBitmap = null;
                // Looks for the selected page's background among the loaded bitmaps; if it has not
                // finished loading, iv_bg keeps whatever it last showed.
                for(Map m : imgBitmapList){
                    if(m.containsKey(imagesBean.getUrl())){
                        loadedBitmap = (Bitmap)m.get(imagesBean.getUrl());
                    }
                }
                if(loadedBitmap!=null){
                    ((ImageView) rl_qr.findViewById(R.id.iv_bg)).setImageBitmap(loadedBitmap);
                }
                // 处理邀请码
                if (shareAppEntity != null && !TextUtils.isEmpty(shareAppEntity.getInviteCode())) {
                    // The invite code is shown only when it is non-empty and the local cloud
                    // config enables it; nothing here hides it again after that.
                    CloudConfigData data = CloudConfigManager.getCloudDataFromLocal(true);
                    if (data != null && data.isShowInviteCode()) {
                        TextView tv = rl_qr.findViewById(R.id.tv_invite_code);
                        if (tv != null) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText("邀请码:" + shareAppEntity.getInviteCode());
                        }
                    }
                }
                // Renders the composed rl_qr layout into the bitmap used for saving and sharing.
                qrBitmap = CommonTools.getMagicDrawingCache(rl_qr,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * Pages come from shareAppEntity.getImages(); the count stays 0 while the entity or its image
     * list is null or empty, so instantiateItem runs only after data arrives.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if(shareAppEntity!=null && shareAppEntity.getImages()!=null && !shareAppEntity.getImages().isEmpty()){
                return shareAppEntity.getImages().size();
            }else{
                return 0;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final List<ShareAppEntity.ImagesBean> list = shareAppEntity.getImages();
            final View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_invite, container, false);
            ImageView iv = v.findViewById(R.id.iv);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The image width is three fifths of the screen and the height is 1.78 times that.
            // Example: on a 1080 px screen, 1080 * 3 / 5 = 648 wide and 648 * 1.78 = 1153.44, cast
            // to 1153 high.
            lp.width = CommonTools.getScreenWidth(mContext)*3/5;
            lp.height = (int)(lp.width * 1.78F);
            iv.setLayoutParams(lp);
            if(!list.isEmpty()){
                //图片
                ImageLoader.getInstance().displayImage(list.get(position).getUrl(), (ImageView) v.findViewById(R.id.iv), options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ((ImageView) v.findViewById(R.id.iv)).setImageBitmap(loadedImage);
                        Map<String,Bitmap> m = new LinkedHashMap<>();
                        m.put(imageUri,loadedImage);
                        imgBitmapList.add(m);
                    }
                });
                try {
                    // Any exception while adding the overlay is swallowed, so the page still shows
                    // its background without the overlay.
                    Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(shareAppEntity.getUrl(), SizeUtils.dp2px(85), "UTF-8",
                            "H", "1", Color.BLACK, Color.WHITE, null,
                            ImageUtils.getBitmap(R.drawable.icon_share), 0.2F);
                    ((ImageView) v.findViewById(R.id.iv_qr)).setImageBitmap(qrCodeBitmap);
                    UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
                    if(userInfoBean!=null){
                        if(avatarBitmap!=null){
                            ((ImageView) v.findViewById(R.id.iv_user)).setImageBitmap(avatarBitmap);
                        }else{
                            ImageLoaderUtils.loadAvatarImage(mActivity, userInfoBean.getAvatarUrl(), (ImageView) v.findViewById(R.id.iv_user),null);
                        }
                        ((TextView) v.findViewById(R.id.tv_username)).setText("“" + userInfoBean.getNickname() + "”邀请你一起省钱");
                    }
                    // 处理邀请码
                    if (shareAppEntity != null && !TextUtils.isEmpty(shareAppEntity.getInviteCode())) {
                        CloudConfigData data = CloudConfigManager.getCloudDataFromLocal(true);
                        if (data != null && data.isShowInviteCode()) {
                            TextView tv = v.findViewById(R.id.tv_invite_code);
                            if (tv != null) {
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("邀请码:" + shareAppEntity.getInviteCode());
                            }
                        }
                    }
                }
                catch (Exception e) {

                }
            }
            // The inflated view itself is returned as the page key that isViewFromObject compares
            // by identity.
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }

    /**
     * Scales each page between 0.8 and 1.0 by its distance from the centre. Example: position 0
     * gives 1.0, ±0.5 gives 0.9 and ±1 gives 0.8. Positions above 1 stay at 0.8, while positions
     * below -1 take the first branch, so -1.5 gives 0.8 + (-0.5 * 0.2) = 0.7.
     */
    public class MyGallyPageTransformer implements ViewPager.PageTransformer {
        private final float MIN_SCALE = 0.8f;
        private final float MAX_SCALE = 1.0f;
        @Override
        public void transformPage(View page, float position) {
            if (position <=1) {
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                page.setScaleX(scaleFactor);
                if (position > 0) {
                    // Shifts a side page about 2 px toward the centre: right-hand pages move left
                    // and left-hand pages move right.
                    page.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2);
                }
                page.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }

}
