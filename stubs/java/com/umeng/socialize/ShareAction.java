// Stand-in for the Umeng share SDK (com.umeng.socialize; share-core is not served by any registry): hands the content to Android's share intent (ACTION_SEND), aimed at the platform's app where one is
// known, and reports to the UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.MORE;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case DINGTALK:
                return "com.alibaba.android.rimet";
            default:
                return null;
        }
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        StringBuilder body = new StringBuilder();
        append(body, text);
        Uri stream = image != null ? image.asUri() : null;
        if (image != null && stream == null) append(body, image.getRemoteUrl());
        Intent send = new Intent(platform == SHARE_MEDIA.SMS ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (web != null) {
            append(body, web.getTitle());
            append(body, web.getDescription());
            append(body, web.getUrl());
            if (!TextUtils.isEmpty(web.getTitle())) send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        if (platform == SHARE_MEDIA.SMS) {
            send.setData(Uri.parse("smsto:"));
            send.putExtra("sms_body", body.toString());
        } else {
            if (stream != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, stream);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType(platform == SHARE_MEDIA.EMAIL ? "message/rfc822" : "text/plain");
            }
            if (body.length() > 0) send.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        String pkg = packageOf(platform);
        if (pkg != null) send.setPackage(pkg);
        try {
            if (send.resolveActivity(activity.getPackageManager()) == null) throw new ActivityNotFoundException();
            activity.startActivity(pkg != null || platform == SHARE_MEDIA.SMS ? send : Intent.createChooser(send, null));
            // Here onResult fires as soon as the target app or chooser opens, before anything has
            // been shared, and onCancel is never called; the Umeng SDK reports the outcome only
            // once the platform answers, including onCancel when the user backs out.
            if (listener != null) listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, new Throwable("没有安装应用"));
        }
    }

    private static void append(StringBuilder sb, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (sb.length() > 0) sb.append('\n');
        sb.append(part);
    }
}
