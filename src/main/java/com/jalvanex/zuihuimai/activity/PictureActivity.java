/*
 * Full-screen pager for viewing a list of images, given as remote URLs or local file paths, that
 * starts on a chosen entry. open/makeIntent pack the sources into intent extras; onCreateView
 * reads them back and, only when the list is non-empty, builds the adapter and wires the back,
 * download and share buttons. The adapter records the selected index in page, and the buttons read
 * the current source through getPicUrl, so they always act on the page being shown. Each page
 * loads "http" entries through Glide and other entries from disk, then adds pinch zoom and a long
 * press that looks for a QR code. Download asks for write-storage permission first, then either
 * downloads the URL or re-encodes the local file as a JPEG.
 */
package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvanex.zuihuimai.AsyncTask.SaveImageAsync;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ImageUtil;
import com.jalvanex.zuihuimai.utils.QRCodeUtil;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureActivity extends BaseActivityWithTranslucentStatusBar {

    /**
     * Page sources in display order; when null or empty, onCreateView wires neither the pager nor
     * the buttons.
     */
    private ArrayList<String> images = null;

    /**
     * Entry to show first; if it is not in images, the pager stays on index 0.
     */
    private String src;

    /**
     * Replaced in onCreateView by the "title" extra, which is null when the extra was not put.
     */
    private String titleName = "";

    /**
     * Replaced in onCreateView by the "detail" extra, which is null when absent.
     */
    private String detail = "";

    /**
     * Pairs its enter animations with the reverse pair played in finish.
     */
    public static void open(Activity activity, String src, ArrayList<String> images, String titleName, String detail) {
        activity.startActivity(makeIntent(activity, src, images, titleName, detail));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The extra keys here must match the ones read back in onCreateView.
     */
    public static Intent makeIntent(Activity activity, String src, ArrayList<String> images, String titleName, String detail) {
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("src", src);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("title", titleName);
        intent.putExtra("detail", detail);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreateView(Bundle savedInstanceState) {
        setGestureEnable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the main layout down by the status bar height so the top controls are not
            // drawn under the bar.
            findViewById(R.id.rl_main).setPadding(0, CommonTools.getStatusHeight(this), 0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Intent i = getIntent();
        src = i.getStringExtra("src");
        images = i.getStringArrayListExtra("images");
        titleName = i.getStringExtra("title");
        detail = i.getStringExtra("detail");
        // With no images the buttons get no listeners, so they do nothing when tapped.
        if (this.images != null && this.images.size() >= 1) {
            ViewPager vp = (ViewPager) findViewById(R.id.vp_image);
            // The constructor attaches the adapter to the pager and jumps to src; the listeners
            // below capture ia to read the selected page.
            final VPIMageAdapter ia = new VPIMageAdapter(src, vp);
            View cancel = findViewById(R.id.btnBack);
            View download = findViewById(R.id.btnDown);
            View share = findViewById(R.id.btnshare);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    PermissionListener listener = new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            // Read when permission is granted, so it reflects the page shown at
                            // that moment, not at tap time.
                            String url = ia.getPicUrl();
                            // Must match the request code passed to PermissionHelper.request
                            // below.
                            if (requestCode == PermissionHelper.PERMISSION_FILE) {

                                // The "http" prefix also matches "https"; every other string is
                                // treated as a local file path.
                                if (url.startsWith("http")) {
                                    ImageUtil.downImageByUrl(PictureActivity.this, url, new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String success) {
                                            ToastUtils.showShort(success);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            ToastUtils.showShort(error);
                                        }
                                    });
                                } else {
                                    String imgDir = SaveImageAsync.getImgSavePath(PictureActivity.this);
                                    // Named after the current time in milliseconds, so saves made
                                    // in different milliseconds get distinct files.
                                    File file = new File(imgDir, System.currentTimeMillis() + ".jpg");
                                    boolean result = ImageUtils.save(ImageUtils.getBitmap(ia.getPicUrl()), file, Bitmap.CompressFormat.JPEG);
                                    if (result) {
                                        // The media scan runs only after a successful save, so the
                                        // gallery lists only real files.
                                        FileUtils.notifySystemToScan(file);
                                    }
                                    ToastUtils.showShort(result ? "保存成功" : "保存失败");

                                }
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (requestCode == PermissionHelper.PERMISSION_FILE) {
                                // The explanation dialog appears only when the denial is
                                // permanent; an ordinary refusal is silent.
                                if (PermissionHelper.hasAlwaysDeniedPermission(PictureActivity.this, deniedPermissions)) {
                                    CommonTools.getCommonAlertDialogBuilder(PictureActivity.this)
                                            .setTitle(R.string.tip)
                                            .setMessage(R.string.permission_picture_no_tip)
                                            .setPositiveButton(R.string.confirm, null)
                                            .show();
                                }
                            }
                        }
                    };
                    // The request code given here is the one both listener callbacks check before
                    // acting.
                    PermissionHelper.request(PictureActivity.this, PermissionHelper.PERMISSION_FILE, listener,
                            getString(R.string.permission_picture_tip),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shares the source of the selected page, whether it is a URL or a local path.
                    ShareEntity shareEntity = new ShareEntity("分享来自最会买", "", ia.getPicUrl(), true);
                    ShareHelperActivity.open(PictureActivity.this, shareEntity);
                }
            });

        }
    }

    /**
     * Shows the QR dialog; tapping tv_qr closes it and opens the decoded link in
     * WebBrowserActivity.
     */
    private void showQRDialog(final PictureActivity activity, final String result) {
        View view = View.inflate(activity, R.layout.dialog_qr, null);
        final AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(activity)
                .setView(view)
                .create();
        dialog.show();
        view.findViewById(R.id.tv_qr).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                dialog.dismiss();
                WebBrowserActivity.open(activity, result);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_image;
    }

    /**
     * Closing plays zoom_out/push_right_out, the reverse of the animations used in open.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * Serves as both the page source and the page-change listener, so the page index it keeps
     * always matches the page on screen.
     */
    private class VPIMageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private ViewPager vp = null;
        /**
         * Index of the selected page; onPageSelected updates it, and getPicUrl reads it.
         */
        private int page = 0;
        private LayoutInflater infla = getLayoutInflater();

        /**
         * Fixed when the adapter is built; the "n / max" label uses this, while getCount reads the
         * live list size.
         */
        final int max = images.size();

        public VPIMageAdapter() {
        }

        public VPIMageAdapter(String initkey, ViewPager pager) {
            this();
            vp = pager;
            // Keeps two pages on each side of the current one inflated.
            vp.setOffscreenPageLimit(2);
            vp.setAdapter(this);
            // The listener is set before setCurrentItem, so the jump to the first page reaches
            // onPageSelected and updates page.
            vp.setOnPageChangeListener(this);

            // Example: with images [a, b, c] and initkey b, the pager opens at index 1 and the
            // label reads "2 / 3".
            if (images.contains(initkey)) {
                int init = images.indexOf(initkey);
                vp.setCurrentItem(init);
                ((TextView) findViewById(R.id.tvPage)).setText((init + 1) + " / " + max);
            } else {
                ((TextView) findViewById(R.id.tvPage)).setText("1" + " / " + max);
            }
        }

        public String getPicUrl() {
            return images.get(page);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Stores the new index and rewrites the counter; for example, position 0 of 4 shows "1 /
         * 4".
         */
        @Override
        public void onPageSelected(int position) {
            page = position;
            ((TextView) findViewById(R.id.tvPage)).setText((position + 1) + " / " + max);

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public Object instantiateItem(ViewGroup container, int i) {
            View v = infla.inflate(R.layout.dialog_image_item, container, false);
            final ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
            try {
                final String url = images.get(i);
                // Remote branch: padding is cleared and zoom is attached only once Glide delivers
                // the drawable.
                if (url.startsWith("http")) {
                    Glide.with(PictureActivity.this)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(new SimpleTarget<Drawable>() {

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    iv.setPadding(0, 0, 0, 0);
                                    iv.setImageDrawable(resource);

                                    // For a .gif URL, the same URL is loaded straight into the
                                    // ImageView 100 ms later, replacing the drawable set just
                                    // above.
                                    if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
                                        iv.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Glide.with(PictureActivity.this)
                                                        .load(url)
                                                        .into(iv);
                                            }
                                        }, 100);
                                    }

                                    // Adds zoom gestures; a long press reloads the selected page's
                                    // image as a bitmap and tries to decode a QR code from it.
                                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv, PictureActivity.this);
                                    mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {
                                            ImageLoaderUtils.getBitmap(PictureActivity.this, getPicUrl(), new ImageLoaderUtils.OnImageLoadListener() {
                                                @Override
                                                public void onSuccess(Bitmap bitmap) {
                                                    QRCodeUtil.decodeBitmap(bitmap, new QRCodeUtil.DecodeCallback() {
                                                        @Override
                                                        public void onSuccess(Bitmap bitmap, String result) {
                                                            Uri uri = Uri.parse(result);
                                                            // Only http/https QR contents open the dialog; any
                                                            // other decoded text is ignored.
                                                            if (UrlTools.isHttpOrHttpsUri(uri)) {
                                                                showQRDialog(PictureActivity.this, result);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed() {

                                                        }
                                                    });
                                                }
                                            });

                                            // Returning false leaves the long click unconsumed.
                                            return false;
                                        }
                                    });
                                }
                            });
                } else {
                    // Local branch: the file is decoded here and the image is set at once.
                    Bitmap bitmap = ImageUtils.getBitmap(new File(url));
                    Drawable drawable = ImageUtils.bitmap2Drawable(bitmap);
                    iv.setPadding(0, 0, 0, 0);
                    iv.setImageDrawable(drawable);
                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv, PictureActivity.this);
                    mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ImageLoaderUtils.getBitmap(PictureActivity.this, getPicUrl(), new ImageLoaderUtils.OnImageLoadListener() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    QRCodeUtil.decodeBitmap(bitmap, new QRCodeUtil.DecodeCallback() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap, String result) {
                                            Uri uri = Uri.parse(result);
                                            if (UrlTools.isHttpOrHttpsUri(uri)) {
                                                showQRDialog(PictureActivity.this, result);
                                            }
                                        }

                                        @Override
                                        public void onFailed() {

                                        }
                                    });
                                }
                            });

                            return false;
                        }
                    });

                }
            } catch (Exception e) {
                // On any failure the stack trace is printed and the page is still added, showing
                // the unfilled item layout.
                e.printStackTrace();
            }
            container.addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object obj) {
            ((ViewPager) container).removeView((View) obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches them.
            return view == object;
        }

    }

}
