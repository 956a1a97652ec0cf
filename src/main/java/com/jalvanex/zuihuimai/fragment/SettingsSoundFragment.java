/*
 * Settings page where the user switches navigation-click sound, pull-to-refresh sound and
 * vibration on or off, and sets the two sound volumes, all kept as SPUtils preference keys. Rows
 * and switches write the same keys: a row click writes the opposite of its switch's current state,
 * and a switch change writes the new state. Either path then calls refreshCB, which rereads every
 * key, redraws all switches with their listeners detached, and hides the per-sound card when both
 * sounds are off. refreshCB then posts the click-sound state on EventBus and reinitializes
 * SoundPlayUtils. The volume dialog stores each volume as the slider position divided by the
 * slider maximum.
 */
package com.jalvanex.zuihuimai.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.rey.material.widget.Slider;
import com.jalvanex.zuihuimai.Events.EmptyEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.SoundPlayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsSoundFragment extends BaseFragment {

    private View mBaseView;
    private SettingsActivity mActivity;

    private TextView tv_sound_enable;
    private LinearLayout ll_setting_sound;
    private SwitchPlus cb_setting_sound;
    private LinearLayout ll_setting_sound_click;
    private SwitchPlus cb_setting_sound_click;
    private LinearLayout ll_setting_sound_refresh;
    private SwitchPlus cb_setting_sound_refresh;
    private CardView cv_sound_setting_item;
    private LinearLayout ll_setting_sound_volume;
    private LinearLayout ll_setting_viberate;
    private SwitchPlus cb_setting_viberate;

    private MyOnClickListener onClickListener;
    private MyOnCheckedChangeListener onCheckedChangeListener;

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's root keeps no layout params from
        // container. The cast assumes the host is always a SettingsActivity and throws
        // ClassCastException under any other activity.
        mBaseView = inflater.inflate(R.layout.fragment_settings_sound, null);
        mActivity = (SettingsActivity) getActivity();
        // Must run after mBaseView is assigned, because every view lookup goes through it.
        initViews();
        return mBaseView;
    }

    /**
     * Both listeners are created before refreshCB runs, because refreshCB reattaches
     * onCheckedChangeListener to all four switches. Were it still null at that point, the switches
     * would end up with no listener.
     */
    private void initViews() {
        onClickListener = new MyOnClickListener();
        onCheckedChangeListener = new MyOnCheckedChangeListener();

        tv_sound_enable = mBaseView.findViewById(R.id.tv_sound_enable);
        ll_setting_sound = mBaseView.findViewById(R.id.ll_setting_sound);
        ll_setting_sound.setOnClickListener(onClickListener);
        cb_setting_sound = mBaseView.findViewById(R.id.cb_setting_sound);

        ll_setting_sound_click = mBaseView.findViewById(R.id.ll_setting_sound_click);
        ll_setting_sound_click.setOnClickListener(onClickListener);
        cb_setting_sound_click = mBaseView.findViewById(R.id.cb_setting_sound_click);

        ll_setting_sound_refresh = mBaseView.findViewById(R.id.ll_setting_sound_refresh);
        ll_setting_sound_refresh.setOnClickListener(onClickListener);
        cb_setting_sound_refresh = mBaseView.findViewById(R.id.cb_setting_sound_refresh);

        // Card holding the individual sound rows; refreshCB shows it only while at least one sound
        // key is true.
        cv_sound_setting_item = mBaseView.findViewById(R.id.cv_sound_setting_item);

        // The volume row has no switch; its click opens the slider dialog instead of toggling a
        // key.
        ll_setting_sound_volume = mBaseView.findViewById(R.id.ll_setting_sound_volume);
        ll_setting_sound_volume.setOnClickListener(onClickListener);

        ll_setting_viberate = mBaseView.findViewById(R.id.ll_setting_viberate);
        ll_setting_viberate.setOnClickListener(onClickListener);
        cb_setting_viberate = mBaseView.findViewById(R.id.cb_setting_viberate);

        refreshCB();
    }

    @Override
    public String getPageTitle() {
        return "音效与振动";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset on every resume because the page shares SettingsActivity's title bar.
        mActivity.setTitle(getPageTitle());
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // The cast requires the inflated root of the layout to be a ViewGroup.
        ThemeHelper.applyThemeForAllViews((ViewGroup) mBaseView);
    }

    /**
     * Row clicks never touch the switches directly; they write the negated switch state to
     * preferences, and refreshCB then shows the result.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_btn_back:
                    mActivity.getSupportFragmentManager().popBackStack();
                    break;
                case R.id.ll_setting_sound:
                    CommonTools.vibrateFeedback(v);
                    // The master row sets both sound keys to one value. If either sound was on,
                    // the master switch is checked, so both keys become false; if both were off,
                    // both become true.
                    SPUtils.put(mActivity, "navClickSound", !cb_setting_sound.isChecked());
                    SPUtils.put(mActivity, "pullRefreshSound", !cb_setting_sound.isChecked());
                    break;
                case R.id.ll_setting_sound_click:
                    CommonTools.vibrateFeedback(v);
                    SPUtils.put(mActivity, "navClickSound", !cb_setting_sound_click.isChecked());
                    break;
                case R.id.ll_setting_sound_refresh:
                    CommonTools.vibrateFeedback(v);
                    SPUtils.put(mActivity, "pullRefreshSound", !cb_setting_sound_refresh.isChecked());
                    break;
                case R.id.ll_setting_sound_volume:
                    showVolumeSettingDialog();
                    break;
                case R.id.ll_setting_viberate:
                    CommonTools.vibrateFeedback(v);
                    SPUtils.put(mActivity, "vibrate", !cb_setting_viberate.isChecked());
                    break;
            }
            // Runs for every id, including the volume row, so the switches are redrawn even when
            // no key changed.
            refreshCB();
        }
    }

    /**
     * Fires only for user toggles, since refreshCB removes this listener while it sets switch
     * states from code.
     */
    private class MyOnCheckedChangeListener implements SwitchPlus.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(final SwitchPlus compoundButton, boolean b) {
            CommonTools.vibrateFeedback(compoundButton);
            switch (compoundButton.getId()) {
                case R.id.cb_setting_sound:
                    SPUtils.put(mActivity, "navClickSound", b);
                    SPUtils.put(mActivity, "pullRefreshSound", b);
                    break;
                case R.id.cb_setting_sound_click:
                    SPUtils.put(mActivity, "navClickSound", b);
                    break;
                case R.id.cb_setting_sound_refresh:
                    SPUtils.put(mActivity, "pullRefreshSound", b);
                    break;
                case R.id.cb_setting_viberate:
                    SPUtils.put(mActivity, "vibrate", b);
                    break;
            }
            refreshCB();
        }
    }

    /**
     * Both sound keys and vibrate default to true when they were never saved.
     */
    private void refreshCB() {
        // Detach listeners so the programmatic setChecked calls below don't fire callbacks
        cb_setting_sound.setOnCheckedChangeListener(null);
        cb_setting_sound_click.setOnCheckedChangeListener(null);
        cb_setting_sound_refresh.setOnCheckedChangeListener(null);
        cb_setting_viberate.setOnCheckedChangeListener(null);

        boolean navClickSound = (boolean) SPUtils.get(mActivity, "navClickSound", true);
        boolean pullRefreshSound = (boolean) SPUtils.get(mActivity, "pullRefreshSound", true);
        boolean vibrate = (boolean) SPUtils.get(mActivity, "vibrate", true);

        // The master switch means "any sound on". For example, navClickSound false with
        // pullRefreshSound true gives a checked master switch, the enabled label and a visible
        // card.
        cb_setting_sound.setChecked(navClickSound || pullRefreshSound);
        tv_sound_enable.setText(navClickSound || pullRefreshSound ? "音效开启" : "音效关闭");

        cb_setting_sound_click.setChecked(navClickSound);
        cb_setting_sound_refresh.setChecked(pullRefreshSound);
        cb_setting_viberate.setChecked(vibrate);

        // Listeners go back on only after every setChecked call, so redrawing does not write
        // preferences or call refreshCB again.
        cb_setting_sound.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_setting_sound_click.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_setting_sound_refresh.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_setting_viberate.setOnCheckedChangeListener(onCheckedChangeListener);

        // Visibility is changed only when it differs from the wanted state.
        if (navClickSound || pullRefreshSound) {
            if (cv_sound_setting_item.getVisibility() != View.VISIBLE)
                cv_sound_setting_item.setVisibility(View.VISIBLE);
        } else {    //不允许音效
            if (cv_sound_setting_item.getVisibility() != View.GONE)
                cv_sound_setting_item.setVisibility(View.GONE);
        }

        // The event carries the negation of navClickSound; the pull-refresh key does not affect
        // it.
        EventBus.getDefault().post(new MainActivity.SetDefaultSoundEffectEvent(!navClickSound));
        // Reinitialized with the application context on every refresh, including the first one
        // from initViews.
        SoundPlayUtils.init(mActivity.getApplicationContext());
    }

    private void showVolumeSettingDialog() {
        View layout = View.inflate(mActivity, R.layout.dialog_sound_volume_setting, null);

        final float navClickValue = (float) SPUtils.get(mActivity, "navClickSoundVol", 0.2f);
        Slider slider_nav_click = layout.findViewById(R.id.slider_nav_click);
        // The stored fraction is scaled to the slider's range. With a maximum of 100, the default
        // 0.2 puts the slider at 20.
        slider_nav_click.setValue(slider_nav_click.getMaxValue() * navClickValue, false);

        final float pullRefreshValue = (float) SPUtils.get(mActivity, "pullRefreshSoundVol", 0.5f);
        Slider slider_pull_refresh = layout.findViewById(R.id.slider_pull_refresh);
        slider_pull_refresh.setValue(slider_pull_refresh.getMaxValue() * pullRefreshValue, false);

        CommonTools.getCommonAlertDialogBuilder(mActivity).setView(layout)
                .setTitle("音效音量调节")
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the position back to a fraction: a slider at 35 of 100 stores
                        // 0.35. The sliders are read only on confirm; cancel closes the dialog
                        // without saving.
                        float navClick_fValue = (float) slider_nav_click.getValue() / slider_nav_click.getMaxValue();
                        float pullRefresh_fValue = (float) slider_pull_refresh.getValue() / slider_pull_refresh.getMaxValue();

                        // Only the volumes are saved here; refreshCB is not called, so
                        // SoundPlayUtils is not reinitialized after a volume change.
                        SPUtils.put(mActivity, "navClickSoundVol", navClick_fValue);
                        SPUtils.put(mActivity, "pullRefreshSoundVol", pullRefresh_fValue);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .create()
                .show();
    }

    @Override
    @Subscribe
    public void emptyEvent(EmptyEvent event) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
