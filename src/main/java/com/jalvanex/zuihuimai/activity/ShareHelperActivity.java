/*
 * Shows a share sheet for a ShareEntity passed in the intent. The user can send it to a platform
 * as a link, text or image, copy it to the clipboard, hand it to the system chooser, or save a
 * rendered picture card to the gallery. initData reads the entity and builds mList, a mixed list
 * of SHARE_MEDIA constants and the integer codes 1 (copy link) and 2 (system share). initView
 * binds that list to the grid, fills the picture card from a comment and/or LapinItem, and routes
 * each click by the item's runtime type and by mIsPicture, which the link/picture toggle can flip
 * after start. onWindowFocusChanged sizes the bottom spacer and draws a QR code once layout is
 * measured, and the back path animates the panel out before finishing.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvanex.zuihuimai.AsyncTask.SaveImageAsync;
import com.jalvanex.zuihuimai.Interface.BaseLoadCallback;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ReferencePassEntity;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.manager.CommentImgHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UmengShareHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ImageKt;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ImageSpanAlignCenter;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用分享代码
 * 可分享评论、链接、图片
 */
public class ShareHelperActivity extends BaseActivity {
    /**
     * Copied once from ShareEntity.isPicture() and never changed afterwards; it decides whether
     * the picture toggle button and ll_info are shown, unlike mIsPicture which the toggle
     * rewrites.
     */
    private boolean mCanShareImg;
    /**
     * Invite mode shows ll_share instead of ll_info, makes the backgrounds transparent, makes the
     * saved picture a snapshot of ll_share rather than ll_content, and lets getIconUrl() replace
     * the link thumbnail.
     */
    private boolean isInvite;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_info)
    LinearLayout ll_info;

    @BindView(R.id.share_ll_picture)
    RelativeLayout share_ll_picture;
    @BindView(R.id.iv_picture)
    ImageView iv_picture;

    @BindView(R.id.share_gv_list)
    GridView mShareGVList;
    @BindView(R.id.share_tv_btn_link)
    TextView mShareTVBtnLink;
    @BindView(R.id.share_tv_btn_picture)
    TextView mShareTVBtnPicture;

    @BindView(R.id.share_sv_main)
    NestedScrollView mScrollView;

    private CommentFloorEntity mCommentEntity;
    private ShareEntity mShareEntity;
    /**
     * Platform names from the entity; when null or empty, initData falls back to the full default
     * target list.
     */
    private List<String> mMediaList;
    /**
     * Grid items are either SHARE_MEDIA constants or the Integers 1 and 2; the adapter and the
     * click listener both dispatch on runtime type, so any other value gives a blank cell and a
     * click that does nothing.
     */
    private List<Object> mList;
    private boolean mIsComment = false;
    /**
     * Selects the image path or the link path on platform clicks; set in initData from the entity,
     * then overwritten by onBtnClick.
     */
    private boolean mIsPicture;
    /**
     * Read from the "avatar" extra only when the shared item is a comment; it may stay null, in
     * which case the avatar view keeps its layout default.
     */
    private Bitmap mAvatar;


    /**
     * Spacer whose height is set to the function panel's measured height plus 5 pixels in
     * onWindowFocusChanged.
     */
    @BindView(R.id.v_share_bottom)
    View v_share_bottom;

    /**
     * Passes a null avatar, so initCommentImg leaves the avatar image untouched.
     */
    public static void open(Activity activity, ShareEntity shareEntity) {
        open(activity, shareEntity, null);
    }

    /**
     * The extra keys "ShareEntity" and "avatar" must match the keys initData reads; the fade pair
     * replaces the default open transition.
     */
    public static void open(Activity activity, ShareEntity shareEntity, Bitmap bm) {
        Intent intent = new Intent(activity, ShareHelperActivity.class);
        intent.putExtra("ShareEntity", shareEntity);
        intent.putExtra("avatar", bm);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_share_helper;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the status bar translucent, which is why initView later pads the picture card by
        // the status bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Tints the scroll view's overscroll glow with the current theme's primary color.
        EdgeChanger.setEdgeGlowColor(mScrollView, ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initData();
        // initData has already shown a toast and called finish() when the entity is missing;
        // returning here keeps initView from dereferencing a null entity.
        if (mShareEntity == null) return;

        initView();
    }

    private void initData() {
        mShareEntity = (ShareEntity) getIntent().getSerializableExtra("ShareEntity");
        if (mShareEntity == null) {
            Toast.makeText(this, "出错了 无数据！请返回重试", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Cached separately so initView can read it without going back to the entity.
        mCanShareImg = mShareEntity.isPicture();
        isInvite = mShareEntity.isInvite();
        mMediaList = mShareEntity.getMediaList();
        //通过mMediaList来筛选显示的分享平台 ，为null或空则显示所有（最下方添加复制链接和系统分享按钮）
        mList = new ArrayList<>();
        // Default order is seven platforms followed by copy link (1) and system share (2), giving
        // nine cells.
        if (mMediaList == null || mMediaList.isEmpty()) {
            mList.add(SHARE_MEDIA.WEIXIN);
            mList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            mList.add(SHARE_MEDIA.SINA);
            mList.add(SHARE_MEDIA.QQ);
            mList.add(SHARE_MEDIA.QZONE);
            mList.add(SHARE_MEDIA.SMS);
            mList.add(SHARE_MEDIA.EMAIL);
            mList.add(1); //复制链接
            mList.add(2); //系统分享
        } else {
            for (int i = 0; i < mMediaList.size(); i++) {
                // Each configured name is mapped to a platform; MORE is stored as code 2 so it
                // appears as the system share cell. Other results are added unchanged, and
                // repeated names give repeated cells.
                SHARE_MEDIA media = UmengShareHelper.getInstance().getPlatformFromMedia(mMediaList.get(i));
                if (media == SHARE_MEDIA.MORE) {
                    mList.add(2);
                } else
                    mList.add(media);
            }
        }

        // A comment share carries the comment as its item and the commenter's avatar in the intent.
        if (mShareEntity.getItem() instanceof CommentFloorEntity) {
            mIsComment = true;
            mCommentEntity = (CommentFloorEntity) mShareEntity.getItem();
            mAvatar = getIntent().getParcelableExtra("avatar");
        }
        if ((mShareEntity.isPicture() || !TextUtils.isEmpty(mShareEntity.getPicUrl())) && TextUtils.isEmpty(mShareEntity.getTargetUrl())) {
            //图片分享
            mIsPicture = true;
        } else {
            //链接分享
            mIsPicture = false;
        }
    }

    private void initView() {
        // Needed because onPreCreate made the status bar translucent, so the card would otherwise
        // start under it from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            share_ll_picture.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        mShareTVBtnPicture.setVisibility(mCanShareImg ? View.VISIBLE : View.GONE);
        // When picture sharing is possible, the info area is shown and ll_share is hidden; invite
        // mode below reverses this.
        if (mCanShareImg) {
            ll_info.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
        }

        // The picture card shows the comment (if any) and the product it belongs to.
        if (mIsComment) {
            initCommentImg();
        }
        // Prefers the item itself when it is a LapinItem, otherwise falls back to getLapinItem(),
        // so a comment share can still show the product it belongs to.
        LapinItem lapinItem = mShareEntity.getItem() instanceof LapinItem ? (LapinItem) mShareEntity.getItem() : mShareEntity.getLapinItem();
        if (lapinItem != null) {
            initLapinImg(lapinItem);
        }

        // Runs after the mCanShareImg block, so invite mode always wins the ll_info/ll_share
        // visibility.
        if (isInvite) {
            ll_info.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            //背景设为透明
            ll_content.setBackgroundColor(getResources().getColor(R.color.transparent));
            v_share_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            // The invite card shows picUrl, while the link share may use iconUrl as its thumbnail
            // instead.
            ImageLoaderUtils.loadImage(this, mShareEntity.getPicUrl(), iv_picture);
        }

        mShareGVList.setAdapter(new BaseAdapter() {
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

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, so every path below must set both text and icon to
                // avoid showing stale values.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.dialog_share_item, parent, false);

                // Defaults for items that match no case: empty label and resource 0, which clears
                // the icon.
                String text = "";
                int image = 0;

                Object object = mList.get(position);
                if (object instanceof SHARE_MEDIA) {
                    SHARE_MEDIA sMedia = (SHARE_MEDIA) object;
                    // Matches on the enum's string form, so only these seven constants get a
                    // label; any other platform falls to default and shows blank.
                    switch (sMedia.toString()) {
                        case "WEIXIN":
                            text = "微信";
                            image = R.drawable.share_weixin;
                            break;
                        case "WEIXIN_CIRCLE":
                            text = "朋友圈";
                            image = R.drawable.share_weixincircle;
                            break;
                        case "SINA":
                            text = "微博";
                            image = R.drawable.share_weibo;
                            break;
                        case "QQ":
                            // The QQ cell's label and icon depend on CommonTools.useTIMOnly; the
                            // share call itself is the same either way.
                            if (CommonTools.useTIMOnly(ShareHelperActivity.this)) {
                                text = "TIM好友";
                                image = R.drawable.share_tim;
                            } else {
                                text = "QQ好友";
                                image = R.drawable.share_qq;
                            }
                            break;
                        case "QZONE":
                            text = "QQ空间";
                            image = R.drawable.share_qzone;
                            break;
                        case "SMS":
                            text = "短信";
                            image = R.drawable.share_sms;
                            break;
                        case "EMAIL":
                            text = "邮件";
                            image = R.drawable.share_email;
                            break;
                        default:
                            break;
                    }

                } else if (object instanceof Integer) {
                    // The integer codes match those added in initData: 1 is copy link and 2 is
                    // system share.
                    int data = (Integer) object;
                    switch (data) {
                        case 2:
                            text = "系统分享";
                            image = R.drawable.share_system;
                            break;
                        case 1:
                            text = "复制链接";
                            image = R.drawable.share_copy;

                            break;
                        default:
                            break;
                    }
                }

                ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                iv_icon.setImageResource(image);
                tv_name.setText(text);


                return convertView;
            }
        });

        // Platform items share and leave the sheet open; integer items act locally, then report
        // success and finish.
        mShareGVList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = mList.get(position);
                if (object instanceof SHARE_MEDIA) {
                    final SHARE_MEDIA sMedia = (SHARE_MEDIA) object;
                    if (mIsPicture) { //图片分享

                        // A one-element array lets the anonymous callback record the onPreLoad
                        // flag; saveShareImage calls onPreLoad(true) only for a non-http path, so
                        // the flag stays false for downloads.
                        final boolean[] isLocal = {false};
                        saveShareImage(mShareEntity.getPicUrl(), new BaseLoadCallback<Boolean, String, String>() {
                            @Override
                            public void onPreLoad(Boolean flag) {
                                isLocal[0] = flag;
                            }

                            @Override
                            public void onSuccess(String s) {
                                // The path must be non-empty and point to an existing file before
                                // decoding; otherwise the user sees the image failure toast.
                                if (!TextUtils.isEmpty(s) && CommonTools.isFileExists(s)) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                                    UmengShareHelper.getInstance().sharePicture(ShareHelperActivity.this, sMedia, bitmap);
                                    // Only a downloaded temporary file is deleted after decoding;
                                    // a local path supplied in picUrl is left in place.
                                    if (!isLocal[0]) {
                                        CommonTools.deleteFile(s);
                                    }
                                } else {
                                    Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(String message) {
                                Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (!mShareEntity.isShareForJS()) { //链接分享
                        String text = getContent();
                        UMImage uMImage;
                        if (TextUtils.isEmpty(mShareEntity.getPicUrl())) {
                            uMImage = new UMImage(ShareHelperActivity.this, R.drawable.icon_share);
                        } else {
                            String picurl = mShareEntity.getPicUrl();
                            uMImage = new UMImage(ShareHelperActivity.this, picurl);
                        }


                        // In invite mode, a non-empty icon URL replaces whichever thumbnail was
                        // chosen above.
                        if (isInvite && !TextUtils.isEmpty(mShareEntity.getIconUrl())) {
                            String picurl = mShareEntity.getIconUrl();
                            uMImage = new UMImage(ShareHelperActivity.this, picurl);
                        }

                        UmengShareHelper.getInstance().shareLink(ShareHelperActivity.this, sMedia, text, uMImage, mShareEntity.getTargetUrl(), mShareEntity.getTitle());
                    } else { //网页JS分享
                        // JS-initiated shares pick text, link or image form in handleJsShare from
                        // which fields are filled.
                        handleJsShare(ShareHelperActivity.this, sMedia, mShareEntity.getTargetUrl(), mShareEntity.getTitle(), mShareEntity.getPicUrl(), mShareEntity.getContent());
                    }
                } else if (object instanceof Integer) {
                    UmengShareHelper.OnShareResultCallback callback;
                    int data = (Integer) object;
                    switch (data) {
                        case 2: { //系统分享
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);

                            if (mIsPicture) { //图片分享
                                saveShareImage(mShareEntity.getPicUrl(), new BaseLoadCallback<Boolean, String, String>() {
                                    @Override
                                    public void onPreLoad(Boolean flag) {

                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        if (!TextUtils.isEmpty(s) && CommonTools.isFileExists(s)) {
                                            Uri uri = null;
                                            // From Android N the file is inserted into MediaStore
                                            // and its content URI is shared; on older versions a
                                            // file URI to the saved path is used directly.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                Bitmap bitmap = BitmapFactory.decodeFile(s);
                                                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, mShareEntity.getTitle(), mShareEntity.getContent());
                                                // insertImage returns null when the insert fails,
                                                // and the chooser is then not opened.
                                                if (inserted == null) {
                                                    Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                uri = Uri.parse(inserted);
                                            } else {
                                                uri = Uri.fromFile(new File(s));
                                            }
                                            sendIntent.setType("image/*");
                                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            startActivity(Intent.createChooser(sendIntent, "分享到"));
                                        } else {
                                            Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        Toast.makeText(ShareHelperActivity.this, "图片生成失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else { //文字分享
                                String text = "";
                                if (!TextUtils.isEmpty(mShareEntity.getTitle()))
                                    text = mShareEntity.getTitle();

                                if (!TextUtils.isEmpty(mShareEntity.getTargetUrl()))
                                    text += "\n" + mShareEntity.getTargetUrl();

                                if (!TextUtils.isEmpty(text)) {
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                                    sendIntent.setType("text/plain");
                                }


                                startActivity(Intent.createChooser(sendIntent, "分享到"));
                            }
                            break;
                        }
                        case 1: { //复制链接
                            // Priority is target URL, then title plus content, then picUrl.
                            // Example: with no URL, title "T" and content "C" copy "T\nC"; with no
                            // URL, title or content, picUrl is copied.
                            String text = "";
                            if (!TextUtils.isEmpty(mShareEntity.getTargetUrl())) //链接地址
                                text = mShareEntity.getTargetUrl();

                            if (TextUtils.isEmpty(text)) {
                                if (!TextUtils.isEmpty(mShareEntity.getTitle()))
                                    text = mShareEntity.getTitle();

                                if (!TextUtils.isEmpty(mShareEntity.getContent())) {
                                    text += "\n" + mShareEntity.getContent();
                                }
                            }

                            if (TextUtils.isEmpty(text))
                                text = mShareEntity.getPicUrl();


                            CommonTools.copyToClipboard(ShareHelperActivity.this, text);
                            Toast.makeText(ShareHelperActivity.this, "已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        default:
                            break;
                    }
                    // Reached after either integer code: the registered share callback, if any, is
                    // told the share succeeded, and the sheet closes. The SHARE_MEDIA branch does
                    // neither of these.
                    callback = UmengShareHelper.getInstance().getOnCallback();
                    if (callback != null) {
                        callback.onResult(true, "分享成功", null);
                    }
                    finish();
                }
            }
        });

    }

    /**
     * Gives the callback a local file path for the image: an http(s) URL is downloaded and the
     * callback gets the downloaded path; any other non-empty string is treated as an existing
     * local path; an empty one reports an error.
     */
    private void saveShareImage(String url, BaseLoadCallback<Boolean, String, String> callback) {

        if (!TextUtils.isEmpty(url)) {
            // The "http" prefix test also matches "https" URLs.
            if (url.startsWith("http")) {
                ImageKt.INSTANCE.downImageByUrl(ShareHelperActivity.this, url, new BaseNetLoadCallback<String, String>() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                });
            } else {
                // onPreLoad(true) runs before onSuccess, so callers know the path is the caller's
                // own file and must not delete it.
                callback.onPreLoad(true);
                callback.onSuccess(url);
            }
        } else {
            // An empty URL reports an error with an empty message; callers show their own toast
            // instead of using it.
            callback.onError("");
        }


    }

    /**
     * 根据JS请求，进行纯文字、链接、纯图片三种形式的分享
     */
    private void handleJsShare(ShareHelperActivity activity, SHARE_MEDIA shareMedia, String url, String title, String img, String text) {
        // Three forms. With neither URL nor image, title and text are joined as plain text, e.g.
        // "T" and "C" give "T\nC". With a URL, a link share is posted. With only an image, the
        // image is posted with the joined caption. With nothing at all, including no title or
        // text, an empty text share is still posted.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(img)) {
            String shareText = "";
            if (!TextUtils.isEmpty(title)) {
                shareText = title;
            }
            if (!TextUtils.isEmpty(text)) {
                // The newline is added only between two non-empty parts, so a lone text or title
                // has no leading line break.
                if (!TextUtils.isEmpty(shareText))
                    shareText += "\n";

                shareText += text;
            }
            UmengShareHelper.getInstance().postShareText(activity, shareMedia, shareText);
        } else if (!TextUtils.isEmpty(url)) {
            UMImage image;
            if (!TextUtils.isEmpty(img)) {
                image = new UMImage(activity, img);
            } else
                image = new UMImage(activity, R.drawable.icon_share);
            // Missing fields fall back in a chain: an empty title becomes the URL, then an empty
            // text becomes the title, so the link share always has both.
            if (TextUtils.isEmpty(title))
                title = url;

            if (TextUtils.isEmpty(text))
                text = title;

            UmengShareHelper.getInstance().postShare(activity, shareMedia, text, image, url, title);
        } else if (!TextUtils.isEmpty(img)) {
            UMImage image = new UMImage(activity, img);
            String shareText = "";
            if (!TextUtils.isEmpty(title))
                shareText = title;

            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(shareText))
                    shareText += "\n";

                shareText += text;
            }

            UmengShareHelper.getInstance().postShareImage(activity, shareMedia, image, shareText);
        }
    }

    /**
     * For a comment this builds "name：content" from the unescaped nickname and body; otherwise it
     * returns the entity's content unchanged, which may be null.
     */
    private String getContent() {
        String content = "";
        if (mIsComment) {
            //评论
            content = CommonTools.unescape(mCommentEntity.getN()) + "：" + CommonTools.unescape(mCommentEntity.getC());
        } else {
            //链接
            content = mShareEntity.getContent();
        }
        return content;
    }

    /**
     * Swaps the highlighted style between the two toggle buttons, shows or hides the picture card,
     * and sets mIsPicture, which the next platform click reads.
     */
    @OnClick({R.id.share_tv_btn_link, R.id.share_tv_btn_picture})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.share_tv_btn_link:
                mShareTVBtnPicture.setBackgroundResource(R.drawable.btn_share_picture_shape);
                mShareTVBtnPicture.setTextColor(getResources().getColor(R.color.core_text));
                mShareTVBtnLink.setBackgroundResource(R.drawable.btn_float_nav_bar_bg);
                mShareTVBtnLink.setTextColor(getResources().getColor(R.color.white));
                share_ll_picture.setVisibility(View.GONE);
                mIsPicture = false;
                break;
            case R.id.share_tv_btn_picture:
                mShareTVBtnLink.setBackgroundResource(R.drawable.btn_share_picture_shape);
                mShareTVBtnLink.setTextColor(getResources().getColor(R.color.core_text));
                mShareTVBtnPicture.setBackgroundResource(R.drawable.btn_float_nav_bar_bg);
                mShareTVBtnPicture.setTextColor(getResources().getColor(R.color.white));
                share_ll_picture.setVisibility(View.VISIBLE);
                mIsPicture = true;
                break;
            default:
                break;
        }
    }

    /**
     * A QR code is drawn only when the entity has both a target URL and a title.
     */
    private boolean isItemReady() {
        return mShareEntity != null && !TextUtils.isEmpty(mShareEntity.getTargetUrl()) && !TextUtils.isEmpty(mShareEntity.getTitle());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are only measured after layout, so sizing happens on focus. Focus can be
        // regained repeatedly, and each time the spacer is resized and a new QR code is generated.
        if (hasFocus) {
            View v_share_bottom = findViewById(R.id.v_share_bottom);
            LinearLayout ll_function = (LinearLayout) findViewById(R.id.share_ll_function);
            ImageView qrImage = (ImageView) findViewById(R.id.comment_share_qrimage);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_share_bottom.getLayoutParams();
            // The spacer tracks the function panel's height plus 5 pixels so the scrolled content
            // ends above the panel.
            lp.height = ll_function.getHeight() + 5;
            v_share_bottom.setLayoutParams(lp);

            if (isItemReady()) {
                //生成二维码图片
                String qrPath = CommonTools.getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
                Bitmap header = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
                // Encodes the target URL as a 200x200 QR image with the share icon as its header;
                // the file is deleted once decoded, because the view then holds the bitmap in
                // memory.
                if (CommentImgHelper.createQRImage(mShareEntity.getTargetUrl(), 200, 200,
                        header, qrPath)) {
                    //显示二维码图片
                    qrImage.setImageBitmap(BitmapFactory.decodeFile(qrPath));
                    //删除本地的二维码图片
                    CommonTools.deleteFile(qrPath);
                }
            }

        }
    }

    /**
     * Slides the function panel out and finishes only when the animation ends; returns true right
     * after starting the animation.
     */
    @Override
    public boolean onBackPressSupport() {
        LinearLayout ll_function = (LinearLayout) findViewById(R.id.share_ll_function);
        Animation anim = AnimationUtils.loadAnimation(ShareHelperActivity.this, R.anim.slide_bottom_out_share);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                // Zero resources suppress the exit transition, since the slide animation already
                // played.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_function.startAnimation(anim);
        return true;
    }

    @OnClick(R.id.share_ll_cancel)
    public void cancel() {

        // The cancel button reuses the back path so both close with the same animation.
        onBackPressSupport();

    }


    @OnClick(R.id.ll_save)
    public void onSaveClick() {
        // Only a failed snapshot or a failed task start shows this toast; the background save
        // reports its own result later.
        if (!createSharePic())
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
    }

    /**
     * Snapshots ll_content, or ll_share in invite mode, then writes and registers it on a
     * background thread. Returning true only means the snapshot existed and the task started, not
     * that the file was saved.
     */
    private boolean createSharePic() {
        try {
            Bitmap bitmap = CommonTools.getMagicDrawingCache(isInvite ? ll_share : ll_content, false);
            if (bitmap == null) {
                return false;
            }
            new AsyncTask<Bitmap, Void, Void>() {
                String result;

                @Override
                protected Void doInBackground(Bitmap... bitmaps) {
                    Bitmap bitmap = bitmaps[0];

                    // The save directory from SaveImageAsync plus a random file name gives a new
                    // file on each save.
                    String phontpath = SaveImageAsync.getImgSavePath(ShareHelperActivity.this) + CommonTools.getRandomFileName();

                    try {
                        byte[] bts = CommonTools.image2byte(bitmap);
                        File file = new File(phontpath);
                        FileOutputStream out = new FileOutputStream(file);

                        out.write(bts, 0, bts.length);
                        out.flush();
                        out.close();

                        try {
                            // Also inserts the written file into MediaStore; a
                            // FileNotFoundException here is only printed and the result still
                            // reads as saved.
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), phontpath, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // 更新相册
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scanner broadcast asks the media scanner to index the new file so it
                        // appears in the gallery.
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);


                        result = "已保存";
                    } catch (Exception e) {


                        // Any failure while encoding or writing the file sets the failure text,
                        // which onPostExecute shows on the main thread.
                        result = "保存失败";
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Toast.makeText(ShareHelperActivity.this, result, Toast.LENGTH_LONG).show();
                }
            }.execute(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Synchronous version of the snapshot save: returns the written file's path, or "" when the
     * snapshot is null or writing throws.
     */
    String createSharePic2() {

        String path = "";

        try {
            Bitmap bitmap = CommonTools.getMagicDrawingCache(isInvite ? ll_share : ll_content, false);
            if (bitmap == null) {
                return path;
            }


            String phontpath = SaveImageAsync.getImgSavePath(this) + CommonTools.getRandomFileName();

            byte[] bts = CommonTools.image2byte(bitmap);
            File file = new File(phontpath);
            FileOutputStream out = new FileOutputStream(file);

            out.write(bts, 0, bts.length);
            out.flush();
            out.close();

            return phontpath;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }

    }


    /**
     * Fills the comment part of the picture card from mCommentEntity, so initData must have set it
     * first.
     */
    private void initCommentImg() {
        ImageView avatarImg = (ImageView) findViewById(R.id.iv_avatar);
        TextView nicknameTV = (TextView) findViewById(R.id.tv_nickname);
        ImageView tailImg = (ImageView) findViewById(R.id.iv_tail);
        TextView tailTV = (TextView) findViewById(R.id.tv_tail);
        TextView subtitleTV = (TextView) findViewById(R.id.tv_subtitle);
        TextView supportTV = (TextView) findViewById(R.id.tv_support);
        TextView againstTV = (TextView) findViewById(R.id.tv_against);
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.share_ll_comment);
        TextView contentTV = (TextView) findViewById(R.id.share_ll_comment_replay);

        //content 两侧的引号图片，以首尾的占位字符替换
        String holdhere = "0  ";
        // Example: body "hi" becomes "0  hi  0", eight characters; the first and last "0" are then
        // covered by the quote images.
        String textContent = holdhere + CommonTools.unescape(mCommentEntity.getC());
        textContent += "  0";
        // The opening placeholder uses quote_top and the closing one uses quote_bottom.
        ImageSpanAlignCenter quoteTopSpan = new ImageSpanAlignCenter(this, R.drawable.quote_top);
        ImageSpanAlignCenter quoteBottomSpan = new ImageSpanAlignCenter(this, R.drawable.quote_bottom);
        SpannableString span = new SpannableString(textContent);
        span.setSpan(quoteTopSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // For the eight-character example the closing span covers index 7 up to 8, the final
        // placeholder.
        span.setSpan(quoteBottomSpan, textContent.length() - 1, textContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        contentTV.setText(span);
        if (mAvatar != null) avatarImg.setImageBitmap(mAvatar);
        nicknameTV.setText(CommonTools.unescape(mCommentEntity.getN()));
        ReferencePassEntity<TextView> referencePassEntity = new ReferencePassEntity<>(tailTV);
        // The helper sets the tail text and a left compound drawable on tailTV; that drawable is
        // then moved into tailImg and removed from the text, and tailImg is hidden when there is
        // none.
        CommonTools.getTailTextViewLapin(referencePassEntity, mCommentEntity.getTa(), mCommentEntity.getCl(), ShareHelperActivity.this, false);
        Drawable leftDrawable = tailTV.getCompoundDrawables()[0];
        if (leftDrawable != null) {
            tailImg.setImageDrawable(leftDrawable);
        } else {
            tailImg.setVisibility(View.INVISIBLE);
        }
        tailTV.setCompoundDrawables(null, null, null, null);
        String floorStr = mCommentEntity.getRealFloor();
        // Subtitle is the unescaped Y field, the formatted time and the floor string, joined by
        // single spaces.
        String subTitle = CommonTools.unescape(mCommentEntity.getY()) + " " + CommonTools.getProperDate(mCommentEntity.getT()) + " " + floorStr;
        subtitleTV.setText(subTitle);
        // Counts are shown as absolute values, so a negative stored count displays without its
        // sign.
        supportTV.setText(String.valueOf(Math.abs(mCommentEntity.getS())));
        againstTV.setText(String.valueOf(Math.abs(mCommentEntity.getA())));
        commentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the product part of the picture card: title, store label, optional promotion text and
     * a resized product image.
     */
    private void initLapinImg(LapinItem lapinItem) {
        TextView newsTitleTV = (TextView) findViewById(R.id.tv_newsTitle);
        ImageView pictureIV = (ImageView) findViewById(R.id.csi_iv_picture);
        TextView storeTV = (TextView) findViewById(R.id.csi_tv_store);
        TextView couponInfoTV = (TextView) findViewById(R.id.csi_tv_coupon_info);

        String storeName = lapinItem.getOriginStoreName();
        String productName = lapinItem.getProductName();
        String newsTitle;
        if (!TextUtils.isEmpty(storeName)) {
            storeTV.setText(storeName);
            storeTV.setVisibility(View.VISIBLE);
            // The title prefix depends on the store name's length: 1 or 2 characters use title2, 3
            // use title3, and 4 or more use title4. For example, a 3-character name picks
            // commentImg_news_title3.
            int storeUnitCount = storeName.length();
            switch (storeUnitCount) {
                case 1:
                case 2:
                    newsTitle = getString(R.string.commentImg_news_title2) + productName;
                    break;
                case 3:
                    newsTitle = getString(R.string.commentImg_news_title3) + productName;
                    break;
                default:
                    newsTitle = getString(R.string.commentImg_news_title4) + productName;
                    break;
            }
        } else {
            // Without a store name the title is the bare product name and the store label keeps
            // its layout visibility.
            newsTitle = lapinItem.getProductName();
        }
        newsTitleTV.setText(newsTitle);
        if (!TextUtils.isEmpty(lapinItem.getPromotionInfo())) {
            couponInfoTV.setText(lapinItem.getPromotionInfo());
            couponInfoTV.setVisibility(View.VISIBLE);
        }
        String productImg = lapinItem.getPicture();
        if (!TextUtils.isEmpty(productImg)) {
            // Rewrites everything from the marker onward. Example: "a.jpg@s_0,w_200" becomes
            // "a.jpg@s_0,w_500,h_500".
            int index = productImg.indexOf("@s_0,w_");
            // index > 0 leaves the URL unchanged when the marker is absent or sits at position 0.
            if (index > 0) {
                productImg = productImg.substring(0, index) + "@s_0,w_500,h_500";
            }
            ImageLoaderUtils.displayLapinListImg(ShareHelperActivity.this, productImg, pictureIV);
            pictureIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binding a click listener makes ll_share clickable, so taps on it are consumed here and
     * trigger nothing.
     */
    @OnClick(R.id.ll_share)
    public void doNothing() {

    }
}
