/*
 * Keeps the item models and their tab views as two index-aligned lists: createItems rebuilds the
 * views from the items, and refreshItem derives each tab's icon, title, colour and visibility from
 * currentItem, the default colours and, while useTheme is set, the per-index theme arrays. A tap
 * goes through selectItem, which lets the listener approve before currentItem moves and all tabs
 * repaint. setNavTheme fills the theme arrays, clears the festival icons, starts their loading and
 * the background loading, and repaints; the setFestival...Ready methods repaint a single tab
 * afterwards. Hiding and restoring only animate translationY, so the bar keeps its layout space.
 */
package com.jalvanex.zuihuimai.controls.bottomnav;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: a row of equal-width tabs, each an icon over a title. A tap calls
 * the OnTabSelectedListener with the tab index and whether it was already selected; the selection
 * moves when the listener returns true. The selected tab is drawn in the accent colour, the others
 * in the inactive colour. A festival navigation theme (HomeUISetting) can replace icons, title
 * texts and colours and the bar background. The bar can slide out of view and back.
 */
public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        /**
         * @return true to make position the selected tab.
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    /**
     * Index-aligned with itemViews; both are rebuilt together in createItems, and refreshItem
     * reads the same index from each.
     */
    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Index into items; createItems resets it to 0 when the item list shrinks below it.
     */
    private int currentItem = 0;
    private int accentColor;
    private int inactiveColor;
    /**
     * When false, only the selected tab shows its title.
     */
    private boolean forceTitlesDisplay = true;
    private boolean soundEffects = true;
    private boolean hidden;
    /**
     * Captured after the constructor has made sure a background exists; restored whenever the
     * theme is switched off or has no background picture.
     */
    private Drawable defaultBackground;

    /** Festival theme values, per tab index; null while no theme is in use. */
    private String[] themeTexts, themeTextColors, themeActiveTextColors;
    private boolean useTheme;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int primary = 0, inactive = 0;
        try {
            primary = ThemeHelper.getInstance().getColorPrimary();
            inactive = ThemeHelper.getInstance().getNavInactiveColor();
        } catch (Throwable ignored) {
        }
        // If ThemeHelper throws or returns 0, the fixed fallback colours are used.
        accentColor = primary != 0 ? primary : 0xff2196f3;
        inactiveColor = inactive != 0 ? inactive : 0xff747474;
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        defaultBackground = getBackground();
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        // Appends to the existing items and rebuilds every view; theme arrays sized for the old
        // count return null for new indexes through at(), so new tabs use the defaults until
        // setNavTheme runs again.
        items.addAll(newItems);
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        createItems();
    }

    public AHBottomNavigationItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    private void createItems() {
        // Both view lists are cleared together so they stay aligned with the new tabs.
        removeAllViews();
        itemViews.clear();
        float d = getResources().getDisplayMetrics().density;
        if (currentItem >= items.size()) currentItem = 0;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, (int) (6 * d), 0, (int) (4 * d));
            tab.setClickable(true);
            tab.setSoundEffectsEnabled(soundEffects);
            ImageView icon = new ImageView(getContext());
            // The fixed ids let refreshItem find the icon and title again with findViewById.
            icon.setId(android.R.id.icon);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.addView(icon, new LayoutParams((int) (24 * d), (int) (24 * d)));
            TextView title = new TextView(getContext());
            title.setId(android.R.id.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(index, true);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            itemViews.add(tab);
        }
        // The new views are empty until this first refresh gives them icons, texts and colours.
        refreshItems();
    }

    private void refreshItems() {
        for (int i = 0; i < itemViews.size(); i++) {
            refreshItem(i);
        }
    }

    private void refreshItem(int i) {
        // Guards against ready callbacks that arrive with an index the current tab list no longer
        // has.
        if (i < 0 || i >= itemViews.size()) return;
        AHBottomNavigationItem item = items.get(i);
        View tab = itemViews.get(i);
        boolean selected = i == currentItem;
        ImageView icon = tab.findViewById(android.R.id.icon);
        TextView title = tab.findViewById(android.R.id.title);
        int color = selected ? accentColor : inactiveColor;
        String text = item.getTitle();
        if (useTheme) {
            // A theme colour replaces the default only when it parses; a missing or unparsable
            // string keeps the accent or inactive colour.
            Integer c = parseColor(selected ? at(themeActiveTextColors, i) : at(themeTextColors, i));
            if (c != null) color = c;
            if (!TextUtils.isEmpty(at(themeTexts, i))) text = at(themeTexts, i);
        }
        Drawable festival = selected ? item.getDrawableFestivalActive() : item.getDrawableFestival();
        // Festival icons are shown untinted, because they carry their own colours.
        if (useTheme && festival != null) {
            icon.setImageDrawable(festival);
        } else if (item.getDrawable() != null) {
            Drawable.ConstantState state = item.getDrawable().getConstantState();
            // The tint goes on a fresh instance made from the constant state, so the item's stored
            // drawable is not changed; without a constant state, the stored drawable itself is
            // wrapped.
            Drawable base = state != null ? state.newDrawable(getResources()) : item.getDrawable();
            icon.setImageDrawable(AHHelper.getTintDrawable(base, color, false));
        } else {
            icon.setImageDrawable(null);
        }
        title.setText(text);
        title.setTextColor(color);
        // Shows the title on every tab when titles are forced, otherwise only on the selected tab.
        title.setVisibility(forceTitlesDisplay || selected ? VISIBLE : GONE);
        tab.setSelected(selected);
        // The accessibility description follows the text actually shown, including theme text.
        tab.setContentDescription(text);
    }

    private static String at(String[] array, int i) {
        // Gives null for a null array or an out-of-range index, so callers need no bounds checks.
        return array != null && i >= 0 && i < array.length ? array[i] : null;
    }

    @Nullable
    private static Integer parseColor(String s) {
        if (TextUtils.isEmpty(s)) return null;
        try {
            // Color.parseColor throws for an unknown format, which is turned into null here so the
            // default colour is kept.
            return Color.parseColor(s);
        } catch (Exception e) {
            return null;
        }
    }

    private void selectItem(int index, boolean useCallback) {
        if (index < 0 || index >= items.size()) return;
        boolean allowed = true;
        if (useCallback && tabSelectedListener != null) {
            // wasSelected is true when the current tab is tapped again; returning false vetoes the
            // move.
            allowed = tabSelectedListener.onTabSelected(index, currentItem == index);
        }
        // Tapping the current tab again repaints nothing, even when the listener allows it.
        if (allowed && index != currentItem) {
            currentItem = index;
            refreshItems();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /**
     * Selects position; with useCallback the listener is asked first (as for a tap).
     */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) return;
        selectItem(position, useCallback);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refreshItems();
    }

    public void setForceTitlesDisplay(boolean forceTitlesDisplay) {
        this.forceTitlesDisplay = forceTitlesDisplay;
        refreshItems();
    }

    public void setSoundEffects(boolean enable) {
        soundEffects = enable;
        // The flag is kept so that tabs built later by createItems get it too; tabs that already
        // exist are updated in the loop below.
        setSoundEffectsEnabled(enable);
        for (View v : itemViews) {
            v.setSoundEffectsEnabled(enable);
        }
    }

    /**
     * Applies the festival navigation theme when setting.isUseNavTheme(), otherwise restores the
     * default look. Tab 0 takes the home values, the last tab the "my" values, and the welfare tab
     * (index 1, or 2 when five tabs are shown) the fuli values. Icons load asynchronously and show
     * when ready.
     */
    public void setNavTheme(HomeUISetting setting) {
        int count = items.size();
        // With no setting, the theme turned off, or no tabs, every theme value is dropped and the
        // default look comes back.
        if (setting == null || !setting.isUseNavTheme() || count == 0) {
            useTheme = false;
            themeTexts = themeTextColors = themeActiveTextColors = null;
            setBackground(defaultBackground);
            refreshItems();
            return;
        }
        useTheme = true;
        themeTexts = new String[count];
        themeTextColors = new String[count];
        themeActiveTextColors = new String[count];
        // With 4 tabs, fuli=1 and my=3; with 5 tabs, fuli=2 and my=4; with 2 tabs, fuli equals my,
        // so only the "my" values apply; with 1 tab, only the home values apply.
        int fuli = count >= 5 ? 2 : 1;
        int my = count - 1;
        applyTheme(0, setting.getHomeText(), setting.getHomeTextColor(), setting.getHomeActiveTextColor(), setting.getHomeIcon(), setting.getHomeActiveIcon());
        if (fuli < my) {
            applyTheme(fuli, setting.getFuliText(), setting.getFuliTextColor(), setting.getFuliActiveTextColor(), setting.getFuliIcon(), setting.getFuliActiveIcon());
        }
        if (my > 0) {
            applyTheme(my, setting.getMyText(), setting.getMyTextColor(), setting.getMyActiveTextColor(), setting.getMyIcon(), setting.getMyActiveIcon());
        }
        String bg = setting.getNavBackgroundPicture();
        if (!TextUtils.isEmpty(bg)) {
            try {
                // The load is tied to the application context, so it does not follow an Activity's
                // lifecycle.
                Glide.with(getContext().getApplicationContext()).load(bg).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // If the theme was switched off before the picture arrived, the restored
                        // default background is kept.
                        if (useTheme) setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            setBackground(defaultBackground);
        }
        // Texts and colours apply at once; tabs whose icons are still loading show their tinted
        // default icons meanwhile.
        refreshItems();
    }

    private void applyTheme(int index, String text, String color, String activeColor, String icon, String activeIcon) {
        themeTexts[index] = text;
        themeTextColors[index] = color;
        themeActiveTextColors[index] = activeColor;
        AHBottomNavigationItem item = items.get(index);
        // Icons left over from an earlier theme are dropped, so a tab with no new icon URL falls
        // back to its default icon.
        item.setDrawableFestival(null);
        item.setDrawableFestivalActive(null);
        // A load is started only for a non-empty URL; the item, the bar and the index go to
        // ImageLoaderUtils.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoaderUtils.getNavIcon(getContext(), icon, item, this, index);
        }
        if (!TextUtils.isEmpty(activeIcon)) {
            ImageLoaderUtils.getNavIconActive(getContext(), activeIcon, item, this, index);
        }
    }

    /** Called when the festival icon of tab index has loaded. */
    public void setFestivalImageReady(int index) {
        // Repaints only this tab; an out-of-range index is ignored by refreshItem.
        refreshItem(index);
    }

    /** Called when the active festival icon of tab index has loaded. */
    public void setFestivalImageActiveReady(int index) {
        refreshItem(index);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void hideBottomNavigation(boolean withAnimation) {
        hidden = true;
        // Before the first layout the height is 0, so 56 dp is used instead; at density 3 that is
        // 168 px.
        float target = getHeight() > 0 ? getHeight() : 56 * getResources().getDisplayMetrics().density;
        // Cancelling first stops a running hide or restore animation from fighting the new one.
        animate().cancel();
        if (withAnimation) {
            animate().translationY(target).setDuration(300).start();
        } else {
            setTranslationY(target);
        }
    }

    public void restoreBottomNavigation(boolean withAnimation) {
        hidden = false;
        animate().cancel();
        if (withAnimation) {
            animate().translationY(0).setDuration(300).start();
        } else {
            setTranslationY(0);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Null becomes a white ColorDrawable, so the bar never ends up without a background.
        super.setBackground(background != null ? background : new ColorDrawable(Color.WHITE));
    }
}
