/*
 * Builds shareable bitmaps for a comment or an article. Each builder inflates a layout and fills
 * it with the title, text, author details, counts, a QR code and an optional picture. It then
 * attaches the view invisibly to the caller's root. Ten milliseconds later, on the main looper, it
 * measures the content at a fixed width of 760 px, draws it into a bitmap and hands the result to
 * OnGetBitmapListener. createQRImage encodes a string with ZXing, overlays a logo through addLogo
 * and writes a JPEG. The builders read that file back into the image view and then delete it.
 */
package com.jalvanex.zuihuimai.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.CommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.ReferencePassEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageSpanAlignCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class CommentImgHelper {
    /**
     * Colour for set QR modules. Clear modules are written as opaque white in createQRImage.
     */
    private static final int BLACK = 0xff000000;

    /**
     * The comment comes from entityFloor.getM(). The avatar drawable and picture are optional.
     * Once the delayed task runs, the listener gets exactly one call: onSuccess or onFailed.
     */
    public static void getCommentImg(final Context activity, final ViewGroup root, String szQRContent, final String szTitle, CommentFloorAllEntity entityFloor, final Drawable dImage, Bitmap bPicture, final String szTag,final OnGetBitmapListener listener) {
        CommentFloorEntity entity = entityFloor.getM();
        final View view = View.inflate(activity, R.layout.comment_share_img,
                null);
        LinearLayout contentLL = (LinearLayout) view
                .findViewById(R.id.ll_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_newsTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tvNickName = (TextView) view
                .findViewById(R.id.tv_nickname);
        ImageView ivIdentify = (ImageView) view.findViewById(R.id.iv_tail);
        TextView tvIdentify = (TextView) view.findViewById(R.id.tv_tail);
        TextView tvuserLoc = (TextView) view.findViewById(R.id.tv_subtitle);
        TextView tvSupport = (TextView) view.findViewById(R.id.tv_support);
        TextView tvDisSupport = (TextView) view.findViewById(R.id.tv_against);
        ImageView ivQR = (ImageView) view.findViewById(R.id.comment_share_qrimage);
        ImageView picIV = (ImageView)view.findViewById(R.id.csi_iv_picture);
        TextView tagTV = (TextView)view.findViewById(R.id.csi_tv_store);
        String title;
        // With a tag, the tag label is shown and the title gets a string-resource prefix. Without
        // one, the plain title is used.
        if (!TextUtils.isEmpty(szTag)) {
            tagTV.setText(szTag);
            tagTV.setVisibility(View.VISIBLE);
            title = activity.getString(R.string.commentImg_news_title2) + szTitle;
        } else {
            title= szTitle;
        }
        tvTitle.setText(title);
        // The '0' characters at both ends are placeholders that the quote image spans replace. For
        // comment text "hi", cont is "0  hi  0" (length 8), and the spans cover [0,1) and [7,8).
        String cont = "0  ";
        cont +=  CommonTools.unescape(entity.getC()) + " ";
        cont += " 0";
        ImageSpanAlignCenter topDrawableSpan = new ImageSpanAlignCenter(activity,R.drawable.quote_top);
        ImageSpanAlignCenter bottomDrawableSpan = new ImageSpanAlignCenter(activity,R.drawable.quote_bottom);
        SpannableString spannableString = new SpannableString(cont);
        spannableString.setSpan(topDrawableSpan,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(bottomDrawableSpan, cont.length() - 1, cont.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        if (dImage != null) {
            ivAvatar.setImageDrawable(dImage);
        }
        tvNickName.setText(CommonTools.unescape(entity.getN()));
        // getTailTextViewLapin styles tvIdentify through the ReferencePassEntity wrapper. The left
        // compound drawable it sets is then moved into ivIdentify and cleared from the text view,
        // so the icon appears only once.
        CommonTools.getTailTextViewLapin(new ReferencePassEntity<>(tvIdentify), entity.getTa(), entity.getCl(), activity, false);
        Drawable tailDrawable = tvIdentify.getCompoundDrawables()[0];
        if (tailDrawable != null) {
            ivIdentify.setImageDrawable(tailDrawable);
        } else {
            ivIdentify.setVisibility(View.INVISIBLE);
        }
        tvIdentify.setCompoundDrawables(null, null, null, null);
        String szFloor = entity.getRealFloor();
        tvuserLoc.setText(CommonTools.unescape(entity.getY())+ " " + CommonTools.getProperDate(entity.getT()) + " " + szFloor);
        // 顶
        tvSupport.setText(String.valueOf(Math.abs(entity.getS())));
        // 踩
        tvDisSupport.setText(String.valueOf(Math.abs(entity.getA())));

        // The QR code goes through a temporary JPEG named with the current time under the app's
        // file root. If createQRImage returns false, for example for empty content, ivQR keeps its
        // layout default.
        String szPath = CommonTools.getFileRoot(activity)
                + File.separator + "qr_"
                + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_share);
        if(createQRImage(szQRContent, 200, 200, mBitmap, szPath))
        {
            Bitmap bmQR = BitmapFactory.decodeFile(szPath);
            ivQR.setImageBitmap(bmQR);
            CommonTools.deleteFile(szPath);
        }
        if(bPicture != null)
        {
            picIV.setVisibility(View.VISIBLE);
            picIV.setImageBitmap(bPicture);
        }
        // The view is attached while invisible so it belongs to a real hierarchy while it is
        // drawn. It is removed one second after drawing.
        view.setVisibility(View.INVISIBLE);
        root.addView(view);
        final Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    int with=contentLL.getWidth();
                    // The bitmap width is always 760 px. Measuring the height with UNSPECIFIED
                    // gives the full content height rather than a clipped one.
                    with=760;
                    // Measured here, as the first layout pass may not have run yet.
                    contentLL.measure(View.MeasureSpec.makeMeasureSpec(with, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int hight=contentLL.getMeasuredHeight();
                    bitmap = Bitmap.createBitmap(with, hight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The ARGB bitmap starts transparent, so the window background colour is
                    // filled in first. Layout at the measured size must come before draw, or the
                    // children have no positions.
                    canvas.drawColor(ContextCompat.getColor(activity, R.color.windowBackground));
                    contentLL.layout(0, 0, with, hight);
                    contentLL.draw(canvas);
                    // Removal is delayed and any exception from it is ignored, so detaching cannot
                    // affect the result already drawn.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                root.removeView(view);
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    // Any exception means failure, including the IllegalArgumentException
                    // createBitmap throws when the measured height is 0.
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    listener.onSuccess(bitmap);
                } else {
                    listener.onFailed();
                }
            }
        }, 10);
    }

    /**
     * Same flow as getCommentImg with the article layout. It fills only the title, optional tag,
     * QR code and optional picture.
     */
    public static void getArticleImg(final Context activity, final ViewGroup root, String szQRContent, final String szTitle, Bitmap bPicture, final String szTag,final OnGetBitmapListener listener) {
        final View view = View.inflate(activity, R.layout.article_share_img,
                null);
        LinearLayout contentLL = (LinearLayout) view
                .findViewById(R.id.ll_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_newsTitle);
        ImageView ivQR = (ImageView) view.findViewById(R.id.comment_share_qrimage);
        ImageView picIV = (ImageView)view.findViewById(R.id.csi_iv_picture);
        TextView tagTV = (TextView)view.findViewById(R.id.csi_tv_store);
        String title;
        if (!TextUtils.isEmpty(szTag)) {
            tagTV.setText(szTag);
            tagTV.setVisibility(View.VISIBLE);
            title = activity.getString(R.string.commentImg_news_title2) + szTitle;
        } else {
            title= szTitle;
        }
        tvTitle.setText(title);

        String szPath = CommonTools.getFileRoot(activity)
                + File.separator + "qr_"
                + System.currentTimeMillis() + ".jpg";
        Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_share);
        if(createQRImage(szQRContent, 200, 200, mBitmap, szPath))
        {
            Bitmap bmQR = BitmapFactory.decodeFile(szPath);
            ivQR.setImageBitmap(bmQR);
            CommonTools.deleteFile(szPath);
        }
        if(bPicture != null)
        {
            picIV.setVisibility(View.VISIBLE);
            picIV.setImageBitmap(bPicture);
        }
        view.setVisibility(View.INVISIBLE);
        root.addView(view);
        final Handler myHandler = new Handler(Looper.getMainLooper());
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                        // Measured here, as the first layout pass may not have run yet.
                        contentLL.measure(View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // Uses the same fixed 760 px width and measured height as the comment
                        // image.
                        bitmap = Bitmap.createBitmap(760, contentLL.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(ContextCompat.getColor(activity, R.color.windowBackground));
                        contentLL.layout(0, 0, 760, contentLL.getMeasuredHeight());
                        contentLL.draw(canvas);
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                root.removeView(view);
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    listener.onSuccess(bitmap);
                } else {
                    listener.onFailed();
                }
            }
        }, 10);
    }

    /**
     * Returns false for null or empty content, for encoding or file errors, or when JPEG
     * compression reports failure. Error correction level H lets the code still scan with the logo
     * covering its centre. The margin is one module.
     */
    public static boolean createQRImage(String url, final int widthPix, final int heightPix, Bitmap logoBm, String filePath)
    {
        try
        {
            if (url == null || "".equals(url) || url.length() < 1)
            {
                return false;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN,1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major pixel array at index y * widthPix + x. For a 200 px wide code, pixel (3,
            // 2) is index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++)
            {
                for (int x = 0; x < widthPix; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        pixels[y * widthPix + x] = BLACK;
                    }
                    else
                    {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            // addLogo can return null. In that case nothing is written and the method returns
            // false.
            if (logoBm != null)
            {
                bitmap = addLogo(bitmap, logoBm);
            }
            if(bitmap != null)
            {
                // try-with-resources closes the stream. The JPEG is written at quality 100.
                try (FileOutputStream fos = new FileOutputStream(filePath))
                {
                    if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                    {
                        return true;
                    }
                }
            }
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for a null or zero-sized source, and the source unchanged for a null or
     * zero-sized logo. Otherwise it returns a new bitmap with the logo centred.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo)
    {
        if (src == null)
        {
            return null;
        }
        if (logo == null)
        {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0)
        {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0)
        {
            return src;
        }
        // The scale makes the logo one fifth of the QR width, with the height scaled by the same
        // factor. For a 200 px code and a 100 px logo, the scale is 0.4. The logo is drawn at
        // 50..150 and, scaled about the centre 100, lands at 80..120: 40 px wide and centred.
        float scleX = srcWidth * 1.0f / 5 /logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try
        {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src,0, 0, null);
            canvas.scale(scleX, scleX, srcWidth/2,srcHeight/2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        }
        catch (Exception e)
        {
            // A drawing failure returns null, which createQRImage treats as failure.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * Both callbacks are invoked from a Runnable posted to the main looper.
     */
    public interface OnGetBitmapListener
    {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
