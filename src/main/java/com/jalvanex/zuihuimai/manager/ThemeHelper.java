/*
 * Holds the app's theme colors in a lazily created singleton and supplies static helpers that
 * apply colors to views, toolbar menus and drawables. init loads the saved primary, dark primary
 * and accent colors and the avatar-theme flag through SPUtils, and saveThemeColor and
 * setUseAvatarTheme write them back while updating the cached fields, so the instance getters
 * reflect the last save. Many other getters read fixed color resources on every call instead of
 * the saved values. Static helpers such as applyThemeForAllViews and setInputTextLayoutColor pull
 * the cached primary from getInstance, so init should run before views are themed. The remaining
 * statics are color math (darken, darker, blending, lightness tests) and reflection-based changes
 * to widget internals that swallow their failures.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.utils.ImageSpanAlignCenter;
import com.jalvanex.zuihuimai.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ThemeHelper {
    private boolean mNightMode = false;
    private boolean mIsLightTheme = true;
    /**
     * Cached ARGB ints; they stay 0 until init or saveThemeColor assigns them, so getters called
     * earlier return fully transparent black.
     */
    private int colorPrimary, colorPrimaryDark, colorAccent;
    /**
     * Package-visible flag mirroring the "useAvatarColorTHEME" preference; init and
     * setUseAvatarTheme keep it in step with the stored value.
     */
    boolean isAvatarTheme;

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single instance,
     * only on the first getInstance call.
     */
    private static class ThemeHelperHolder {
        public static ThemeHelper instance = new ThemeHelper();
    }

    public static ThemeHelper getInstance() {
        return ThemeHelperHolder.instance;
    }

    private ThemeHelper() {
    }

    /**
     * Each value falls back to its color resource, or false for the flag, when nothing has been
     * saved yet. The casts require SPUtils.get to hand back an Integer or Boolean; any other
     * stored type would throw ClassCastException.
     */
    public void init(Context context) {
        colorPrimary = (int) SPUtils.get(context, "colorPrimary", ContextCompat.getColor(BaseApplication.CONTEXT, R.color.colorPrimary));
        colorPrimaryDark = (int) SPUtils.get(context, "colorPrimaryDark", ContextCompat.getColor(BaseApplication.CONTEXT, R.color.colorPrimaryDark));
        colorAccent = (int) SPUtils.get(context, "colorAccent", ContextCompat.getColor(BaseApplication.CONTEXT, R.color.colorAccent));
        isAvatarTheme = (boolean) SPUtils.get(context, "useAvatarColorTHEME", false);
    }

    /**
     * Return mode setting for dark/light for activities in the app
     * @return the mode
     */
    public boolean isNightMode() {
        return mNightMode;
    }


    /**
     * @return whether the light theme is used
     */
    public boolean isLightTheme() {
        return mIsLightTheme;
    }

    /**
     * Persists the chosen primary and derives the dark variant from it with darken, so a red
     * channel of 200 becomes 190; the accent color is left as it was. The avatar flag is written
     * last through setUseAvatarTheme.
     */
    public void saveThemeColor(Context context, int color, boolean useAvatarTheme) {
        colorPrimary = color;
        SPUtils.put(context, "colorPrimary", colorPrimary);
        colorPrimaryDark = darken(color);
        SPUtils.put(context, "colorPrimaryDark", colorPrimaryDark);
        setUseAvatarTheme(context, useAvatarTheme);
    }

    /**
     * Picking a color through this overload always clears the avatar-theme flag.
     */
    public void saveThemeColor(Context context, int color) {
        saveThemeColor(context, color, false);
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    /**
     * Unlike getColorPrimary(), this reads the color resource and ignores any saved theme color.
     */
    public int getColorPrimary(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * The getters from here down resolve color resources on every call; the no-argument forms
     * resolve against the application-wide BaseApplication.CONTEXT rather than an activity.
     */
    @ColorInt
    public int getAppBarColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.colorPrimary);
    }

    @ColorInt
    public int getAppBarColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @ColorInt
    public int getWindowBackgroundColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.windowBackground);
    }

    @ColorInt
    public int getCoreTextColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.core_text);
    }

    @ColorInt
    public int getCoreTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.core_text);
    }

    @ColorInt
    public int getDescTextColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.desc_text);
    }

    @ColorInt
    public int getAdditionalColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.additional_text);
    }

    @ColorInt
    public int getNavInactiveColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.colorBottomNavigationInactive);
    }

    @ColorInt
    public int getToolbarTextColor() {
        return getCoreTextColor();
    }

    @ColorInt
    public int getToolbarTextColor(Context context) {
        return getCoreTextColor(context);
    }

    @ColorInt
    public int getToolbarIconColor() {
        return ContextCompat.getColor(BaseApplication.CONTEXT, R.color.gray333);
    }

    public int getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public int getColorAccent() {
        return colorAccent;
    }

    /**
     * True only when the cached primary equals the fixed color parsed here, including its alpha
     * byte.
     */
    public boolean isDefault() {
        return colorPrimary == Color.parseColor("#fff8c301");
    }

    /**
     * The context is not used; the cached flag from init or setUseAvatarTheme is returned.
     */
    public boolean isAvatarTheme(Context context) {
        return isAvatarTheme;
    }

    public void setUseAvatarTheme(Context context, boolean useAvatarTheme) {
        isAvatarTheme = useAvatarTheme;
        SPUtils.put(context, "useAvatarColorTHEME", isAvatarTheme);
    }

    /**
     * Trims the caller's own list in place from the front until at most six entries remain, so
     * with nine colors the first three are removed, then stores the list as a JSON array string.
     */
    public void saveRecentColors(Context context, List<Integer> list) {
        while (list.size() > 6) {
            list.remove(0);
        }
        String json = new Gson().toJson(list);
        SPUtils.put(context, "userRecentColors", json);
    }

    /**
     * An absent or empty preference yields a new empty ArrayList; otherwise Gson rebuilds the list
     * from the JSON written by saveRecentColors.
     */
    public List<Integer> getRecentColors(Context context) {
        List<Integer> list = new ArrayList<Integer>();
        String json = (String) SPUtils.get(context, "userRecentColors", "");
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass carries the generic List<Integer> type so Gson
            // produces Integer elements rather than its default Double.
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }

    @SuppressLint("RestrictedApi")
    public static void applyThemeForAllViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyThemeForAllViews((ViewGroup) v);
            } else {
                if (v.getTag() != null) {
                    // Tagged CircleImageView leaves are skipped before the String cast, so their
                    // tags may be of any type.
                    if (v instanceof CircleImageView) {
                        //do nothing
                    } else {
                        switch ((String) v.getTag()) {
                            case "switchPlus":
                                SwitchPlus switchPlus = (SwitchPlus) v;
                                switchPlus.setColorPrimary(ThemeHelper.getInstance().getColorPrimary());
                                break;
                            case "cardTitle":
                                ((TextView) v).setTextColor(ThemeHelper.getInstance().getColorPrimary());
                                break;
                            case "dividerSign":
                                ((TextView)v).setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
                                break;
                            // Checked radio buttons take the cached primary color, unchecked ones
                            // a fixed color.
                            case "rb":
                                ColorStateList colorStateList = new ColorStateList(
                                        new int[][]{
                                                new int[]{android.R.attr.state_checked},
                                                new int[]{-android.R.attr.state_checked}
                                        },
                                        new int[]{
                                                ThemeHelper.getInstance().getColorPrimary(),
                                                Color.parseColor("#aaaaaa")
                                        }
                                );
                                ((AppCompatRadioButton) v).setSupportButtonTintList(colorStateList);
                                break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Scales each RGB channel by 0.95 and truncates, keeping alpha; a channel of 100 becomes 95,
     * and 19 becomes 18 because 18.05 is cut down.
     */
    public static int darken(int color) {
        int alpha = Color.alpha(color);
        final double darkenAmount = 0.95;
        return Color.argb(alpha, (int) (Color.red(color) * darkenAmount), (int) (Color.green(color) * darkenAmount), (int) (Color.blue(color) * darkenAmount));
    }

    /**
     * Produces "#RRGGBB" in uppercase and drops alpha, so channels 255, 10, 0 give "#FF0A00".
     */
    public static String getColorHexStr(int color) {
        return toHex(Color.red(color), Color.green(color), Color.blue(color));
    }

    private static String toHex(int r, int g, int b) {
        return "#" + toBrowserHexValue(r) + toBrowserHexValue(g) + toBrowserHexValue(b);
    }

    /**
     * Masks to the low byte and left-pads to two digits, turning 10 into "a", then "0a", then
     * "0A".
     */
    private static String toBrowserHexValue(int number) {
        StringBuilder builder = new StringBuilder(Integer.toHexString(number & 0xff));
        while (builder.length() < 2) {
            builder.insert(0, "0");
        }
        return builder.toString().toUpperCase();
    }

    /***
     * 为toolbar的操作菜单itme添加图标
     *
     * @param context
     * @param menu
     */
    public static void setOptionMenuIcon(Context context, Menu menu) {
        // Null or empty menus are left untouched; each item is styled through the boolean overload
        // with true, so titles use the core text color.
        if (menu != null && menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                setOptionMenuIcon(context, menu.getItem(i));
            }
        }
    }

    public static void setOptionMenuIcon(Context context, MenuItem menuItem) {
        setOptionMenuIcon(context, menuItem, true);
    }

    /*-------------------------------------------- 分割线 --------------------------------------*/

    /***
     * 为toolbar的操作菜单itme初始化颜色
     *
     * @param toolbar
     * @param menu
     */
    public static void initOptionMenuColor(final Toolbar toolbar, Menu menu) {
        if (menu != null && menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                initOptionMenuColor(toolbar, item);
            }
        }
    }

    /**
     * Uses the application-context toolbar text color and the fixed toolbar icon color.
     */
    public static void initOptionMenuColor(final Toolbar toolbar, MenuItem... menuItems) {
        setOptionMenuColor(ThemeHelper.getInstance().getToolbarTextColor(), ThemeHelper.getInstance().getToolbarIconColor(), toolbar, menuItems);
    }

    public static void initOptionMenuColor(final Toolbar toolbar, Menu menu, Context context) {
        if (menu != null && menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                initOptionMenuColor(context, toolbar, item);
            }
        }
    }

    /**
     * Same as the overload above but resolves the text color against the given context; the icon
     * color still comes from the application context.
     */
    public static void initOptionMenuColor(Context context, final Toolbar toolbar, MenuItem... menuItems) {
        setOptionMenuColor(ThemeHelper.getInstance().getToolbarTextColor(context), ThemeHelper.getInstance().getToolbarIconColor(), toolbar, menuItems);
    }

    public static void setOptionMenuColor(@ColorInt final int optionMenuTextColor, @ColorInt final int iconColor, final Toolbar toolbar, final MenuItem... menuItems) {
        //为toolbar的操作菜单itme初始化颜色 有图标的使用图标颜色，只有文字的才会使用文字颜色
        for (MenuItem item : menuItems) {
            // On API 26 and later the item's icon tint list is set to the core text color; an icon
            // is then also color-filtered with iconColor below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.setIconTintList(ColorStateList.valueOf(ThemeHelper.getInstance().getCoreTextColor(BaseApplication.CONTEXT)));
            }
            if (item.getIcon() != null) {
                // An icon is tinted in place, so the MenuItem's own drawable is changed; text-only
                // items instead get their whole title wrapped in a color span.
                item.setIcon(getTintDrawable(item.getIcon(), iconColor, true));
            } else {
                SpannableString spanTitle = new SpannableString(item.getTitle());
                spanTitle.setSpan(new ForegroundColorSpan(optionMenuTextColor), 0, spanTitle.length(), 0);
                item.setTitle(spanTitle);
            }
        }
        // After 100 ms the captured items are visited again, and any view found in the toolbar
        // under an item's id that is a TextView gets the text color directly. Items whose views
        // are not found at that moment keep only the span color.
        toolbar.postDelayed(new Runnable() {//延迟设置菜单文字视图的颜色
            @Override
            public void run() {
                for (MenuItem item : menuItems) {
                    View view = toolbar.findViewById(item.getItemId());
                    if (view != null && view instanceof TextView) {
                        ((TextView) view).setTextColor(optionMenuTextColor);
                    }
                }
            }
        }, 100);
    }

    /**
     * Despite its name, the flag only picks the title color: true uses the core text color, false
     * uses Color.GRAY. Known item ids get a leading icon; any other id keeps its plain title text.
     */
    public static void setOptionMenuIcon(Context context, MenuItem menuItem, boolean boldTextWhenHasIcon) {
        if (menuItem == null) {
            return;
        }
        @DrawableRes int resId;
        switch (menuItem.getItemId()) {
            case R.id.action_feedback:
                resId = R.drawable.option_menu_feedback;
                break;
            case R.id.action_qr:
                resId = R.drawable.option_menu_qr;
                break;
            case R.id.action_refresh:
                resId = R.drawable.top_bar_refresh;
                break;
            case R.id.action_tb_cart:
                resId = R.drawable.option_menu_tb_cart;
                break;
            case R.id.action_timer:
                resId = R.drawable.option_menu_timer;
                break;
            default:
                // -1 marks "no icon" for the branch below.
                resId = -1;
                break;
        }

        if (resId != -1) {
            // A mapped item must have a title, since getTitle() is dereferenced here.
            String title = menuItem.getTitle().toString().trim();
            ImageSpanAlignCenter imageSpan = new ImageSpanAlignCenter(context, resId);
            // Three spaces are prepended and the image span replaces only the first one, leaving
            // two spaces between icon and text.
            String icon = "   ";
            title = icon + title;
            // Always equals icon.length() - 1, which is 2: for "Refresh" the new title "
            // Refresh" has length 10, giving 10 - 1 - 7 = 2, so the color span covers the last
            // space and the text.
            int startIndex = title.length() - 1 - (title.length() - icon.length());
            int lastIndex = title.length();
            SpannableString spanTitle = new SpannableString(title);
            spanTitle.setSpan(imageSpan, 0, 1, 0);
            // SizeUtils.dp2px converts 14 dp to pixels because this AbsoluteSizeSpan constructor
            // takes pixels.
            spanTitle.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(14)), 0, lastIndex, 0);
            if (boldTextWhenHasIcon) {
                spanTitle.setSpan(new ForegroundColorSpan(getInstance().getCoreTextColor(context)), startIndex, lastIndex, 0);
            } else {
                spanTitle.setSpan(new ForegroundColorSpan(Color.GRAY), startIndex, lastIndex, 0);
            }

            menuItem.setTitle(spanTitle);
        } else {
            // Items without a mapped icon still get the same 14 dp size and color over their whole
            // title.
            int lastIndex = menuItem.getTitle().length();
            SpannableString spanTitle = new SpannableString(menuItem.getTitle());
            spanTitle.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(14)), 0, lastIndex, 0);
            if (boldTextWhenHasIcon) {
                spanTitle.setSpan(new ForegroundColorSpan(getInstance().getCoreTextColor(context)), 0, lastIndex, 0);
            } else {
                spanTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, lastIndex, 0);
            }
            menuItem.setTitle(spanTitle);
        }
    }

    /**
     * 通过反射设置 TextInputLayout 获得焦点时的提示文字颜色
     */
    public static void setInputTextLayoutColor(int color, TextInputLayout textInputLayout, EditText editText) {
        try {
            Field field = textInputLayout.getClass().getDeclaredField("mFocusedTextColor");
            field.setAccessible(true);
            int[][] states = new int[][]{new int[]{}};
            // The one colour is used for every state.
            int[] colors = new int[]{color};
            ColorStateList myList = new ColorStateList(states, colors);
            field.set(textInputLayout, myList);
            Method method = textInputLayout.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            method.setAccessible(true);
            method.invoke(textInputLayout, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The EditText background tint uses the cached theme primary, not the color
                // argument.
                editText.setBackgroundTintList(ColorStateList.valueOf(ThemeHelper.getInstance().getColorPrimary()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback that receives the color chosen by getColorFromAvatar.
     */
    public interface GetColor {
        void getColor(int getColor);
    }

    /**
     * Palette analyzes the bitmap asynchronously and the result arrives in onGenerated, so the
     * callback runs after this method has returned. The dominant swatch's color is used, or the
     * colorPrimary resource when the palette has none.
     */
    public static void getColorFromAvatar(final Context context, Bitmap bitmap, final GetColor getColor) {
        final int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int color = palette.getDominantColor(defaultColor);
                // Too-light colors are mixed 30% toward black and too-dark ones 30% toward white;
                // a white dominant color becomes 178 in each channel.
                if (isColorTooLight(color)) {//颜色太浅了
                    color = mixTwoColors(Color.BLACK, color, 0.3f);
                } else if (isColorTooDark(color)) {//颜色太深了
                    color = mixTwoColors(Color.WHITE, color, 0.3f);
                }
                // A null callback means the computed color is simply dropped.
                if (getColor != null) {
                    getColor.getColor(color);
                }
            }
        });
    }

    /***
     * 设置光标颜色
     *
     * @param mEditText 输入框
     * @param value     颜色值
     */
    public static void setCursorColor(EditText mEditText, @ColorInt int value) {
        // Reads the TextView's cursor drawable resource id through reflection, tints the drawable
        // loaded for that id with SRC_IN and stores it in the Editor's mCursorDrawable array. Any
        // failure, such as a missing field, leaves the cursor as it was and is ignored silently.
        try {
            //获取光标图片id
            Field fieldCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fieldCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fieldCursorDrawableRes.getInt(mEditText);
            //获取Editor对象
            Field fieldEditor = TextView.class.getDeclaredField("mEditor");
            fieldEditor.setAccessible(true);
            Object editor = fieldEditor.get(mEditText);
            //获取光标图片对象
            Drawable drawable = ContextCompat.getDrawable(mEditText.getContext(), mCursorDrawableRes);
            drawable.setColorFilter(value, PorterDuff.Mode.SRC_IN);
            // The same drawable instance fills both entries of the array.
            Drawable[] drawables = {drawable, drawable};
            //获取mCursorDrawable字段对象
            Field fieldCursor = editor.getClass().getDeclaredField("mCursorDrawable");
            fieldCursor.setAccessible(true);
            //设置属性为光标图片
            fieldCursor.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /***
     * 设置 RecyclerView ScrollView 边缘炫光颜色
     *
     * @param context Context
     * @param color   颜色值
     */
    public static void setGlobalEdgeEffect(Context context, int color) {
        // Looks up the platform overscroll glow and edge drawables by name and applies a MULTIPLY
        // color filter to each; no view is touched directly and nothing is returned.
        try {
            // If a system drawable is missing, getIdentifier gives 0, getDrawable throws, and the
            // exception is swallowed.
            int glow = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable androidGlow = context.getResources().getDrawable(glow);
            androidGlow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            int edge = context.getResources().getIdentifier("overscroll_edge", "drawable", "android");
            Drawable androidEdge = context.getResources().getDrawable(edge);
            androidEdge.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a weighted gray from the channels (0.3 red, 0.59 green, 0.11 blue), repeats it into
     * all three bytes of an RGB int and compares that int with a fixed threshold; alpha is
     * ignored. Black gives 0 and counts as too dark, while white gives 76 + 150 + 28 = 254 and
     * does not.
     */
    private static boolean isColorTooDark(int color) {
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;
        // 灰度值
        int y = ((int) ((float) r * 0.3F) & 255) + ((int) ((float) g * 0.59) & 255) + ((int) ((float) b * 0.11) & 255) & 255;
        int ratio = y << 16 | y << 8 | y;
        return ratio < 7500402;
    }

    /**
     * A color counts as too light when this weighted share exceeds 0.7: white gives 1.0 and is too
     * light, while a mid gray of 128 gives about 0.502 and is not.
     */
    public static boolean isColorTooLight(@ColorInt int color) {
        // Based on YIQ.
        double whiteness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
        return 1.0 - whiteness < 0.3;
    }

    /**
     * Scales channels by 0.8 with truncation, a stronger step than darken; a channel of 200
     * becomes 160 and alpha is kept.
     */
    public static int darker(@ColorInt int color) {
        final float fraction = 0.8f;
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int red2 = Math.max((int) (red * fraction), 0);
        int green2 = Math.max((int) (green * fraction), 0);
        int blue2 = Math.max((int) (blue * fraction), 0);
        return Color.argb(alpha, red2, green2, blue2);
    }

    public static Drawable getTintDrawable(@DrawableRes int drawableRes, @ColorInt int color) {
        return getTintDrawable(ContextCompat.getDrawable(BaseApplication.CONTEXT, drawableRes), color, false);
    }

    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int color) {
        return getTintDrawable(drawable, color, false);
    }

    /**
     * With inPlace true the passed drawable itself is refiltered with SRC_IN, so every holder of
     * that instance sees the change; otherwise it is wrapped and mutated before setTint, so the
     * tint goes on the returned drawable.
     */
    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int color, boolean inPlace) {
        if (inPlace) {
            drawable.clearColorFilter();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
            return drawable;
        } else {
            Drawable tintDrawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(tintDrawable, color);
            return tintDrawable;
        }
    }

    /**
     * Always the dark overflow icon, whatever the saved theme color.
     */
    public Drawable getToolbarOverflowIconDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.more_btn_dark);
    }

    /**
     * Linear blend where rat is the weight of color1: with rat 0.3, mixing black with a channel of
     * 255 gives 178. The result is always opaque because Color.rgb ignores both inputs' alpha.
     */
    private static int mixTwoColors(int color1, int color2, float rat) {
        final float inverseRat = 1f - rat;
        int r = (int) (Color.red(color1) * rat + Color.red(color2) * inverseRat) & 0xff;
        int g = (int) (Color.green(color1) * rat + Color.green(color2) * inverseRat) & 0xff;
        int b = (int) (Color.blue(color1) * rat + Color.blue(color2) * inverseRat) & 0xff;
        return Color.rgb(r, g, b);
    }

    /**
     * Enabled buttons take the btn_state_enable color and disabled ones btn_state_disable, both
     * resolved against the application context.
     */
    public static void setBtnStateColor(Button btn) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},//enable
                        new int[]{-android.R.attr.state_enabled}//disable
                },
                new int[]{
                        ContextCompat.getColor(BaseApplication.CONTEXT, R.color.btn_state_enable),
                        ContextCompat.getColor(BaseApplication.CONTEXT, R.color.btn_state_disable)
                }
        );
        btn.setBackgroundTintList(colorStateList);
    }
}
