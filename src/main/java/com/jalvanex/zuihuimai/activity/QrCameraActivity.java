/*
 * Runs a QR code scanner screen that starts only after the camera permission is granted, and
 * handles what a camera or gallery scan decodes. The permission success callback inflates the
 * layout, wires the views and the ZXingView delegate, sets mInited and starts scanning. From then
 * on onResume restarts the camera and onPause stops it. Images picked from the gallery are decoded
 * by the same ZXingView, and each decoded string ends in handleDecode. There it is sent to
 * SchemeActivity as a web link, opened as a listed app scheme, rejected, or used as a search
 * keyword that is either returned to the caller or searched directly.
 */
package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.helper.GlideEngine;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class QrCameraActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Opens the scanner with forceReturn false, so a plain-text scan starts a search instead of
     * returning a result.
     */
    public static void open(Activity activity) {
        open(activity, false);
    }

    /**
     * forceReturn travels as an intent extra and is read back in handleDecode when the decoded
     * text contains no "://".
     */
    public static void open(Activity activity, boolean forceReturn) {
        activity.startActivity(makeIntent(activity, forceReturn));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Builds the launch intent without starting it, so a caller can use it with
     * startActivityForResult and read "searchKeyWord" from the result when forceReturn is true.
     */
    public static Intent makeIntent(Activity activity, boolean forceReturn) {
        return new Intent(activity, QrCameraActivity.class)
                .putExtra("forceReturn", forceReturn);
    }

    private Toolbar base_toolbar;

    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate after each decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    private boolean hasSurface;//是否已有 Surface

    private boolean playBeep;//是否播放声音

    /**
     * Set to true by resume() and read by playBeepSoundAndVibrate.
     */
    private boolean vibrate;//是否震动

    /**
     * Stays null until the camera permission is granted and the layout is inflated, which is why
     * onPause checks it for null.
     */
    private ZXingView mZXingView;

    private Handler handler;
    /**
     * Becomes true only after the permission callback has built the views, so onResume never calls
     * resume() on a null mZXingView.
     */
    private boolean mInited;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        //透明化系统栏
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public int getContentViewId() {
        // Returns 0 because the layout is set only inside the camera permission success callback.
        return 0;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // All view setup waits for the permission result, so without the camera grant the layout
        // is never inflated.
        checkPermission();
    }

    // check permission
    private void checkPermission() {
        PermissionHelper.request(this, PermissionHelper.PERMISSION_CAMERA, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // Callbacks for any other request code are ignored.
                        if (requestCode == PermissionHelper.PERMISSION_CAMERA) {
                            setContentView(R.layout.activity_capture);
                            base_toolbar = (Toolbar) findViewById(R.id.base_toolbar);

                            initView();

                            initAppbar(base_toolbar);

                            setActivityTitle("扫一扫");
                            base_toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                            // Tints the back arrow white to match the white toolbar title over the
                            // translucent system bar.
                            Drawable upArrow =  getResources().getDrawable(R.drawable.backward_btn);
                            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                            getSupportActionBar().setHomeAsUpIndicator(upArrow);


                            mZXingView = (ZXingView) findViewById(R.id.mZXingView);
                            mZXingView.setDelegate(QrCameraActivity.this);
                            hasSurface = false;

                            // resume() is called directly here because onResume starts the scanner
                            // only once mInited is true.
                            mInited = true;
                            resume();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == PermissionHelper.PERMISSION_CAMERA) {
                            // When the user chose never to be asked again, a dialog explains this
                            // and its only button closes the screen. Any other denial closes the
                            // screen at once.
                            if (PermissionHelper.hasAlwaysDeniedPermission(QrCameraActivity.this, deniedPermissions)) {
                                AlertDialog alertDialog = CommonTools.getCommonAlertDialogBuilder(QrCameraActivity.this)
                                        .setTitle(R.string.tip).setMessage(R.string.permission_camera_no_tip).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                QrCameraActivity.this.finish();
                                            }
                                        }).create();
                                // The dialog cannot be dismissed by touching outside it or by
                                // back, so confirm is the only way out and the activity is always
                                // finished.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                QrCameraActivity.this.finish();
                            }
                        }
                    }
                }, getString(R.string.permission_capture_tip),
                Manifest.permission.CAMERA);

    }


    /**
     * Relies on findViewById, so it must run only after setContentView in the permission callback.
     */
    protected void initView() {
        View btn_flash = findViewById(R.id.btn_flash);
        final TextView tv_flash = (TextView) findViewById(R.id.tv_flash);
        final ImageView iv_flash = (ImageView) findViewById(R.id.iv_flash);

        View btn_photo = findViewById(R.id.btn_photo);


        btn_flash.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // The label text is the only record of flashlight state. "打开闪光灯" means the light
                // is off, so the light turns on and the label and icon swap. Any other label turns
                // it off.
                if ("打开闪光灯".contentEquals(tv_flash.getText())) {
                    mZXingView.openFlashlight();
                    tv_flash.setText("关闭闪光灯");
                    iv_flash.setImageResource(R.drawable.ic_open);
                } else {
                    mZXingView.closeFlashlight();
                    tv_flash.setText("打开闪光灯");
                    iv_flash.setImageResource(R.drawable.ic_close);
                }
            }
        });

        btn_photo.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Storage permission is requested only when the gallery button is pressed, not
                // when the screen opens.
                PermissionHelper.request(mActivity, PermissionHelper.PERMISSION_FILE, new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                if (requestCode == PermissionHelper.PERMISSION_FILE) {
                                    // Opens a single-choice image picker that also offers the
                                    // camera, with cropping and compression disabled. The chosen
                                    // image comes back in onActivityResult under
                                    // PictureConfig.CHOOSE_REQUEST.
                                    PictureSelector.create(QrCameraActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .loadImageEngine(GlideEngine.createGlideEngine())
                                            .maxSelectNum(1)  //最大图片选择数量
                                            .minSelectNum(1)  //最小选择数量
                                            .imageSpanCount(4) //每行显示个数
                                            .isNotPreviewDownload(false)
                                            .queryMaxFileSize(10)//查询文件大小上限
                                            .isSingleDirectReturn(true)
                                            .selectionMode(PictureConfig.SINGLE) // 单选
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(false)// 是否可预览视频
                                            .enablePreviewAudio(false)// 是否可播放音频
                                            .isCamera(true)// 是否显示拍照按钮
                                            .imageFormat(".jpeg")// 拍照保存图片格式后缀
                                            .isZoomAnim(true)// 图片选择缩放动画
                                            .enableCrop(false) //是否裁剪
                                            .compress(false) // 是否压缩
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .hideBottomControls(false) //是否隐藏uCrop工具栏
                                            .isGif(false)// 是否显示gif图片
                                            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                            .circleDimmedLayer(false)// 是否圆形裁剪
                                            .showCropFrame(false) //是否显示裁剪矩形边框
                                            .showCropGrid(false) //是否显示裁剪矩形网格
                                            .openClickSound(false) //是否开启点击声音
                                            .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验
                                            .cutOutQuality(90)// 裁剪输出质量
                                            .minimumCompressSize(100) // 小于100kb的图片不压缩
                                            .synOrAsy(true) //同步true或异步false 压缩
                                            .rotateEnabled(true)//裁剪是否可旋转图片
                                            .scaleEnabled(true)//裁剪是否可放大缩小图片
                                            .isDragFrame(false)//是否可拖动裁剪框
                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == PermissionHelper.PERMISSION_FILE) {
                                    // On a permanent denial only an information dialog is shown
                                    // and scanning goes on. Other denials do nothing.
                                    if (PermissionHelper.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                                        CommonTools.getCommonAlertDialogBuilder(mActivity)
                                                .setTitle(R.string.tip).setMessage(R.string.permission_picture_no_tip).setPositiveButton(R.string.confirm, null).show();
                                    }
                                }
                            }
                        }, getString(R.string.permission_picture_tip),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the permission is granted mZXingView is still null, so scanning restarts only
        // after initialization.
        if (mInited) {
            resume();
        }
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
    }

    /**
     * Restarts the camera and recognition, and recomputes the beep and vibrate flags each time the
     * screen comes back.
     */
    private void resume() {
        initScan();
        //播放提示音
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Beep stays on only in normal ringer mode, so silent or vibrate mode turns it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;//震动
    }


    private void initScan() {
        // The camera must be started before startSpotAndShowRect can recognise frames.
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }


    // 相册选图结果
    @Override
    protected void onActivityResult(int requeseCode, int resultCode, Intent intentResult) {
        super.onActivityResult(requeseCode, resultCode, intentResult);
        // Cancelled picks and request codes other than CHOOSE_REQUEST are ignored.
        if (resultCode == RESULT_OK) {
            switch (requeseCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intentResult);
                    // An empty selection skips decoding, and the scanner stays open.
                    if (selectList.size() > 0) {
                        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
                        String path = "";
                        // On Android 10 (Q) and later the picker's Android-Q path is used. On
                        // older versions its plain path is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            path = selectList.get(0).getAndroidQToPath();
                        } else {
                            path = selectList.get(0).getPath();
                        }

                        // The decoded text is reported through the delegate, so gallery images
                        // reach handleDecode just like camera scans.
                        mZXingView.decodeQRCode(path);
                    }
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        // Can be null if the screen pauses before the permission was granted. Stopping the camera
        // releases it while the activity is in the background.
        if (mZXingView != null) {
            mZXingView.stopCamera();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 扫描成功
     *
     */
    public void handleDecode(String rawResult, Bitmap barcode) {
        handler = null;
        playBeepSoundAndVibrate();
        // A null or empty result shows the scan-failed toast, and the final finish() then closes
        // the screen.
        if (TextUtils.isEmpty(rawResult)) {
            Toast.makeText(QrCameraActivity.this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Trimming comes first so that surrounding whitespace does not defeat the startsWith
            // and contains checks below.
            rawResult = rawResult.trim();
            // for test: the test-mode prefix is dropped and the rest goes through the same checks
            if (rawResult.startsWith("admin://test.mode/")) {
                rawResult = rawResult.replace("admin://test.mode/", "");
            }
            // Web-format strings are checked before the scheme list, so a string UrlTools accepts
            // as a web URI goes to SchemeActivity.analyze and never reaches the list. What counts
            // as web format is decided by UrlTools.
            if (UrlTools.checkIfStringIsWebUriFormat(rawResult)) {
                SchemeActivity.analyze(QrCameraActivity.this, rawResult, true);
            } else if (rawResult.contains("://")){
                // 支持内部定义scheme
                if (rawResult.startsWith("zuihuimai://")
                        || rawResult.startsWith("lapin://")
                        || rawResult.startsWith("lapinm://")
                        || rawResult.startsWith("lapinapp://")

                        || rawResult.startsWith("ithome://")
                        || rawResult.startsWith("yunrili://")
                        || rawResult.startsWith("pinduoduo://")
                        || rawResult.startsWith("ed2k://")
                        || rawResult.startsWith("vipshop://")
                        || rawResult.startsWith("suning://")
                        || rawResult.startsWith("openapp.jdmobile://")
                        || rawResult.startsWith("jdmobile://")
                        || rawResult.startsWith("thunder://")
                ) {
                    // for test
                    rawResult = rawResult.replace("admin://test.mode/", "");
                    // Opens the URI in whatever app handles it, in a new task. If no app can
                    // handle it, the exception is printed and the screen still closes.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawResult));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(QrCameraActivity.this, "二维码内容含非法字符或无法识别", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Text without "://" is treated as a search keyword. With forceReturn, the
                // activity's own launch intent carries it back as "searchKeyWord" with RESULT_OK.
                Intent intent = getIntent();
                if (intent.getBooleanExtra("forceReturn", false)) {
                    intent.putExtra("searchKeyWord", rawResult);
                    setResult(RESULT_OK, intent);
                } else {
                    // Without forceReturn, a search starts directly from the scanner with the
                    // decoded text, passing 0 as the third argument.
                    SearchActivity.doSearch(QrCameraActivity.this, rawResult, 0);
                }
                finish();
            }
        }
        // Every branch ends by closing the scanner, including the failure toast and refused
        // schemes, so each launch handles exactly one scan.
        finish();
    }

    /**
     * Vibrates for VIBRATE_DURATION whenever vibrate is set, which resume() always does.
     */
    private void playBeepSoundAndVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Both camera and gallery decodes arrive here with only the text, so the bitmap argument
        // is null.
        handleDecode(result, null);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * Adds or removes one warning line at the end of the scan box tip, so the base tip text is
     * kept.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip="\n"+"环境过暗，请打开闪光灯";
        if (isDark) {
            // Repeated "dark" callbacks are ignored once the warning is already present, so it is
            // never appended twice.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the warning and drops everything from it on. For example,
                // "请扫码\n环境过暗，请打开闪光灯" becomes "请扫码".
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }
}
