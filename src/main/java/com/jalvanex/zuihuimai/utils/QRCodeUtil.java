/*
 * Builds QR code bitmaps and reads text from bitmaps with zxing. createQRCodeBitmap encodes the
 * content into a module matrix of the requested size and paints each pixel dark or light. It can
 * colour the dark modules from a picture and put a logo in the middle through addLogo.
 * decodeBitmap runs decode on a ThreadPoolHelper thread and posts the outcome to the main thread
 * through HandlerUtils. Errors come back as null or onFailed, not as exceptions.
 */
package com.jalvanex.zuihuimai.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvanex.zuihuimai.controls.HandlerUtils;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes and reads QR codes (zxing).
 */
public class QRCodeUtil {

    public interface DecodeCallback {
        void onSuccess(Bitmap bitmap, String result);

        void onFailed();
    }

    /**
     * A size x size QR code of content.
     *
     * @param characterSet         e.g. "UTF-8"
     * @param errorCorrectionLevel "L", "M", "Q" or "H"
     * @param margin               quiet zone in modules, e.g. "1"
     * @param targetBitmap         when not null, its pixels (scaled to size) paint the dark modules
     * @param logoBitmap           when not null, drawn in the centre at logoPercent (0..1) of the width
     * @return the code, or null when content is empty or cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int size, String characterSet, String errorCorrectionLevel,
                                            String margin, int colorBlack, int colorWhite, Bitmap targetBitmap,
                                            Bitmap logoBitmap, float logoPercent) {
        // Empty content or a non-positive size returns null before any encoding.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            // Hints are added only when given, so zxing's defaults apply to any left empty.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // QRCodeWriter scales the code to the requested size, so the loops read one matrix
            // cell per pixel; content that cannot be encoded throws and ends in null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Scaled without filtering, so each dark module takes the colour of the matching pixel
            // of the picture.
            Bitmap scaledTarget = targetBitmap == null ? null : Bitmap.createScaledBitmap(targetBitmap, size, size, false);
            // Row-major layout: pixel (x, y) sits at y * size + x, so (3, 2) in a 100-pixel code
            // is index 203.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        // Only dark modules take the picture's colour; light ones stay colorWhite,
                        // which keeps the code's contrast.
                        pixels[y * size + x] = scaledTarget != null ? scaledTarget.getPixel(x, y) : colorBlack;
                    } else {
                        pixels[y * size + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap, logoPercent);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        // Out-of-range percentages fall back to 0.2, a logo one fifth of the code's width.
        if (logoPercent <= 0 || logoPercent > 1) {
            logoPercent = 0.2F;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-sized logo leaves the code unchanged, which also keeps the scale below from
        // dividing by zero.
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Example: a 400 px code, 0.2 and a logo 200 px wide give scale 0.4, so the logo is drawn
        // 80 px wide, its height scaled by the same factor.
        float scale = srcWidth * logoPercent / logoWidth;
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre, then drawing the logo centred in unscaled coordinates, keeps
        // it centred once scaled.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return result;
    }

    /**
     * Looks for a QR code in bitmap off the main thread; the callback runs on the main thread.
     */
    public static void decodeBitmap(final Bitmap bitmap, final DecodeCallback callback) {
        // A null bitmap fails at once on the calling thread, with no background task.
        if (bitmap == null) {
            if (callback != null) callback.onFailed();
            return;
        }
        ThreadPoolHelper.execute(() -> {
            final String text = decode(bitmap);
            // The same bitmap is passed back with the text, so the caller gets both together.
            HandlerUtils.post(() -> {
                if (callback == null) return;
                if (text != null) {
                    callback.onSuccess(bitmap, text);
                } else {
                    callback.onFailed();
                }
            });
        });
    }

    /**
     * Returns the text or null; any error, no code found included, becomes null.
     */
    private static String decode(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are ARGB, row by row with a stride of width, as getPixels wrote them.
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // The reader looks only for QR codes, searches harder at some cost in time, and reads
            // text as UTF-8.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            try {
                // HybridBinarizer thresholds each region locally; if it finds nothing, the reader
                // is reset and GlobalHistogramBinarizer, with one threshold for the whole picture,
                // tries the same pixels once more.
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (Exception e) {
                reader.reset();
                Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                return result.getText();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
