/*
 * Hosts one profile-editing fragment, chosen by the integer "page" extra, under a themed app bar.
 * open starts the screen with that extra and a custom enter animation, and finish plays the
 * matching exit animation. onCreateView pads the app bar by the status-bar height and keeps the
 * action bar title in step with the visible fragment through a back-stack listener. It adds the
 * chosen fragment only on a fresh start, because a restored fragment manager already holds it.
 * Back presses pop the fragment back stack first and defer to BaseActivity once the stack is
 * empty.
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
import com.jalvanex.zuihuimai.fragment.ProfileAddressFragment;
import com.jalvanex.zuihuimai.fragment.ProfileAlipayFragment;
import com.jalvanex.zuihuimai.fragment.ProfileEmailFragment;
import com.jalvanex.zuihuimai.fragment.ProfileMobileFragment;
import com.jalvanex.zuihuimai.fragment.ProfileNicknameFragment;
import com.jalvanex.zuihuimai.fragment.ProfilePassFragment;
import com.jalvanex.zuihuimai.fragment.ProfileQQFragment;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ScreenTools;

public class EditProfileActivity extends BaseActivity {

    /**
     * Page codes passed to open and read back in onCreateView. Each code selects one fragment in
     * the switch there.
     */
    public static final int PROFILE_DEFAULT = 0;
    public static final int PROFILE_MODIFYPASS = 1;
    public static final int PROFILE_ADDRESS = 2;
    public static final int PROFILE_MOBILE = 3;
    public static final int PROFILE_EMAIL = 4;
    public static final int PROFILE_QQ = 5;
    public static final int PROFILE_ALIPAY = 6;
    @BindView(com.jalvanex.zuihuimai.R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Stores page under the "page" key. The transition override must follow startActivity so that
     * it applies to this launch.
     */
    public static void open(Activity activity, int page) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra("page", page);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.jalvanex.zuihuimai.R.anim.push_right_in, com.jalvanex.zuihuimai.R.anim.zoom_in);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Colors the app bar with ThemeHelper's current app bar color after the base theme has
        // been applied.
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Called before the content view is created. The status-bar padding added in onCreateView
        // pairs with this call.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // The top padding is set only on KitKat (API 19) and later. The call also replaces any
        // left, right and bottom padding with zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }

        // Registered before the saved-state early return, so titles stay in sync after the
        // activity is recreated as well.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // After each back stack change, the title is taken from the fragment now shown if it is
                // a BaseFragment. An empty title leaves the current one in place.
                BackHandlerHelper.foreach(EditProfileActivity.this, new BackHandlerHelper.GetListener() {
                    @Override
                    public void foreach(Fragment fragment, boolean isCurrent) {
                        if (isCurrent && fragment != null && fragment instanceof BaseFragment) {
                            BaseFragment bfragment = (BaseFragment) fragment;
                            // An empty or null title from the fragment leaves the current action
                            // bar title in place.
                            if (!TextUtils.isEmpty(bfragment.getPageTitle())) {
                                getSupportActionBar().setTitle(bfragment.getPageTitle());
                            }
                        }
                    }
                });
            }
        });

        initAppbar(toolbar);
        // On recreation the fragment manager restores the fragment added earlier, so adding
        // another one here would put a duplicate in fl_profile_main.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra defaults to 0, PROFILE_DEFAULT, which shows the nickname page. A value
        // outside 0..6 matches no case, so an empty transaction commits and the container stays
        // empty.
        int page = getIntent().getIntExtra("page", 0);
        // The initial fragment is added without addToBackStack, so it is not counted by
        // getBackStackEntryCount in onBackPressSupport.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (page) {
            case PROFILE_DEFAULT:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfileNicknameFragment());
                break;
            case PROFILE_MODIFYPASS:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfilePassFragment());
                break;
            case PROFILE_ADDRESS:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfileAddressFragment());
                break;
            case PROFILE_MOBILE:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfileMobileFragment());
                break;
            case PROFILE_EMAIL:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfileEmailFragment());
                break;
            case PROFILE_QQ:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfileQQFragment());
                break;
            case PROFILE_ALIPAY:
                transaction.add(com.jalvanex.zuihuimai.R.id.fl_profile_main, new ProfileAlipayFragment());
                break;
        }
        transaction.commit();
    }

    @Override
    public boolean onBackPressSupport() {
        // Back-stack entries exist only when shown fragments push further pages. Popping one
        // returns to the previous page, and the back-stack listener then restores that page's
        // title. With zero entries, the decision passes to BaseActivity.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        } else
            return super.onBackPressSupport();
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so that it replaces the default close
        // transition, mirroring the one chosen in open.
        super.finish();
        overridePendingTransition(com.jalvanex.zuihuimai.R.anim.zoom_out, com.jalvanex.zuihuimai.R.anim.push_right_out);
    }

    @Override
    public int getContentViewId() {
        return com.jalvanex.zuihuimai.R.layout.activity_edit_profile;
    }

}
