/*
 * Lets the user pick an app theme color and previews it live on the app bar before saving. The
 * color can come from a preset grid, a row of recently saved custom colors, an avatar cell, a
 * color wheel with a brightness tuner, or typed hex or RGB text. Every source ends up in
 * selectThemeColor, which drives the preview circle, both text fields and the save menu item.
 * Typing in one field updates the other after a 200 ms Handler delay, and currentFocusEditText
 * stops the two TextWatchers from feeding each other. Saving stores the color through ThemeHelper,
 * posts a sticky ChangeThemeEvent, records custom colors as recent and closes the page.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.Events.ChangeThemeEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.ColorPicker.BrightTuner;
import com.jalvanex.zuihuimai.controls.ColorPicker.CircleView;
import com.jalvanex.zuihuimai.controls.ColorPicker.ColorPicker;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 变色龙主题设置页面
 */
@Deprecated
public class ChameleonActivity extends BaseActivity {

    /**
     * Built during field initialisation, which happens on the main thread, so the posted refresh
     * runnables run on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Runs after an edit in the hex field. It rewrites the RGB field and syncs the preview, wheel,
     * app bar and save item. Writing the RGB field fires watcherRGB, but that watcher returns
     * early while the hex field holds focus, so the two fields do not loop.
     */
    Runnable refreshRGB = new Runnable() {

        @Override
        public void run() {
            et_color_rgb.setText(getColorRgb(selectThemeColor));
            cv_preview.setColor(selectThemeColor);
            cp_color_picker.setColor(selectThemeColor);
            realtimeChange(selectThemeColor);
            resetSaveButton();
        }
    };
    /**
     * Mirror of refreshRGB for edits in the RGB field. Its write to the hex field is ignored by
     * watcherHex's afterTextChanged while the RGB field has focus.
     */
    Runnable refreshHEX = new Runnable() {

        @Override
        public void run() {
            et_color_hex.setText(getColorHexStr(selectThemeColor));
            cv_preview.setColor(selectThemeColor);
            cp_color_picker.setColor(selectThemeColor);
            realtimeChange(selectThemeColor);
            resetSaveButton();
        }
    };
    /**
     * Primary color when the page opened; resetSaveButton compares the selection against it so the
     * save item appears only for a real change.
     */
    int oldThemeColor;
    int selectThemeColor;
    boolean isAvatarColor;

    /**
     * -1 marks the avatar color as not known; both the save action and the avatar cell refuse to
     * apply it while it holds that value.
     */
    int avatarColor = -1;

    /**
     * Paired index by index with names; the preset grid shows these in order followed by one extra
     * avatar cell.
     */
    int[] colors = new int[]{-3005918, -1620169, -767946, -884194, -8669386, -15285685, -12991045, -15292222, -13986323, -12627531, -6543440};
    String names[] = new String[]{"之家红", "辣品红", "橙红", "橙黄", "草绿", "翠绿", "初音", "青色", "旗鱼蓝", "蓝色", "紫色"};
    /**
     * Stored oldest first; the recent adapter reads it in reverse so the newest color is shown
     * first, and saving moves a reused color to the end.
     */
    List<Integer> recentColors;

    @BindView(R.id.cp_color_picker)
    ColorPicker cp_color_picker;
    @BindView(R.id.bt_bright_tuner)
    BrightTuner bt_bright_tuner;
    @BindView(R.id.toolbar_chameleon)
    Toolbar toolbar;
    @BindView(R.id.appBar_chameleon)
    AppBarLayout appBar;
    @BindView(R.id.cv_preview)
    CircleView cv_preview;
    @BindView(R.id.et_color_hex)
    EditText et_color_hex;
    @BindView(R.id.et_color_rgb)
    EditText et_color_rgb;
    @BindView(R.id.rcv_default_theme_list)
    RecyclerView rcv_list;
    @BindView(R.id.rcv_recent_theme_list)
    RecyclerView rcv_recent_theme_list;

    private MenuItem saveBtn;

    /**
     * -1 until either field has gained focus, then 0 for hex and 1 for RGB; it is set only on
     * focus gain, so it keeps the last focused field. Until a field is focused, both watchers
     * ignore programmatic text writes.
     */
    int currentFocusEditText = -1;

    /**
     * Request code for the avatar change screen; onActivityResult matches it.
     */
    private static final int REQUEST_MODIFY_AVATAR = 0x89;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent before the content is set; onCreateView then pads the
        // app bar by the status bar height to make room.
        ScreenTools.change2TranslucentSystemBar(this);
    }


    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // Loaded before initDefaultTheme because the recent adapter's item count and the recent
        // grid's span count both read this list.
        recentColors = ThemeHelper.getInstance().getRecentColors(this);
        if (recentColors.size() > 0) {
            findViewById(R.id.ll_recent).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_recent).setVisibility(View.GONE);
        }

        initAppbar(toolbar);
        setTitle("变色龙");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the toolbar would sit under it, so the app bar is
            // pushed down by the bar's height.
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(ChameleonActivity.this), 0, 0);
        }
        initDefaultTheme();
        initColorPicker();
    }

    /**
     * Repaints with the stored primary color, not with any unsaved selection.
     */
    public void onApplyTheme() {
        super.onApplyTheme();
        int color = ThemeHelper.getInstance().getColorPrimary();
        realtimeChange(color);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        // The save item starts hidden. refreshColorPreview then fills the fields and calls
        // resetSaveButton, which needs saveBtn to be set, and may show the item at once.
        saveBtn = menu.findItem(R.id.action_btn);
        saveBtn.setVisible(false);
        saveBtn.setTitle("保存");
        refreshColorPreview();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_btn) {
            // In avatar mode the avatar color is saved with the extra true flag. If that color is
            // still unknown, a toast appears and the method returns true without posting the event
            // or closing the page.
            if (isAvatarColor) {
                if (avatarColor != -1) {
                    ThemeHelper.getInstance().saveThemeColor(getApplicationContext(), avatarColor, true);
                } else {
                    Toast.makeText(ChameleonActivity.this, "头像加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else {
                ThemeHelper.getInstance().saveThemeColor(getApplicationContext(), selectThemeColor);
            }
            EventBus.getDefault().postSticky(new ChangeThemeEvent());
            // Checks whether the selection is a preset; presets and avatar colors are never added
            // to the recent list. For example, saving colors[0] changes the theme but leaves the
            // recent list unchanged.
            boolean isSystem = false;
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] == selectThemeColor) {
                    isSystem = true;
                    break;
                }
            }
            if (!isSystem && !isAvatarColor) {
                // Removing and then appending keeps the list free of duplicates with the newest
                // last. The Integer cast selects remove(Object) rather than remove(int index).
                if (recentColors.contains(selectThemeColor)) {
                    recentColors.remove((Integer) selectThemeColor);
                }
                recentColors.add(selectThemeColor);
                ThemeHelper.getInstance().saveRecentColors(ChameleonActivity.this, recentColors);
            }
            Toast.makeText(ChameleonActivity.this, "切换主题成功~！", Toast.LENGTH_SHORT).show();
            // Closes the page after saving; the call then falls through to the superclass handler.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves both grids. In recent mode it shows recentColors in reverse with no labels; otherwise
     * it shows the presets plus a trailing avatar cell.
     */
    private class Adapter4ColorItem extends RecyclerView.Adapter<ThemeViewHolder> {

        boolean isRecent;

        public Adapter4ColorItem(boolean isRecent) {
            this.isRecent = isRecent;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_default_theme, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
            if (!isRecent) {
                // getItemCount adds one cell past the presets, so position colors.length is the
                // avatar cell: with 11 presets, positions 0–10 are colors and 11 is the avatar.
                if (position != colors.length) {
                    holder.cv_bg.setVisibility(View.VISIBLE);
                    holder.iv_bg.setVisibility(View.GONE);
                    holder.cv_bg.setColor(colors[position]);
                    holder.tv_name.setText(names[position]);
                    // A preset is checked only outside avatar mode, so an avatar color that equals
                    // a preset does not mark both cells.
                    if (selectThemeColor == colors[position] && !isAvatarColor) {
                        holder.iv_select.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_select.setVisibility(View.GONE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the wheel to the tapped preset, then records it as a
                            // non-avatar selection.
                            cp_color_picker.setColor(colors[position]);
                            setCurrentSelectedColor(colors[position], false);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the circle's space, so the avatar image and
                    // label line up with the other cells.
                    holder.cv_bg.setVisibility(View.INVISIBLE);
                    holder.iv_bg.setVisibility(View.VISIBLE);
                    holder.iv_select.setVisibility(isAvatarColor ? View.VISIBLE : View.GONE);
                    final boolean isLogin = UserManager.getInstance().isLogin();
                    // Login is tested first, so getUserInfo is not called when logged out. Without
                    // an avatar the label is "?" and a tap opens the avatar change screen instead
                    // of applying a color.
                    final boolean hasAvatar = isLogin && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAvatarUrl());
                    holder.tv_name.setText(isLogin && hasAvatar ? "随头像" : "?");
                    if (isLogin && hasAvatar) {
                        ImageLoaderUtils.loadAvatarImage(ChameleonActivity.this, UserManager.getInstance().getUserInfo().getAvatarUrl(), holder.iv_bg, new ImageLoaderUtils.OnImageLoadListener() {
                            @Override
                            public void onSuccess(Bitmap resource) {
                            }
                        });
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With an avatar present, a tap applies avatarColor in avatar mode, or
                            // shows a toast if that color is still unknown.
                            if (isLogin && hasAvatar) {
                                if (avatarColor != -1) {
                                    cp_color_picker.setColor(avatarColor);
                                    setCurrentSelectedColor(avatarColor, true);
                                } else {
                                    Toast.makeText(ChameleonActivity.this, "头像加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //获取头像
                                UserInfoActivityNew.openForChangeAvatar(ChameleonActivity.this, REQUEST_MODIFY_AVATAR);
                            }
                        }
                    });
                }
                // Preset labels always use this fixed grey, whatever the selected color.
                holder.tv_name.setTextColor(Color.parseColor("#727272"));
            } else {
                holder.tv_name.setVisibility(View.GONE);
                // Reverse index: for recentColors [A, B, C], position 0 shows C and position 2
                // shows A.
                final int color = recentColors.get(recentColors.size() - 1 - position);
                holder.cv_bg.setVisibility(View.VISIBLE);
                holder.iv_bg.setVisibility(View.GONE);
                holder.cv_bg.setColor(color);
                // Unlike preset cells, recent cells ignore avatar mode when deciding whether to
                // show the check mark.
                if (selectThemeColor == color) {
                    holder.iv_select.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_select.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cp_color_picker.setColor(color);
                        setCurrentSelectedColor(color, false);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The recent grid has one cell per stored color; the preset grid has one per preset
            // plus the avatar cell.
            return isRecent ? recentColors.size() : colors.length + 1;
        }

        /**
         * Rebinds every cell so check marks and the avatar cell follow the current selection.
         */
        public void refresh(boolean isAvatarColor) {
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the cell views: a color circle, a check mark, a label and an avatar image used only
     * by the avatar cell.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        CircleView cv_bg;
        ImageView iv_select;
        TextView tv_name;
        ImageView iv_bg;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            cv_bg = (CircleView) itemView.findViewById(R.id.cv_bg);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }

    private void initDefaultTheme() {
        // The selection starts equal to the old color, so the save item stays hidden until
        // something changes.
        selectThemeColor = oldThemeColor = ThemeHelper.getInstance().getColorPrimary();
        isAvatarColor = ThemeHelper.getInstance().isAvatarTheme(this);

        // Screen width in dp minus 40, divided into 50 dp cells. For example, a 360 dp screen
        // gives (360 − 40) / 50 = 6 columns, with integer division dropping the remainder.
        int spanCount = (ScreenTools.px2dip(this, ScreenTools.getScreenWidth(this)) - 40) / 50;
        // Vertical scrolling is turned off and auto-measure is on, so the grid measures to its
        // full content height instead of scrolling inside itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        rcv_list.setLayoutManager(layoutManager);
        rcv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Adapter4ColorItem adapter4ColorItem = new Adapter4ColorItem(false);
        rcv_list.setAdapter(adapter4ColorItem);

        // One column per recent color puts them all in a single row. The minimum of 1 is needed
        // because GridLayoutManager rejects a span count below 1.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, recentColors.size() > 0 ? recentColors.size() : 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager2.setAutoMeasureEnabled(true);
        rcv_recent_theme_list.setLayoutManager(layoutManager2);
        rcv_recent_theme_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Adapter4ColorItem adapter4ColorItem2 = new Adapter4ColorItem(true);
        rcv_recent_theme_list.setAdapter(adapter4ColorItem2);

    }

    private void initColorPicker() {
        /* 设置亮度调节条 */
        cp_color_picker.addBrightTuner(bt_bright_tuner);
        /* 设置颜色 */
        cp_color_picker.setColor(selectThemeColor);

        /* 设置色板色彩变更监听器 */
        cp_color_picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Wheel changes always clear avatar mode.
                setCurrentSelectedColor(color, false);
            }
        });

        TextWatcher watcherRGB = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only while the RGB field has focus (index 1), so writes made by refreshRGB
                // or refreshColorPreview while the hex field is focused are ignored here.
                if (TextUtils.isEmpty(s) || currentFocusEditText == 0 || currentFocusEditText == -1) {
                    return;
                }
                try {
                    String text = s.toString();
                    // Needs exactly three comma-separated integers; any other count is ignored
                    // silently. Non-numeric parts throw NumberFormatException, which is caught
                    // below. "12,34,56" passes, while "300,0,0" fails the range check and hides
                    // the save item.
                    String[] rgbParts = text.split(",");
                    if (rgbParts != null && rgbParts.length == 3) {
                        boolean isRightColor = true;
                        for (String str : rgbParts) {
                            int component = Integer.parseInt(str);
                            if (component < 0 || component > 255) {
                                isRightColor = false;
                                break;
                            }
                        }
                        if (isRightColor) {
                            // each component padded to two hex digits
                            String colorStr = toHex(Integer.parseInt(rgbParts[0]),
                                    Integer.parseInt(rgbParts[1]),
                                    Integer.parseInt(rgbParts[2]));
                            // For example, 12,34,56 becomes "#0C2238" and then an opaque color.
                            selectThemeColor = Color.parseColor(colorStr);
                            // Removing the pending runnable before reposting it means only the
                            // last edit within 200 ms updates the hex field.
                            handler.removeCallbacks(refreshHEX);
                            handler.postDelayed(refreshHEX, 200);
                        } else {
                            saveBtn.setVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        TextWatcher watcherHex = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the leading '#': clearing the field puts "#" back with the cursor after
                // it. The setText call re-enters this watcher with the new text.
                if (TextUtils.isEmpty(s)) {
                    et_color_hex.setText("#");
                    et_color_hex.setSelection(1);
                    return;
                }
                try {
                    String text = s.toString();
                    if (!text.startsWith("#")) {
                        et_color_hex.setText("#");
                        et_color_hex.setSelection(1);
                        return;
                    }
                    // A second '#' cuts the text at that point: "#12#34" becomes "#12".
                    if (text.length() > 1 && text.substring(1).contains("#")) {
                        String noneSharp = text.substring(1);
                        text = "#" + noneSharp.substring(0, noneSharp.indexOf("#"));
                        et_color_hex.setText(text);
                        et_color_hex.setSelection(et_color_hex.getText().length());
                        return;
                    }
                    // Longer text is cut to '#' plus six digits: "#1234567" becomes "#123456".
                    if (text.length() > 7) {
                        text = text.substring(0, 7);
                        et_color_hex.setText(text);
                        et_color_hex.setSelection(et_color_hex.getText().length());
                        return;
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only while the hex field has focus (index 0). Because onTextChanged caps
                // the text at seven characters, only the full #RRGGBB form parses; a partial
                // "#123" throws and hides the save item.
                if (TextUtils.isEmpty(s) || currentFocusEditText == 1 || currentFocusEditText == -1) {
                    return;
                }
                try {
                    String text = s.toString();
                    selectThemeColor = Color.parseColor(text);
                    handler.removeCallbacks(refreshRGB);
                    handler.postDelayed(refreshRGB, 200);
                } catch (IllegalArgumentException ignored) {
                    saveBtn.setVisible(false);
                }
            }
        };
        et_color_hex.addTextChangedListener(watcherHex);
        // Focus listeners record only gains, never losses, which the watchers use to tell user
        // typing from programmatic writes.
        et_color_hex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentFocusEditText = 0;
                }
            }
        });
        et_color_rgb.addTextChangedListener(watcherRGB);
        et_color_rgb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentFocusEditText = 1;
                }
            }
        });
    }

    /**
     * 选择背景色回调
     *
     * @param color
     */
    public void setCurrentSelectedColor(int color, boolean isAvatarColor) {
        // Acts when the color changes or avatar mode flips. Tapping the selected preset again does
        // nothing, but moving from the avatar cell to a preset of the same color still refreshes
        // because the mode changes.
        if (selectThemeColor != color || (isAvatarColor && !this.isAvatarColor) || (!isAvatarColor && this.isAvatarColor)) {
            selectThemeColor = color;
            this.isAvatarColor = isAvatarColor;
            refreshColorPreview();
            ((Adapter4ColorItem) rcv_list.getAdapter()).refresh(selectThemeColor == -15198184);
            ((Adapter4ColorItem) rcv_recent_theme_list.getAdapter()).refresh(selectThemeColor == -15198184);
            realtimeChange(selectThemeColor);
        }
    }

    /**
     * Updates the fields, preview and save item only; callers update the wheel and app bar
     * themselves.
     */
    private void refreshColorPreview() {
        et_color_hex.setText(getColorHexStr(selectThemeColor));
        et_color_rgb.setText(getColorRgb(selectThemeColor));
        cv_preview.setColor(selectThemeColor);
        resetSaveButton();
    }

    private void resetSaveButton() {
        // Visibility is changed only when it differs from the needed state, so repeated calls are
        // harmless.
        if (selectThemeColor != oldThemeColor && !saveBtn.isVisible()) {
            saveBtn.setVisible(true);
        } else if (selectThemeColor == oldThemeColor && saveBtn.isVisible()) {
            saveBtn.setVisible(false);
        }
    }

    private void realtimeChange(int color) {
        // Colors the app bar with the candidate color and sets fixed greys on the labels and
        // fields. The cursor tint uses the stored primary color, not the candidate.
        ThemeHelper.darken(color);
        appBar.setBackgroundColor(color);
        ((TextView) findViewById(R.id.tv_hex_tip)).setTextColor(Color.parseColor("#727272"));
        ((TextView) findViewById(R.id.tv_rgb_tip)).setTextColor(Color.parseColor("#727272"));
        ((EditText) findViewById(R.id.et_color_hex)).setTextColor(Color.parseColor("#999999"));
        ((EditText) findViewById(R.id.et_color_rgb)).setTextColor(Color.parseColor("#999999"));
        // View.setBackground needs API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((EditText) findViewById(R.id.et_color_hex)).setBackground(getResources().getDrawable(R.drawable.bg_et_theme));
            ((EditText) findViewById(R.id.et_color_rgb)).setBackground(getResources().getDrawable(R.drawable.bg_et_theme));
        }
        ((TextView) findViewById(R.id.tv_recent)).setTextColor(Color.parseColor("#727272"));
        ThemeHelper.setCursorColor(et_color_hex, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_color_rgb, ThemeHelper.getInstance().getColorPrimary());
    }

    /**
     * 将三种原色拼成rgb色彩
     *
     * @return
     */
    public static String getColorRgb(int selectedColor) {
        // Round-trips through the hex string and drops alpha: a color with r=12, g=34, b=56 gives
        // "#0C2238" and then "12,34,56".
        int[] rgbArray = getRGB(getColorHexStr(selectedColor));
        return rgbArray[0] + "," + rgbArray[1] + "," + rgbArray[2];
    }

    /**
     * 将三种原色拼成16进制色值
     *
     * @return
     */
    public static String getColorHexStr(int selectedColor) {
        // Uses only the red, green and blue channels, so alpha never appears in the result.
        return toHex(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
    }

    public static String toHex(int r, int g, int b) {
        return "#" + toBrowserHexValue(r) + toBrowserHexValue(g) + toBrowserHexValue(b);
    }

    private static String toBrowserHexValue(int number) {
        // Masking keeps the low byte, then the value is zero-padded to two digits and upper-cased:
        // 10 gives "0A" and 300 gives 300 & 0xff = 44, which is "2C".
        StringBuilder builder = new StringBuilder(
                Integer.toHexString(number & 0xff));
        while (builder.length() < 2) {
            builder.insert(0, "0");
        }
        return builder.toString().toUpperCase();
    }

    /**
     * 十六进制颜色码转RGB颜色
     *
     * @param color
     * @return
     */
    public static int[] getRGB(String color) {
        // Expects six hex digits after an optional '#'. Shorter input throws
        // StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
        if (color.startsWith("#")) {
            color = color.substring(1);
        }
        int[] rgb = new int[3];

        for (int i = 0; i < 3; i++) {
            rgb[i] = Integer.parseInt(color.substring(i * 2, i * 2 + 2), 16);
        }

        return rgb;
    }


    @Override
    protected void onDestroy() {
        // Pending refresh runnables are removed so they cannot run after the views are torn down.
        handler.removeCallbacks(refreshHEX);
        handler.removeCallbacks(refreshRGB);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful avatar change the preset grid is rebound after 600 ms, so the avatar
        // cell reads the updated login and avatar state again.
        if (requestCode == REQUEST_MODIFY_AVATAR && resultCode == Activity.RESULT_OK) {
            needAutoSelectAvatar = true;
            rcv_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcv_list.getAdapter().notifyDataSetChanged();
                }
            }, 600);
        }
    }

    /**
     * Set to true when the avatar change screen returns successfully.
     */
    boolean needAutoSelectAvatar;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chameleon;
    }
}
