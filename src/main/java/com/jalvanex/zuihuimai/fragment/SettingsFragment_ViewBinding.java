/*
 * Connects the settings fragment's view fields to the views of its layout and wires the user
 * card's click. The constructor looks up each required view by id, casts it to the field's type
 * and assigns it to the fragment; the user card also gets a debounced click listener that calls
 * openUserInfo. unbind reverses this: it clears every field, detaches the listener and drops the
 * fragment reference, and it may run only once per binding.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.SwitchPlus;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the rows, switches and user card of the settings page; a tap on the card opens the user info.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SettingsFragment target;

    /**
     * Kept only so unbind can remove the click listener installed on the user card.
     */
    private View viewCvUserInfo;

    /**
     * Each lookup throws an IllegalStateException when the id is missing from source or the view
     * has another type, so a layout change shows up here rather than as a later null pointer; the
     * description strings name the field in that message.
     */
    @UiThread
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        // Reused for the one view that needs both a field and a listener.
        View view;
        target.ll_setting_clear = Utils.findRequiredViewAsType(source, R.id.ll_setting_clear, "field 'll_setting_clear'", LinearLayout.class);
        target.tv_cacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cacheSize, "field 'tv_cacheSize'", TextView.class);
        target.ll_setting_checkUpgrade = Utils.findRequiredViewAsType(source, R.id.ll_setting_checkUpgrade, "field 'll_setting_checkUpgrade'", LinearLayout.class);
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.ll_setting_chenjin = Utils.findRequiredViewAsType(source, R.id.ll_setting_chenjin, "field 'll_setting_chenjin'", LinearLayout.class);
        target.cb_setting_chenjin = Utils.findRequiredViewAsType(source, R.id.cb_setting_chenjin, "field 'cb_setting_chenjin'", SwitchPlus.class);
        target.ll_setting_push = Utils.findRequiredViewAsType(source, R.id.ll_setting_push, "field 'll_setting_push'", LinearLayout.class);
        target.cb_setting_push = Utils.findRequiredViewAsType(source, R.id.cb_setting_push, "field 'cb_setting_push'", SwitchPlus.class);
        target.ll_setting_sound = Utils.findRequiredViewAsType(source, R.id.ll_setting_sound, "field 'll_setting_sound'", LinearLayout.class);
        target.ll_setting_image_type = Utils.findRequiredViewAsType(source, R.id.ll_setting_image_type, "field 'll_setting_image_type'", LinearLayout.class);
        target.cb_setting_image_type = Utils.findRequiredViewAsType(source, R.id.cb_setting_image_type, "field 'cb_setting_image_type'", SwitchPlus.class);
        target.ll_setting_theme = Utils.findRequiredViewAsType(source, R.id.ll_setting_theme, "field 'll_setting_theme'", LinearLayout.class);
        target.tv_settings_theme = Utils.findRequiredViewAsType(source, R.id.tv_settings_theme, "field 'tv_settings_theme'", TextView.class);
        target.ll_setting_swipeback = Utils.findRequiredViewAsType(source, R.id.ll_setting_swipeback, "field 'll_setting_swipeback'", LinearLayout.class);
        target.cb_setting_swipeback = Utils.findRequiredViewAsType(source, R.id.cb_setting_swipeback, "field 'cb_setting_swipeback'", SwitchPlus.class);
        target.ll_copy = Utils.findRequiredViewAsType(source, R.id.ll_copy, "field 'll_copy'", LinearLayout.class);
        target.cb_copy = Utils.findRequiredViewAsType(source, R.id.cb_copy, "field 'cb_copy'", SwitchPlus.class);
        target.ll_setting_board = Utils.findRequiredViewAsType(source, R.id.ll_setting_board, "field 'll_setting_board'", LinearLayout.class);
        target.cb_setting_board = Utils.findRequiredViewAsType(source, R.id.cb_setting_board, "field 'cb_setting_board'", SwitchPlus.class);
        // The card is looked up untyped first so the same view can get the click listener after
        // being cast for the field.
        view = Utils.findRequiredView(source, R.id.cv_user_info, "field 'cv_user_info' and method 'openUserInfo'");
        target.cv_user_info = Utils.castView(view, R.id.cv_user_info, "field 'cv_user_info'", CardView.class);
        viewCvUserInfo = view;
        // The debouncing listener drops clicks that follow too closely on an accepted one, so a
        // quick double tap opens the user info once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openUserInfo();
            }
        });
        target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
        target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
        target.tv_register_time = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tv_register_time'", TextView.class);
        target.ll_setting_userInfo = Utils.findRequiredViewAsType(source, R.id.ll_setting_userInfo, "field 'll_setting_userInfo'", LinearLayout.class);
        // Only a plain View is needed here, so no cast is made.
        target.v_cardview_placeholder = Utils.findRequiredView(source, R.id.v_cardview_placeholder, "field 'v_cardview_placeholder'");
    }

    /**
     * Clearing the fields lets the views of a discarded layout be released while the fragment
     * itself lives on.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingsFragment target = this.target;
        // A second call throws instead of silently doing nothing, since the target reference has
        // already been dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_setting_clear = null;
        target.tv_cacheSize = null;
        target.ll_setting_checkUpgrade = null;
        target.tv_version = null;
        target.ll_setting_chenjin = null;
        target.cb_setting_chenjin = null;
        target.ll_setting_push = null;
        target.cb_setting_push = null;
        target.ll_setting_sound = null;
        target.ll_setting_image_type = null;
        target.cb_setting_image_type = null;
        target.ll_setting_theme = null;
        target.tv_settings_theme = null;
        target.ll_setting_swipeback = null;
        target.cb_setting_swipeback = null;
        target.ll_copy = null;
        target.cb_copy = null;
        target.ll_setting_board = null;
        target.cb_setting_board = null;
        target.cv_user_info = null;
        target.civ_user_avatar = null;
        target.tv_user_nickname = null;
        target.tv_user_id = null;
        target.tv_register_time = null;
        target.ll_setting_userInfo = null;
        target.v_cardview_placeholder = null;

        // The listener holds the fragment through its closure, so it is removed before the view
        // reference is dropped.
        viewCvUserInfo.setOnClickListener(null);
        viewCvUserInfo = null;
    }
}
