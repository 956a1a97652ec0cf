/*
 * Wraps the Umeng social SDK for this app. It sends a share to one platform, shows a grid dialog
 * of share targets, and runs third-party and Taobao login flows that end in the app's own account
 * login. Every share goes through the seven-argument postShare. That method picks the payload
 * shape from which of url, title, image and text are present. Its listener shows a toast, fires
 * the pending one-shot OnShareResultCallback and may finish the calling activity. The singleton
 * instance holds the dialog, its item list and that callback, so concurrent shares share this
 * state.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.zuihuimai.AsyncTask.AccountBindCheck;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.ShareHelperActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UmengShareHelper {

    //分享类型 单品
    public static final int SHARE_TYPE_PRODUCT = 1;
    //分享类型 app
    public static final int SHARE_TYPE_APP = 2;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile UmengShareHelper INSTANCE = null;
    /**
     * One-shot listener set by handleSchemeShare. The share listener in postShare calls it once,
     * on success, error or cancel, and then sets it to null.
     */
    private OnShareResultCallback onShareResultCallback;

    /**
     * Rebuilt by each setUpShareDialog call. share() reads it right after building it.
     */
    private Dialog mShareDialog;
    /**
     * Mixes SHARE_MEDIA values with the Integer constants SHARE_TYPE_PRODUCT and SHARE_TYPE_APP.
     * Grid position indexes into it in both the adapter and the click handler.
     */
    private List<Object> mList;
    /**
     * Process-wide, and stays APP until sharePicture or shareLink sets it to PRODUCT. No method
     * here sets it back, apart from the public setter.
     */
    private static int lastShareType = SHARE_TYPE_APP;

    public static int getLastShareType() {
        return lastShareType;
    }

    public static void setLastShareType(int lastShareType) {
        UmengShareHelper.lastShareType = lastShareType;
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static UmengShareHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (UmengShareHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UmengShareHelper();
                }
            }
        }
        return INSTANCE;
    }



    /**
     * Passes the text in the title slot with an empty url. postShare therefore takes its
     * title-only branch: the text is sent as plain text, alongside an image built from an empty
     * string.
     */
    public void postShareText(Activity activity, @NonNull SHARE_MEDIA media, String text) {
        postShare(activity, media, "", new UMImage(activity, ""), "", text);
    }

    /**
     * Url and title are empty, so postShare takes its image branch, and the text goes under the
     * image only if it is non-empty.
     */
    public void postShareImage(Activity activity, @NonNull SHARE_MEDIA media, UMImage image, String text) {
        postShare(activity, media, text, image, "", "");
    }

    /**
     * Marks the last share as a product share before sending the bitmap as a bare image.
     */
    public void sharePicture(Activity activity, SHARE_MEDIA media, @NonNull Bitmap bitmap) {
        lastShareType = UmengShareHelper.SHARE_TYPE_PRODUCT;
        postShare(activity, media, "", new UMImage(activity, bitmap), "", "");
    }


    /**
     * When both url and title are non-empty, this produces a web-card share with the image as
     * thumbnail.
     */
    public void shareLink(Activity activity, SHARE_MEDIA media, @NonNull String text, @NonNull UMImage image, @NonNull String url, String title) {
        lastShareType = UmengShareHelper.SHARE_TYPE_PRODUCT;
        postShare(activity, media, text, image, url, title);
    }

    /**
     * Defaults isFinishPage to true, so the calling activity is finished once the share succeeds,
     * fails or is cancelled.
     */
    public void postShare(Activity activity, @NonNull SHARE_MEDIA media, @NonNull String text, UMImage image, @NonNull String url, String title) {
        postShare(activity, media, text, image, url, title, true);
    }

    public void postShare(final Activity activity, @NonNull SHARE_MEDIA media, @NonNull String text,
                          UMImage image,
                          @NonNull String url, String title, final boolean isFinishPage) {
        // Branches are checked in priority order. For example, url "u" with title "t" gives a web
        // card; empty url with title "t" gives text "t" plus the image; both empty with an image
        // gives the image plus text if any. With all of them empty nothing is attached, and
        // share() is still called.
        ShareAction shareAction = new ShareAction(activity);
        //最优判断逻辑
        //有链接 有标题
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            UMWeb umWeb = new UMWeb(url);
            if (image != null) {
                // A null image just gives a web card with no thumbnail.
                umWeb.setThumb(image);
            }
            umWeb.setTitle(title);
            umWeb.setDescription(text);
            shareAction.withMedia(umWeb);
        }
        //有标题
        else if (!TextUtils.isEmpty(title)) {
            // The text argument is not used in this branch; only the title is sent as text.
            shareAction.withText(title);
            if (image != null) {
                shareAction.withMedia(image);
            }
        }
        //只有图片
        else if (image != null) {
            shareAction.withMedia(image);
            //有文字则在底下添加文字
            if (!TextUtils.isEmpty(text))
                shareAction.withText(text);
        }

        // The listener captures activity and isFinishPage. It reads onShareResultCallback from the
        // singleton when the result arrives, not when the share starts.
        shareAction.setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtil.e("TAG", "UmengShare—— onStart" + share_media);

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                LogUtil.e("TAG", "UmengShare—— onResult" + share_media);
                ToastUtils.showShort("分享成功");
                if(onShareResultCallback != null) {
                    onShareResultCallback.onResult(true, "分享成功", share_media);
                    // Cleared so a later result from another share cannot fire the same callback a
                    // second time.
                    onShareResultCallback = null;
                }
                if (isFinishPage) {
                    activity.finish();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtil.e("TAG", "UmengShare—— onError" + share_media);
                if (throwable != null)
                    throwable.printStackTrace();
                // A null throwable gives an empty string, which falls through to the generic
                // failure message below.
                String errorMsg = (throwable != null ? throwable.toString() : "");
                String resultMsg = "没有安装应用";
                // Three outcomes. If the error text holds the not-installed phrase, that phrase is
                // the message. If it holds the platform-unsupported phrase, the message is the
                // failure prefix plus everything from the last occurrence of that phrase.
                // Otherwise it is the generic failure message.
                if (!errorMsg.contains("没有安装应用")) {
                    if (errorMsg.contains("该平台不支持")) {
                        resultMsg = "分享失败：" + errorMsg.substring(errorMsg.lastIndexOf("该平台不支持"));
                    } else {
                        resultMsg =  "分享失败";
                    }
                }
                ToastUtils.showShort(resultMsg);
                if(onShareResultCallback != null) {
                    onShareResultCallback.onResult(false, resultMsg, share_media);
                    onShareResultCallback = null;
                }
                if (isFinishPage) {
                    activity.finish();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                LogUtil.e("TAG", "UmengShare—— onCancel" + share_media);
                ToastUtils.showShort("您取消了分享");
                if(onShareResultCallback != null) {
                    onShareResultCallback.onResult(false, "您取消了分享", share_media);
                    onShareResultCallback = null;
                }
                if (isFinishPage) {
                    activity.finish();
                }
            }
        });
        shareAction.share();
    }

    /**
     * 设置分享Dialog
     *
     * @param activity
     */
    private void setUpShareDialog(final Activity activity) {
        // A fresh Dialog and item list are built on every call, so each share() shows a new
        // dialog.
        mShareDialog = new Dialog(activity, R.style.ShareDialog);
        mShareDialog.setContentView(R.layout.dialog_share);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mList = new ArrayList<>();
        mList.add(SHARE_MEDIA.WEIXIN);
        mList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        mList.add(SHARE_MEDIA.SINA);
        mList.add(SHARE_MEDIA.QQ);
        mList.add(SHARE_MEDIA.QZONE);
        mList.add(SHARE_MEDIA.SMS);
        mList.add(SHARE_MEDIA.EMAIL);
        // These two Integer items are told apart from the platforms by instanceof in getView and
        // in the click handler.
        mList.add(SHARE_TYPE_PRODUCT);
        mList.add(SHARE_TYPE_APP);
        GridView gridView = (GridView) mShareDialog.findViewById(R.id.gv_slidingbtn);
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row view when the grid supplies one, and inflates a new one
                // only the first time.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.dialog_share_item, parent, false);
                }
                // An item that matches no case keeps resId 0 and an empty name, so its row shows
                // no icon and no label.
                int resId = 0;
                String name = "";
                Object item = mList.get(position);
                if (item instanceof SHARE_MEDIA) {
                    // Matches on the enum's toString, so these strings must equal the SHARE_MEDIA
                    // constant names.
                    switch (((SHARE_MEDIA) item).toString()) {
                        case "WEIXIN":
                            resId = R.drawable.share_weixin;
                            name = "微信";
                            break;
                        case "WEIXIN_CIRCLE":
                            resId = R.drawable.share_weixincircle;
                            name = "朋友圈";
                            break;
                        case "SINA":
                            resId = R.drawable.share_weibo;
                            name = "微博";
                            break;
                        case "QQ":
                            // The same QQ item is labelled as TIM when CommonTools.useTIMOnly says
                            // so; the share target stays SHARE_MEDIA.QQ.
                            if (CommonTools.useTIMOnly(activity)) {
                                resId = R.drawable.share_tim;
                                name = "TIM好友";
                            } else {
                                resId = R.drawable.share_qq;
                                name = "QQ好友";
                            }
                            break;
                        case "QZONE":
                            resId = R.drawable.share_qzone;
                            name = "QQ空间";
                            break;
                        case "SMS":
                            resId = R.drawable.share_sms;
                            name = "短信";
                            break;
                        case "EMAIL":
                            resId = R.drawable.share_email;
                            name = "邮件";
                            break;
                    }
                }
                if (item instanceof Integer) {
                    switch ((int) item) {
                        case SHARE_TYPE_PRODUCT:
                            resId = R.drawable.share_copy;
                            name = "复制链接";
                            break;
                        case SHARE_TYPE_APP:
                            resId = R.drawable.share_system;
                            name = "系统分享";
                            break;
                    }
                }
                ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(resId);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);

                return convertView;
            }
        });
    }

    private void share(final Activity activity, @NonNull final String content, final UMImage image,
                       @NonNull final String shareurl, final String sharetitle) {

        // Must run first, because the click listener below reads mShareDialog and mList, and both
        // are replaced by this call.
        setUpShareDialog(activity);
        GridView gridView = (GridView) mShareDialog.findViewById(R.id.gv_slidingbtn);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mList.get(position);
                if (item instanceof SHARE_MEDIA) {
                    SHARE_MEDIA media = (SHARE_MEDIA) item;
                    // Goes through the six-argument postShare, so the activity is finished after
                    // the share result.
                    postShare(activity, media, content, image, shareurl, sharetitle);
                } else if (item instanceof Integer) {
                    switch ((int) item) {
                        case SHARE_TYPE_PRODUCT:
                            // The copy entry puts the share url on the clipboard; content and
                            // image are ignored.
                            CommonTools.copyToClipboard(activity, shareurl);
                            Toast.makeText(activity, "已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                            break;
                        case SHARE_TYPE_APP:
                            // The system entry sends only the content text as text/plain through
                            // the platform chooser.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                            shareIntent.setType("text/plain");
                            activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
                            break;
                    }
                }
                // Runs after every tap, including taps on items that match no case, so the dialog
                // always closes.
                mShareDialog.dismiss();
            }
        });
        mShareDialog.show();
    }

    /**
     * Builds a share from loose web parameters in three cases: a link present, an image only, or
     * neither. Each case calls a different entry point on the singleton.
     */
    public void handleJsShare(Activity activity, SHARE_MEDIA media, String link, String sharetitle, String shareImg, String sharetext) {

        if (!TextUtils.isEmpty(link) || !TextUtils.isEmpty(shareImg)) {

            if (!TextUtils.isEmpty(link)) {
                // Falls back to the bundled share icon when there is a link but no image url, so
                // the web card always has a thumbnail.
                UMImage umImage = !TextUtils.isEmpty(shareImg)
                        ? new UMImage(activity, shareImg)
                        : new UMImage(activity,R.drawable.icon_share);
                // Fallback chain: the title becomes the link if empty, and the text becomes the
                // title if empty. Link "L" with no title or text therefore sends title "L" and
                // description "L", and this takes the web-card branch of postShare.
                String title = TextUtils.isEmpty(sharetitle) ?
                        (link) :
                        (sharetitle);
                String text = TextUtils.isEmpty(sharetext) ? title : sharetext;
                UmengShareHelper.getInstance().postShare(activity, media, text, umImage, link, title);
            } else {
                // Image only: title and text are joined by a newline when both are present. Title
                // "A" with text "B" gives "A\nB"; only "B" gives "B"; neither gives "".
                UMImage umImage = new UMImage(activity, shareImg);
                String text = "";
                if (!TextUtils.isEmpty(sharetitle)) {
                    text += sharetitle;
                }
                if (!TextUtils.isEmpty(sharetext)) {
                    if (!TextUtils.isEmpty(text))
                        text += "\n";
                    text += sharetext;
                }
                UmengShareHelper.getInstance().postShareImage(activity, media, umImage, text);
            }
        } else {
            // Neither link nor image: the same joining rule applies, and the result is sent
            // through postShareText.
            String text = "";
            if (!TextUtils.isEmpty(sharetitle)) {
                text += sharetitle;
            }
            if (!TextUtils.isEmpty(sharetext)) {
                if (!TextUtils.isEmpty(text))
                    text += "\n";
                text += sharetext;
            }
            UmengShareHelper.getInstance().postShareText(activity, media, text);
        }
    }


    /**
     * Opens the share dialog for a bitmap with empty content, url and title, so a platform pick
     * follows postShare's image-only branch.
     */
    public void share(final Activity activity, @NonNull Bitmap bitmap) {
        share(activity, "", new UMImage(activity, bitmap), "", "");
    }


    /**
     * 调用友盟第三方登录，再结合账号绑定情况完成登录流程
     *
     * @param context 上下文
     */
    public static void thirdLogin(final Activity context, final SHARE_MEDIA platform) {

        // The progress dialog stays cancelable by default here, unlike in thirdTaobaoLogin.
        final ProgressDialog progressDialog = CommonTools.getCommonProgressDialog(context);
        progressDialog.setMessage("登录中…");
        progressDialog.show();

        UMShareAPI.get(context).getPlatformInfo(context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Only the key set of the returned profile map is logged, not its values.
                LogUtil.e("TAG", "OpenInfo: " + (map != null ? map.keySet() : null));
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Element 1 must be non-empty for the flow to continue. The same array is then
                // passed to the bind check as its input.
                final String[] platformParams = UserInfoActivityNew.getPlatformParams(map, platform);

                if (TextUtils.isEmpty(platformParams[1])) {
                    Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                AccountBindCheck.BindCheckListener hasBindListener = new AccountBindCheck.BindCheckListener() {
                    @Override
                    public void noBind(String[] data) {

                        // Not yet bound: the user is sent to the bind screen, and login proceeds
                        // with the account name and password it returns in data[0] and data[1].
                        UserInfoActivityNew.goToBindAccount(context, data, new BaseNetLoadCallback<String[], String>() {
                            @Override
                            public void onSuccess(String[] data) {
                                //登录
                                doLogin(context, data[0], data[1], progressDialog);
                            }

                            @Override
                            public void onError(String data) {
                                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void hasBind(String userName, String password) {
                        //登录
                        doLogin(context, userName, password, progressDialog);
                    }
                };

                // Runs on the shared thread pool rather than the default serial executor, so it
                // does not wait behind other AsyncTasks.
                new AccountBindCheck(hasBindListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, platformParams);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String errorMsg = throwable != null ? throwable.toString() : "";

                // Only the not-installed error gets a toast. Other errors just close the progress
                // dialog.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("没有安装应用")) {
                    Toast.makeText(context, "没有安装应用~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    public static void thirdTaobaoLogin(final Activity activity) {
        // Made non-cancelable while the Taobao login and bind check run. doLogin makes it
        // cancelable again.
        final ProgressDialog progressDialog = CommonTools.getCommonProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("登录中…");
        progressDialog.show();


        TaobaoLoginManager.getINSTANCE().login(true, activity, new TaobaoLoginManager.LoginListener() {
            @Override
            public void onSuccess() {
                // On success only the dialog is closed here. Whether login continues depends on
                // onBindCheckResult.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onBindCheckResult(boolean hasBind, final String[] data) {
                // Bound accounts log in straight away with data[0] and data[1]; unbound ones go
                // through the bind screen first.
                if (!hasBind) {
                    UserInfoActivityNew.goToBindAccount(activity, data, new BaseNetLoadCallback<String[], String>() {
                        @Override
                        public void onSuccess(String[] data) {
                            //登录
                            doLogin(activity, data[0], data[1], progressDialog);
                        }

                        @Override
                        public void onError(String data) {
                            Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    //登录
                    doLogin(activity, data[0], data[1], progressDialog);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                Toast.makeText(activity, "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Leaves the progress dialog open but lets the user cancel it, then hands the credentials to
     * UserManager. The context argument is not used.
     */
    private static void doLogin(Activity context, String userName, String password, ProgressDialog progressDialog) {
        progressDialog.setCancelable(true);
        UserManager.getInstance().login(userName, password);
    }

    /**
     * Passes a null media list, which always leads to the full share screen in the overload below.
     */
    public void handleSchemeShare(Context context, String title, String desc, String url, String imgUrl, OnShareResultCallback callback) {
        handleSchemeShare(context, title, desc, url, imgUrl, null, callback);
    }

    /**
     * @param onShareResultCallback 回调
     */
    public void handleSchemeShare(Context context, String title, String desc, String url, String imgUrl, ArrayList<String> medias, OnShareResultCallback onShareResultCallback) {

        // Stored before branching, so the next share result delivered through postShare's listener
        // reports to this callback, whichever path starts that share.
        this.onShareResultCallback = onShareResultCallback;
        boolean showShareDialog = true;
        // Only a list of exactly one media skips the share screen. A null list, an empty list, or
        // two or more entries all open ShareHelperActivity.
        if (medias != null && medias.size() == 1) {
            SHARE_MEDIA thisMedia = getPlatformFromMedia(medias.get(0));
            // Set before the null check, so a single unrecognised media name does nothing at all:
            // no dialog and no share.
            showShareDialog = false;
            if (thisMedia != null) {
                if (thisMedia == SHARE_MEDIA.MORE) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The title is preferred over desc, and the url is appended on a new line.
                    // Title "T" with url "U" sends "T\nU".
                    String text = TextUtils.isEmpty(title) ? desc : title;
                    if (!TextUtils.isEmpty(url)) {
                        text = text + "\n" + url;
                    }
                    if(!TextUtils.isEmpty(text)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.setType("text/plain");
                    }
                    // Not routed through postShare, so the stored callback is not called here and
                    // stays pending.
                    context.startActivity(Intent.createChooser(shareIntent, "分享到"));
                } else {
                    // The context must be an Activity on this path and on the dialog path, because
                    // it is cast without a check.
                    handleJsShare((Activity) context, thisMedia, url, title, imgUrl, desc);
                }

            }
        }
        if(showShareDialog) {
            // The JS flag and the media list travel with the entity, so the share screen can use
            // them.
            ShareEntity shareEntity = new ShareEntity(title, desc, url, imgUrl);
            shareEntity.setMediaList(medias).
                    setShareForJS(true);
            ShareHelperActivity.open((Activity) context, shareEntity);
        }
    }

    /**
     * Maps the lowercase scheme names to SHARE_MEDIA, and "others" to MORE for the system chooser.
     * Matching is case-sensitive; empty, null or unknown names return null.
     */
    public SHARE_MEDIA getPlatformFromMedia(String media) {
        SHARE_MEDIA thisMedia = null;
        if(TextUtils.isEmpty(media)) {
            return null;
        }
        switch (media) {
            case "weixin":
                thisMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "wxcircle":
                thisMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "qq":
                thisMedia = SHARE_MEDIA.QQ;
                break;
            case "qqzone":
                thisMedia = SHARE_MEDIA.QZONE;
                break;
            case "weibo":
                thisMedia = SHARE_MEDIA.SINA;
                break;
            case "message":
                thisMedia = SHARE_MEDIA.SMS;
                break;
            case "email":
                thisMedia = SHARE_MEDIA.EMAIL;
                break;
            case "others":
                thisMedia = SHARE_MEDIA.MORE;
                break;
        }
        return thisMedia;
    }

    /**
     * Pairs a Umeng image with its source url and a flag set through the chainable setter, which
     * returns the same object.
     */
    public static class Image {
        UMImage image;
        String url;
        boolean needSaveForTim;

        public Image(UMImage image, String url) {
            this.image = image;
            this.url = url;
        }

        public Image setNeedSaveForTim(boolean needSaveForTim) {
            this.needSaveForTim = needSaveForTim;
            return this;
        }
    }

    /**
     * success is true only for onResult. resultMsg is the same text shown in the toast, and
     * share_media is the platform reported by the SDK.
     */
    public interface OnShareResultCallback {
        void onResult(boolean success, String resultMsg, SHARE_MEDIA share_media);
    }

    /**
     * Returns the pending callback, or null once any share result has been delivered or none was
     * set.
     */
    public OnShareResultCallback getOnCallback() {
        return onShareResultCallback;
    }

}
