/*
 * Static helpers that load images with Glide into image views, view backgrounds, bottom-navigation
 * items or bare bitmaps, plus one shared Universal Image Loader option set for avatars. Each load
 * request is built on BaseApplication.CONTEXT, so it follows the application's lifecycle rather
 * than that of the context passed in. Placeholder and error drawables are chosen by passing one of
 * the int type codes below through getPlaceHolderResource. Avatar requests carry AVATAR_TIME_STAMP
 * as a cache signature. Most methods catch and drop exceptions, so a failed load usually leaves
 * the view unchanged with no report to the caller.
 */
package com.jalvanex.zuihuimai.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigationItem;

import java.io.File;

/**
 * Image loader utils.
 */
public class ImageLoaderUtils {

    /**
     * Type codes read only by getPlaceHolderResource; a value outside 0 to 5, such as the -1
     * passed by displaySlideListImg, falls to its default branch.
     */
    private static final int SLIDE_LIST_ITEM_LOGO = 0;

    private static final int USER_CENTER_DEFAULT_AVATAR = 1;

    private static final int CAT_DEFAULT_LOGO = 2;

    private static final int HOTMALL_DEFAULT_LOGO = 3;

    private static final int FUBAOMALL_DEFAULT_LOGO = 4;

    private static final int FUBAOMALL_ERROR_LOGO = 5;


    /**
     * The time stamp which will be set for avatar
     */
    public static long AVATAR_TIME_STAMP = System.currentTimeMillis();

    /**
     * All three states (loading, empty URI, failure) show the same circular default avatar.
     * Bitmaps are cached in memory but not on disk, EXIF orientation is applied, and the 500 ms
     * fade runs for network and disk loads but not for memory hits.
     */
    private static DisplayImageOptions sAvatarImageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.avatar_default_cir)
        .showImageForEmptyUri(R.drawable.avatar_default_cir)
        .showImageOnFail(R.drawable.avatar_default_cir)
        .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(500, true, true, false))
        .build();


    /**
     * Gets only the decoded bitmap on success; no failure callback exists, so a failed load never
     * calls it.
     */
    public interface OnImageLoadListener {
        void onSuccess(Bitmap bitmap);
    }

    /**
     * A null context returns before any request is built, even though the request itself uses the
     * application context. With enableCache false, the image skips both disk and memory caches and
     * is fetched fresh each time; every caller shown passes true.
     */
    private static void displayImage(Context context, final String uri, final ImageView imageView, int type, final boolean enableCache) {
        if (context == null) {
            return;
        }
        Context appContext = BaseApplication.CONTEXT;
        try {
            if (enableCache) {
                Glide.with(appContext).load(uri).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(getPlaceHolderResource(type)).into(imageView);
            } else {
                Glide.with(appContext).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(getPlaceHolderResource(type)).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     *
     * @param context 上下文对象
     */
    public static void clearCache(final Context context) {
        // Glide's disk clear does blocking file work and is rejected on the main thread, so it
        // runs on a new thread. The memory clear just after it must run on the main thread, so
        // this method should be called from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    /**
     * 加载图片
     *
     * @param context   上下文对象
     * @param path      图片加载路径
     * @param view      图片控件
     */
    public static void loadImage(Context context, final String path, final ImageView view) {
        try {
            // No placeholder or error drawable, so the view keeps its old content until the load
            // succeeds.
            Glide.with(BaseApplication.CONTEXT).load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(view);
        } catch (Exception e) {
        }
    }

    /**
     * Display slide list img.
     *
     * @param imgUri    the img uri
     * @param imageView the image view
     */
    public static void displaySlideListImg(Context context, String imgUri, ImageView imageView) {
        // Type -1 hits the default branch of getPlaceHolderResource, so the placeholder id is -1
        // rather than the thumbnail.
        displayImage(context, imgUri, imageView, -1, true);
    }

    /**
     * Display lapin list img.
     *
     * @param context      the context
     * @param picUrl       the pic url
     * @param mIvArticleBg the m iv article bg
     */
    public static void displayLapinListImg(Context context, String picUrl, ImageView mIvArticleBg) {
        displayImage(context, picUrl, mIvArticleBg, SLIDE_LIST_ITEM_LOGO, true);
    }

    /**
     * Display cat icon.
     *
     * @param context   the context
     * @param picUrl    the pic url
     * @param mCatLogos the m cat logos
     */
    public static void displayCatIcon(Context context, String picUrl, ImageView mCatLogos) {
        displayImage(context, picUrl, mCatLogos, CAT_DEFAULT_LOGO, true);
    }

    /**
     * 显示福包商城商品列表头像
     *
     * @param context   the context
     * @param picUrl    the pic url
     * @param mCatLogos the m cat logos
     */
    public static void displayFubaoMallIcon(Context context, String picUrl, ImageView mCatLogos) {
        try {
            // FUBAOMALL_DEFAULT_LOGO keeps the thumbnail placeholder and FUBAOMALL_ERROR_LOGO maps
            // to ic_img_error. dontAnimate drops the crossfade, so the image replaces the
            // placeholder at once.
            Glide.with(BaseApplication.CONTEXT).load(picUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(getPlaceHolderResource(FUBAOMALL_DEFAULT_LOGO)).error(getPlaceHolderResource(FUBAOMALL_ERROR_LOGO)).dontAnimate().into(mCatLogos);
        } catch (Exception e) {
        }
    }

    /**
     * 加载用户头像
     *
     * @param context   上下文对象
     * @param path      头像加载路径
     * @param imageView 头像控件
     */
    @SuppressLint("CheckResult")
    public static void loadAvatarImage(final Context context, final String path, final ImageView imageView, final OnImageLoadListener listener) {
        try {
            // asBitmap is needed because setResource below wraps a Bitmap in a
            // RoundedBitmapDrawable. centerCrop fills the target size before the circle clip is
            // applied.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(BaseApplication.CONTEXT).asBitmap().load(path).centerCrop();
            // The signature is part of Glide's cache key, so giving AVATAR_TIME_STAMP a new value
            // makes the same path load again instead of reusing the cached avatar.
            requestBuilder.signature(new ObjectKey(AVATAR_TIME_STAMP + ""));
            requestBuilder.placeholder(getPlaceHolderResource(USER_CENTER_DEFAULT_AVATAR)).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Overriding setResource replaces the default bitmap display, so the view
                    // shows the circular drawable and never the square bitmap. The caller's
                    // context supplies the resources, and density, for the drawable.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                    // The listener runs after the view is updated, once for each resource this
                    // target receives.
                    if (listener != null) {
                        listener.onSuccess(resource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置控件背景图片
     *
     * @param context   上下文对象
     * @param picUrl    图片加载路径
     * @param imageView 设置背景的控件
     */
    public static void displayBackground(final Context context, final String picUrl, final View imageView) {
        try {
            // A SimpleTarget is used because the target is a plain View, not an ImageView. Without
            // a placeholder or error drawable, a failed load leaves the background unchanged.
            Glide.with(BaseApplication.CONTEXT).load(picUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setBackgroundDrawable(resource);
                }

            });
        } catch (Exception e) {
        }

    }

    /**
     * 超级底栏节日图标
     *
     * @param context            上下文对象
     * @param url                加载路径
     * @param item               超级底栏列表对象
     * @param bottomNavigation   超级底栏布局控件
     * @param index              对应的列表项坐标
     */
    public static void getNavIcon(final Context context, final String url, final AHBottomNavigationItem item, final AHBottomNavigation bottomNavigation, final int index) {
        try {
            Glide.with(BaseApplication.CONTEXT).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The item gets the festival drawable before the navigation is told that the
                    // item at index is ready.
                    item.setDrawableFestival(resource);
                    bottomNavigation.setFestivalImageReady(index);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as getNavIcon, but it stores the drawable for the active state and signals through
     * the active-ready callback.
     */
    public static void getNavIconActive(final Context context, final String url, final AHBottomNavigationItem item, final AHBottomNavigation bottomNavigation, final int index) {
        try {
            Glide.with(BaseApplication.CONTEXT).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    item.setDrawableFestivalActive(resource);
                    bottomNavigation.setFestivalImageActiveReady(index);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * 显示GIF动画
     *
     * @param context   上下文对象
     * @param path      加载路径
     * @param imageView 图片控件
     */
    public static void displayGif(final Context context, final File path, final ImageView imageView) {
        try {
            // asGif makes Glide decode the file as an animated GifDrawable. If the file is not a
            // GIF, the load fails and onLoadFailed returns false.
            Glide.with(BaseApplication.CONTEXT).asGif().load(path).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        // The loop count is set before the reflective steps, so it stays in effect
                        // even if one of them returns early or throws.
                        resource.setLoopCount(10);
                        Drawable.ConstantState constantState = resource.getConstantState();
                        if (constantState == null) {
                            return false;
                        }

                        // 通过反射取出内部的帧解码器
                        Object frameLoader = CommonTools.getValue(constantState, "frameLoader");
                        if (frameLoader == null) {
                            return false;
                        }

                        Object gifDecoder = CommonTools.getValue(frameLoader, "gifDecoder");
                        if (gifDecoder == null || !(gifDecoder instanceof GifDecoder)) {
                            return false;
                        }
                        for (int i = 0; i < resource.getFrameCount(); i++) {
                            ((GifDecoder) gifDecoder).getDelay(i);
                        }
                    } catch (Throwable e) {
                    }
                    // Each path returns false, so Glide still sets the GIF into imageView whether
                    // or not the reflective steps succeed.
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载图片，加载成功后显示对话框
     *
     * @param context   上下文对象
     * @param path      加载路径
     * @param imageView 图片控件
     * @param dialog    小窗口
     */
    public static void displayAutoImage(final Context context, final String path, final ImageView imageView, final Dialog dialog) {
        try {
            // The match ignores case, so "a.gif" upper-cases to "A.GIF" and takes the GIF branch.
            // A null path throws here; the outer catch absorbs it, so nothing loads and the dialog
            // stays hidden.
            if (path.toUpperCase().endsWith(".GIF")) {
                Glide.with(BaseApplication.CONTEXT).asGif().load(path).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The dialog appears only after the image is ready, so it never opens on a
                        // failed load.
                        if (dialog != null) {
                            dialog.show();
                        }
                        return false;
                    }
                }).into(imageView);
            } else {
                // Other paths load as a plain Drawable with Glide's default disk cache strategy
                // instead of an explicit AUTOMATIC.
                Glide.with(BaseApplication.CONTEXT).load(path).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (dialog != null) {
                            dialog.show();
                        }
                        return false;
                    }
                }).into(imageView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 图片加载
     *
     * @param context  上下文对象
     * @param path     加载路径
     * @param listener 加载监听
     */

    public static void getBitmap(Context context, String path, final OnImageLoadListener listener) {
        // Unlike the other loaders, this one has no try/catch, and the listener must be non-null
        // or the success callback throws. A failed load calls nothing.
        Glide.with(BaseApplication.CONTEXT)
            .asBitmap()
            .load(path)
            .centerCrop()
            .override(150, 150)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    listener.onSuccess(resource);
                }
            });
    }

    /**
     * 用户头像属性
     *
     * @return 网络加载头像图标
     */
    public static DisplayImageOptions getAvatarImageOptions() {
        // Returns the single shared options instance built when the class loads, not a fresh copy.
        return sAvatarImageOptions;
    }

    /**
     * 获取占位图资源
     *
     * @param type 占位图类型
     * @return 设置加载时图片
     */
    private static int getPlaceHolderResource(int type) {
        // Thumbnail is the default, so SLIDE_LIST_ITEM_LOGO and FUBAOMALL_DEFAULT_LOGO break
        // straight out and return it. CAT_DEFAULT_LOGO, HOTMALL_DEFAULT_LOGO and any unknown code
        // return -1. For example, type 1 gives user_center_default_avatar, type 5 gives
        // ic_img_error and type -1 gives -1.
        int resourceId = R.drawable.thumbnail;
        switch (type) {
            case SLIDE_LIST_ITEM_LOGO:
                break;
            case CAT_DEFAULT_LOGO:
            case HOTMALL_DEFAULT_LOGO:
                resourceId = -1;
                break;

            case USER_CENTER_DEFAULT_AVATAR:
                resourceId = R.drawable.user_center_default_avatar;
                break;
            case FUBAOMALL_DEFAULT_LOGO:
                break;
            case FUBAOMALL_ERROR_LOGO:
                resourceId = R.drawable.ic_img_error;
                break;
            default:
                resourceId = -1;
                break;
        }
        return resourceId;
    }
}
