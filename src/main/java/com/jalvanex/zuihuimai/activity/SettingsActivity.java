/*
 * Shows one of several settings pages as a fragment inside a single activity, picked by an int
 * extra that open or makeIntent puts on the launching intent. onCreateView adds the matching
 * fragment only on first creation. A back stack listener keeps the action bar title in step with
 * the fragment on top. Back presses pop that back stack before falling through to the base
 * handling. A static field points to the most recently created instance until that instance is
 * destroyed.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.fragment.AboutFragment;
import com.jalvanex.zuihuimai.fragment.CooperFragment;
import com.jalvanex.zuihuimai.fragment.FeedbackFragment;
import com.jalvanex.zuihuimai.fragment.SettingsFragment;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ScreenTools;

public class SettingsActivity extends BaseActivity {

    /**
     * Page codes read from the SETTING_PAGE_TYPE extra; onCreateView maps each one to a fragment,
     * and any other value commits a transaction that adds nothing.
     */
    public static final int SETTING_DEFAULT = 0;
    public static final int SETTING_FEEDBACK = 1;

    public static final int SETTING_COOPER = 2;

    public static final int SETTING_ABOUT = 4;

    public static final String SETTING_PAGE_TYPE = "page";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.jalvanex.zuihuimai.R.id.appBar)
    AppBarLayout appBar;

    /**
     * Set in onCreateView; onDestroy clears it only while it still points to that instance, so an
     * older instance being destroyed leaves a newer one's reference in place.
     */
    public static SettingsActivity settingsActivity;

    /**
     * Starts the activity on the given page and plays a slide-in transition; finish plays the
     * matching pair in reverse.
     */
    public static void open(Activity activity, int page) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SETTING_PAGE_TYPE, page);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.jalvanex.zuihuimai.R.anim.push_right_in, com.jalvanex.zuihuimai.R.anim.zoom_in);
    }

    /**
     * Builds the default-page intent without starting it and without setting a transition.
     */
    public static Intent makeIntent(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SETTING_PAGE_TYPE, SETTING_DEFAULT);
        return intent;
    }


    @Override
    public int getContentViewId() {
        return com.jalvanex.zuihuimai.R.layout.activity_settings;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        settingsActivity = this;
        // Pads the app bar down by the status bar height, because onPreCreate makes the system bar
        // translucent and the bar would otherwise draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0,
                    ScreenTools.getStatusBarHeight(this),
                    0, 0);
        }
        // After every back stack change, the action bar title follows the fragment now shown. An
        // empty page title leaves the current title in place.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BackHandlerHelper.foreach(SettingsActivity.this, new BackHandlerHelper.GetListener() {
                    @Override
                    public void foreach(Fragment fragment, boolean isCurrent) {
                        if (isCurrent && fragment != null && fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            if (!TextUtils.isEmpty(baseFragment.getPageTitle())) {
                                getSupportActionBar().setTitle(((BaseFragment) fragment).getPageTitle());
                            }
                        }
                    }
                });
            }
        });
        initAppbar(toolbar);
        // After recreation the fragment manager restores the fragments itself; adding one here
        // again would stack a duplicate page.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra falls back to SETTING_DEFAULT, the main settings fragment.
        int page = getIntent().getIntExtra(SETTING_PAGE_TYPE, SETTING_DEFAULT);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (page) {
            case SETTING_DEFAULT:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_settings_main, new SettingsFragment());
                break;
            case SETTING_FEEDBACK:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_settings_main, new FeedbackFragment());
                break;
            case SETTING_COOPER:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_settings_main, new CooperFragment());
                break;
            case SETTING_ABOUT:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_settings_main, new AboutFragment());
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (settingsActivity == this) {
            settingsActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public boolean onBackPressSupport() {
        // Each press pops one back stack entry; for example, with two entries, two presses pop
        // them and the third goes to the base handler.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        } else return super.onBackPressSupport();
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Runs after the base theme update so that the app bar picks up the current app bar color
        // from ThemeHelper.
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that this exit transition takes the place of the default one.
        overridePendingTransition(com.jalvanex.zuihuimai.R.anim.zoom_out, com.jalvanex.zuihuimai.R.anim.push_right_out);
    }
}
