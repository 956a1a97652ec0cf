/*
 * Runs the app's main screen: a view pager of tab fragments driven by a bottom navigation bar,
 * with a splash overlay shown from a locally cached image and startup work that waits for it.
 * onCreate picks the night mode before the activity is built. onCreateView builds the splash and
 * tabs, registers for EventBus events, then waits for the static isLoadingSplash flag to clear
 * before navigating, checking for upgrades and trimming caches. A sticky cloud-config event starts
 * a second wait, after which the float button and the full-screen popup are set up from locally
 * stored home UI settings. Back presses return to the first tab, then need a second press within
 * two seconds to clear process-wide singletons and finish.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lxj.xpopup.XPopup;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.Events.CloudConfigRefreshEvent;
import com.jalvanex.zuihuimai.Events.FestivalRefreshEvent;
import com.jalvanex.zuihuimai.Events.NavigateToTabEvent;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.ViewPagerAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigationAdapter;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigationViewPager;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.AppSplashItem;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.NewPopupSettingsBean;
import com.jalvanex.zuihuimai.entity.NewPopupSettingsBeanItem;
import com.jalvanex.zuihuimai.entity.WebTab;
import com.jalvanex.zuihuimai.fragment.BaseMainFragment;
import com.jalvanex.zuihuimai.fragment.FubaoFragment;
import com.jalvanex.zuihuimai.fragment.GuessLikeFragment;
import com.jalvanex.zuihuimai.fragment.HomeFragment;
import com.jalvanex.zuihuimai.fragment.MeFragment;
import com.jalvanex.zuihuimai.fragment.WebTabFragment;
import com.jalvanex.zuihuimai.helper.AppInitHelper;
import com.jalvanex.zuihuimai.helper.LapinColumnHelper;
import com.jalvanex.zuihuimai.helper.ThemeHelper;
import com.jalvanex.zuihuimai.manager.AppTabHelper;
import com.jalvanex.zuihuimai.manager.CatListManager;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.FubaoMallCatManager;
import com.jalvanex.zuihuimai.manager.FubaoMallManager;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.HotmallListmanager;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.SplashManager;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.IthomeUpgrade;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.SoundPlayUtils;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.TimeUtil;
import com.jalvanex.zuihuimai.utils.TimerUtil;
import com.jalvanex.zuihuimai.utils.UrlTools;
import com.jalvanex.zuihuimai.views.CustomPopup;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.bottom_navigation)
    AHBottomNavigation bottomNavigation;

    @BindView(R.id.view_pager)
    AHBottomNavigationViewPager mainViewPager;

    @BindView(R.id.btn_float_close)
    CircleImageView btn_float_close;

    @BindView(R.id.btn_float_btn)
    ImageView btn_float_btn;

    @BindView(R.id.rl_float_btn)
    RelativeLayout rl_float_btn;

    /**
     * Set by the first back press on the first tab; mHandler resets it 2000 ms later, so only a
     * second press inside that window exits.
     */
    private boolean isExit;
    /**
     * Message 0 is the only one handled, and it clears isExit; the same handler also delays the
     * upgrade check in doSomethingWhenOpenMainPage.
     */
    public  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                isExit = false;
            }
        }
    };

    /**
     * Defaults to 60,000 ms and is replaced from the cloud switch, which gives minutes: a value of
     * 5 becomes 5 * 60 * 1000 = 300,000 ms.
     */
    public static int intervalRefreshTime = 60 * 1000;

    private WebView webView;

    private long lastTime = 0;

    /**
     * Assigned at the start of onCreateView and used as the context inside listeners and
     * callbacks.
     */
    private MainActivity mainActivity;

    static boolean isNeedRefreshTheme = false;

    /**
     * Static, so it outlives this instance. Only splashFinished sets it false; both clear methods
     * set it back to true so a new MainActivity in the same process waits for its own splash
     * again.
     */
    public static boolean isLoadingSplash = true;

    AHBottomNavigationAdapter bottomNavigationAdapter;
    ViewPagerAdapter mainViewPagerAdapter;

    @BindView(R.id.fl_skip)
    ViewGroup fl_skip;

    /**
     * Guards initSplash so the overlay is set up once per instance; clearSthBeforeExit resets it.
     */
    public boolean initSplash = false;

    /**
     * Non-null only when cloud settings say the float button should show today; resetFloatBtn
     * reads it on every tab change.
     */
    private HomeUISetting.FloatSettingsBean floatSettings;

    /**
     * Makes the "clickUrl" extra be handled only in the first onResume, not on every return to the
     * screen.
     */
    private boolean hasShowed;

    /**
     * Index of the selected page; saved under "fragmentIndex" and read back by initViews and
     * onRestoreInstanceState.
     */
    private int currentPosition;

    /**
     * When the home UI setting enables a navigation theme, onApplyTheme leaves the bar's accent
     * color alone so the theme set by setNavTheme is not overwritten.
     */
    private boolean useNavTheme;





    public static void open(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The "navigateTo" extra is not acted on here; navigateToUrl reads it once the splash has
     * finished.
     */
    public static void openWithNavigateUrl(Activity activity,String navigateTo) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("navigateTo",navigateTo);
        activity.startActivity(intent);
    }

    /**
     * A missing or empty "navigateTo" extra does nothing; otherwise the link is passed to
     * SchemeActivity.analyze after a 200 ms delay.
     */
    public static void navigateToUrl(Activity activity,Intent intent)
    {
        final String navigateTo = intent.getStringExtra("navigateTo");
        if(!TextUtils.isEmpty(navigateTo))
        {
            HandlerUtils.postDelayed(() -> {
                SchemeActivity.analyze(activity, navigateTo);
            },200);
        }
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent before the content view exists.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The mode is chosen before super.onCreate so the activity is created with it: forced or
        // stored night gives night, follow mode defers to the system, anything else is day.
        if(ThemeHelper.INSTANCE.isForceNight() || ThemeHelper.INSTANCE.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else if(ThemeHelper.INSTANCE.isFollowMode()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {

        // Must be set before initViews, whose tab listener and splash callbacks use it.
        mainActivity = this;

        setEnableFlitingBack(false);

        // initViews also applies the festival nav theme directly, because its subscriber only runs
        // for events posted after registration.
        initViews(savedInstanceState);

        // EventBus throws if an object is registered twice, so the check keeps a repeated
        // onCreateView from failing. Registering also delivers any pending sticky
        // CloudConfigRefreshEvent to OnRefreshCloudConfig at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // run the startup work once the splash has finished
        new TimerUtil().startTask(
            ()->{
                // The condition below reads isLoadingSplash, so this runs only after
                // splashFinished has cleared it.
                doSomethingWhenOpenMainPage();
                return Unit.INSTANCE;
            }, () -> {
                return !isLoadingSplash;
            }, 0, 200, 10000
        );
    }




    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Skipped when the festival navigation theme is active.
        if(!useNavTheme)
        bottomNavigation.setAccentColor(com.jalvanex.zuihuimai.manager.ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Links passed under "clickUrl" open on the first resume only; an empty or missing extra
        // is ignored.
        if (!hasShowed) {
            hasShowed = true;
            Intent intent = getIntent();
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getStringExtra("clickUrl"))) {
                    String url = intent.getStringExtra("clickUrl");
                    SchemeActivity.analyze(mainActivity, url, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Analytics is notified and DataProvider unregistered before the shared thread pool is
        // shut down and super.onDestroy runs.
        MobclickAgent.onKillProcess(this);
        EventBus.getDefault().unregister(DataProvider.getInstance());
        if (webView != null) {
            webView = null;
        }
        ThreadPoolHelper.shutdown();
        super.onDestroy();
    }


    /**
     * Always returns true, so the press is consumed. Trace: on tab 2 a press selects tab 0; on tab
     * 0 the first press shows the exit toast and sets isExit; a second press within 2000 ms clears
     * state and finishes; later presses start the cycle again.
     */
    @Override
    public boolean onBackPressSupport() {
        // Brings a hidden bottom bar back whatever ends up handling the press.
        if(bottomNavigation != null) bottomNavigation.restoreBottomNavigation(true);
        // BackHandlerHelper gets the first chance; if it reports the press handled, nothing else
        // happens.
        if (BackHandlerHelper.handleBackPress(this)) {
            return true;
        }
        if (bottomNavigation != null) {
            int lastPosition = bottomNavigation.getCurrentItem();
            if (lastPosition != 0) {
                bottomNavigation.setCurrentItem(0, true);
                return true;
            }
        }
        if (isExit) {
            clearSthBeforeExit();
            finish();
        } else {
            ToastUtils.showShort(R.string.exit_lapin);
            isExit = true;
            // Message 0 is what mHandler treats as the end of the exit window.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
        return true;
    }


    /**
     * Resets the process-wide managers, helper singletons and static flags so the next
     * MainActivity in the same process rebuilds them. It also removes the two sticky events, since
     * a new instance would otherwise receive the old cloud config and check-in info as soon as it
     * registers.
     */
    public void clearSthBeforeExit() {
        isLoadingSplash = true;
        initSplash = false;
        UserManager.clearInstance();
        AppTabHelper.clearInstance();
        CatListManager.clearInstanc();
        CloudConfigManager.clearInstanc();
        MallConfigManager.clearInstanc();
        HotmallListmanager.clearInstanc();
        ImageLoaderUtils.AVATAR_TIME_STAMP = System.currentTimeMillis();
        TaobaoLoginManager.clearInstance();
        FubaoMallManager.clearInstanc();
        FubaoMallCatManager.clearInstanc();
        LapinColumnHelper.getInstance().onDestroy();
        CloudConfigRefreshEvent  cloudConfigRefreshEvent = EventBus.getDefault().getStickyEvent(CloudConfigRefreshEvent.class);
        if (cloudConfigRefreshEvent != null) EventBus.getDefault().removeStickyEvent(cloudConfigRefreshEvent);
        DataProvider.SendCheckInTaskInfo  sendCheckInTaskInfo = EventBus.getDefault().getStickyEvent(DataProvider.SendCheckInTaskInfo.class);
        if (sendCheckInTaskInfo != null) EventBus.getDefault().removeStickyEvent(sendCheckInTaskInfo);
    }

    /**
     * Same reset as clearSthBeforeExit, callable without an instance; initSplash is an instance
     * field and is left out here.
     */
    public static void clearStaticSthBeforeExit() {
        isLoadingSplash = true;
        UserManager.clearInstance();
        AppTabHelper.clearInstance();
        CatListManager.clearInstanc();
        CloudConfigManager.clearInstanc();
        MallConfigManager.clearInstanc();
        HotmallListmanager.clearInstanc();
        ImageLoaderUtils.AVATAR_TIME_STAMP = System.currentTimeMillis();
        TaobaoLoginManager.clearInstance();
        FubaoMallManager.clearInstanc();
        FubaoMallCatManager.clearInstanc();
        LapinColumnHelper.getInstance().onDestroy();
        CloudConfigRefreshEvent  cloudConfigRefreshEvent = EventBus.getDefault().getStickyEvent(CloudConfigRefreshEvent.class);
        if (cloudConfigRefreshEvent != null) EventBus.getDefault().removeStickyEvent(cloudConfigRefreshEvent);
        DataProvider.SendCheckInTaskInfo  sendCheckInTaskInfo = EventBus.getDefault().getStickyEvent(DataProvider.SendCheckInTaskInfo.class);
        if (sendCheckInTaskInfo != null) EventBus.getDefault().removeStickyEvent(sendCheckInTaskInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the login started for favorites opens the favorites screen;
        // other results are left to super.
        if (resultCode == RESULT_OK && requestCode == MeFragment.REQUEST_LOGIN_FOR_FAVORITE) {
            MyFavoriteActivity.open(mainActivity);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main_md;
    }


    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Posting to rl_splash defers the work until the view is attached. With no next splash item,
     * or no locally stored image path for its url, the overlay is hidden at once without
     * animation. Otherwise the image is shown with click and skip handlers and a countdown timer.
     */
    private void initSplash() {
        if (initSplash) return;
        initSplash = true;
        ViewGroup rl_splash = (ViewGroup) findViewById(R.id.rl_splash);
        rl_splash.post(() -> {
            AppSplashItem appSplashItem = SplashManager.INSTANCE.getNext();
            if (appSplashItem == null) {
                splashFinished(false);
                return;
            }
            // local path of the cached splash image, keyed by the MD5 of its url
            String imageUrl = (String) SPUtils.get(DESTools.getMD5(appSplashItem.getImageUrl()), "");
            if (TextUtils.isEmpty(imageUrl)) {
                splashFinished(false);
                return;
            }
            TimerUtil timerUtil = new TimerUtil();
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            ImageView iv_main_splash = (ImageView) findViewById(R.id.iv_main_splash);
            iv_main_splash.setImageBitmap(bitmap);
            // The overlay fades first, then the link opens in a browser or through SchemeActivity.
            // Any exception from parsing or starting the link is caught and ignored, leaving the
            // splash already dismissed.
            rl_splash.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    splashFinished();
                    try {
                        if (appSplashItem.getOpenInBrowser()) {
                            Intent action = new Intent();
                            action.setAction(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(appSplashItem.getLink());
                            action.setData(url);
                            startActivity(action);
                        } else {
                            SchemeActivity.analyze(MainActivity.this, appSplashItem.getLink());
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Stopping the timer ends the countdown text updates once the user skips.
            fl_skip.setVisibility(View.VISIBLE);
            fl_skip.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    splashFinished();
                    timerUtil.stop();
                }
            });
            // showTime is in seconds. The end condition tests elapsed ms >= showTime * 1000 - 1,
            // so a 3-second splash ends at 2999 ms. The end action checks isLoadingSplash so a
            // splash already skipped or clicked is not faded a second time.
            long startTime = new Date().getTime();
            int showTime = appSplashItem.getShowTime();
            timerUtil.startTask(() -> {
                if (!isLoadingSplash) return Unit.INSTANCE;
                splashFinished();
                return Unit.INSTANCE;
            }, () -> {
                return new Date().getTime() - startTime >= showTime * 1000 - 1;
            }, 0, 1000, showTime, () -> {

                return Unit.INSTANCE;

            }, () -> {
            if (!isLoadingSplash) return Unit.INSTANCE;
            // Remaining seconds use integer division: with showTime 5 and 1200 ms elapsed, 5 - 1 =
            // 4 gives "4 跳过". The label is left alone while nothing has elapsed (time equals
            // showTime) and once time reaches 0 or below.
            int time = (int) (showTime - (new Date().getTime() - startTime) / 1000);
            if (time == showTime || time <= 0) return Unit.INSTANCE;
            ((TextView) findViewById(R.id.tv_skip)).setText(time + " 跳过");
            return Unit.INSTANCE;
        });
        });
    }

    /**
     * Animated dismissal, used when the user clicks, skips, or the timer runs out.
     */
    final void splashFinished() {
        splashFinished(true);
    }

    /**
     * isLoadingSplash is cleared at once, not when the 400 ms fade ends, so waiting startup tasks
     * can begin while the overlay is still fading. Without animation the overlay goes straight to
     * GONE.
     */
    private void splashFinished(boolean animation) {
        final ViewGroup rl_splash = (ViewGroup) findViewById(R.id.rl_splash);
        if (rl_splash != null) {
            if (animation) {

                YoYo.with(Techniques.FadeOut).duration(400).onEnd(animator -> rl_splash.setVisibility(View.GONE)).playOn(rl_splash);

            } else {
                rl_splash.setVisibility(View.GONE);
            }
        }
        isLoadingSplash = false;
    }

    /**
     * Fragment order must match the menu resource chosen below, and the analytics names in
     * onTabSelected assume the same order. Huawei devices get Home, Fubao, GuessLike and Me, plus
     * a web tab inserted at index 1 when the locally stored cloud config enables it (five pages).
     * Other devices get Home, Fubao and Me.
     */
    private void initViews(Bundle savedInstanceState) {
        initSplash();

        final boolean isHuawei = CommonTools.isHuawei();

        ArrayList<BaseMainFragment> fragments = new ArrayList<>();
        boolean hasWebTab = false;

        if(isHuawei)
        {
            fragments.add(new HomeFragment());
            fragments.add(new FubaoFragment());
            fragments.add(new GuessLikeFragment());
            fragments.add(new MeFragment());

            CloudConfigData cloudConfigData = CloudConfigManager.getCloudDataFromLocal(true);
            if(cloudConfigData != null && cloudConfigData.getWebTab() != null)
            {
                WebTab webTab = cloudConfigData.getWebTab();
                if(webTab.getEnable())
                {
                    hasWebTab = true;
                    fragments.add(1,new WebTabFragment().setSourceUrl(webTab.getURL()));
                }
            }
        }
        else
        {
            fragments.add(new HomeFragment());
            fragments.add(new FubaoFragment());
            fragments.add(new MeFragment());
        }

        // Fragment adapter
        mainViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mainViewPager.setAdapter(mainViewPagerAdapter);

        // The offscreen limit equals the page count, so every tab fragment stays alive when
        // switching.
        mainViewPager.setOffscreenPageLimit(mainViewPagerAdapter.getCount());

        // Set current item programmatically
        if(savedInstanceState != null)
        {
            currentPosition = savedInstanceState.getInt("fragmentIndex",0);
        }
        else
        {
            currentPosition = 0;
        }
        mainViewPager.setCurrentItem(currentPosition);

        bottomNavigation.setForceTitlesDisplay(true);
        if(isHuawei)
        {
            if(hasWebTab)
            {
                bottomNavigationAdapter = new AHBottomNavigationAdapter(this,R.menu.bottom_navigation_menu_huawei_with_web);
            }
            else
            {
                bottomNavigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu_huawei);
            }
        }
        else
        {
            bottomNavigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu);
        }
        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigation);

        // Copied into an effectively final local so the anonymous listener can capture it.
        boolean finalHasWebTab = hasWebTab;
        // Set listeners
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {

            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                SoundPlayUtils.play(mainActivity, SoundPlayUtils.CLICK);
                CommonTools.vibrateHapticFeedback(bottomNavigation);
                if (wasSelected) {
                    BackHandlerHelper.refresh(MainActivity.this);
                    return true;
                }
                mainViewPager.setCurrentItem(position, false);
                currentPosition = position;
                String clickTab;
                switch (position) {
                    case 0:
                        clickTab = "clickLapin";
                        break;
                    case 1:
                        if(isHuawei && finalHasWebTab)
                            clickTab = "clickWebTab";
                        else
                            clickTab = "clickFuLi";
                        break;
                    case 2:
                        if(isHuawei)
                        {
                            if(finalHasWebTab)
                                clickTab = "clickFuLi";
                            else
                                clickTab = "clickGuess";
                        }
                        else
                        {
                            clickTab = "clickMe";
                        }
                        break;
                    case 3:
                        if(isHuawei && finalHasWebTab)
                            clickTab = "clickGuess";
                        else
                            clickTab = "clickMe";
                        break;
                    case 4:
                        clickTab = "clickMe";
                        break;
                    default:
                        clickTab = "";
                        break;
                }
                // Called after currentPosition changes, so the float button hides on leaving tab 0
                // and returns on coming back.
                resetFloatBtn();
                if (!TextUtils.isEmpty(clickTab)) ClickAgent.onEvent(mainActivity, clickTab);
                return true;
            }
        });
        // Called with null because the handler ignores its argument and only re-reads local
        // settings.
        onRefreshFestivalConfig(null);
    }

    /**
     * Handles the "navigateTo" extra, then starts the upgrade check 2000 ms later. It downloads
     * card CSS and purges old product-detail cache off the main thread, then initializes sounds
     * and Umeng analytics.
     */
    private void doSomethingWhenOpenMainPage() {
        navigateToUrl(this,getIntent());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IthomeUpgrade ithomeUpgrade = new IthomeUpgrade(MainActivity.this, true);
                ithomeUpgrade.checkUpgrade();
            }
        }, 2000);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                UrlTools.downCardCss(mainActivity);
                // drop product detail cache older than five days
                long overDueTs = System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000;
                // 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which fits in int before it is
                // subtracted from the long time, so the cutoff is exactly five days ago.
                DataCacheDAO.with(MainActivity.this).clearProductDetailCache(overDueTs);
                return null;
            }
        }.execute();

        SoundPlayUtils.init(getApplicationContext());
        AppInitHelper.initUmeng(BaseApplication.APP, this);
    }


    /**
     * Posted elsewhere and received by OnSetDefaultSoundEffectEvent, which passes the flag to the
     * bottom bar's sound effects.
     */
    public static class SetDefaultSoundEffectEvent {
        private boolean enable;
        public SetDefaultSoundEffectEvent(boolean enable) {
            this.enable = enable;
        }
    }

    public void resetFloatBtn(){
        // Hidden when there are no settings, the show flag is off, the page is not tab 0, or the
        // user closed it in this instance. Otherwise it becomes visible only if the settings are
        // legal; if they are not, visibility is left unchanged.
        if (floatSettings == null || !floatSettings.isShowFloat() || currentPosition!=0|| floatBtnClosed) {
            rl_float_btn.setVisibility(View.GONE);
            return;
        }
        if(floatSettings.isLegal()) {
            rl_float_btn.setVisibility(View.VISIBLE);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFestivalConfig(FestivalRefreshEvent event) {
        LogUtil.e("MainActivity", "更新首页节日霸屏设置");
        HomeUISetting homeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        if(homeUISetting!=null)
        {
            useNavTheme = homeUISetting.isUseNavTheme();
            bottomNavigation.setNavTheme(homeUISetting);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBottomBarEvent(ChangeBottomBarState changeBottomBarState) {
        if(changeBottomBarState.isShow())
        {
            bottomNavigation.restoreBottomNavigation(changeBottomBarState.isWithAnimation());
        }
        else
        {
            bottomNavigation.hideBottomNavigation(changeBottomBarState.isWithAnimation());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSetDefaultSoundEffectEvent(SetDefaultSoundEffectEvent event) {
        bottomNavigation.setSoundEffects(event.enable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigateToTabEvent(NavigateToTabEvent event)
    {
        // Only indices 0–2 are acted on; they follow the current page order, so on a layout with
        // the web tab index 1 is that tab. Both the bar and the pager are moved.
        if(event.navigateId < 3)
        {
            bottomNavigation.setCurrentItem(event.navigateId,false);
            mainViewPager.setCurrentItem(event.navigateId,true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initViews reads this key back when the activity is recreated.
        outState.putInt("fragmentIndex",currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it updates only the stored index; initViews has already moved
        // the pager from the same bundle.
        currentPosition = savedInstanceState.getInt("fragmentIndex",0);
    }

    /**
     * As a sticky subscriber this also receives an event posted before registration. Only the
     * "UseLastCloudConfig" message starts the product tabs' fetch and the float button and popup
     * setup, and only after the splash is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void OnRefreshCloudConfig(CloudConfigRefreshEvent cloudConfigRefreshEvent) {
        LogUtil.e("CloudConfigManager", "UseLastCloudConfig");
        if ("UseLastCloudConfig".equals(cloudConfigRefreshEvent.getExtraMsg())) {
            // Each matching event starts its own wait on isLoadingSplash, so the setup can run
            // more than once if the event is posted again.
            new TimerUtil().startTask(
                    ()->{
                        doSomethingWhenOpenMainPageAndInitedCloudData();
                        return Unit.INSTANCE;
                    }, () -> {
                        return !isLoadingSplash;
                    }, 0, 200, 10000
            );
        }
    }

    /**
     * Set by the float button's close handler and never cleared in this instance, so resetFloatBtn
     * keeps the button hidden until the activity is recreated.
     */
    boolean floatBtnClosed = false;
    private void doSomethingWhenOpenMainPageAndInitedCloudData() {
        // Without a stored home UI setting, the method returns after updating the tabs and the
        // refresh interval, so neither the float button nor the popup is shown.
        AppTabHelper.getInstance().initData();
        LapinCloudSwitch lapinCloudSwitch =  CloudConfigManager.getInstance().getCallBack();
        if(lapinCloudSwitch!=null)intervalRefreshTime= lapinCloudSwitch.getIntervalRefreshTime()*60*1000;
        HomeUISetting homeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        if(homeUISetting == null ) return;

        floatSettings = homeUISetting.getFloatSettings();
        //浮动图标
        if (floatSettings != null && floatSettings.isShowFloat()) {
            // Rule 1 shows the button once per day: the yyyy-MM-dd form of the last close time is
            // compared with today, so a close earlier today gives equal strings and no button.
            // Rule 2 always shows it; other rules never do. Not showing sets floatSettings to
            // null, which keeps resetFloatBtn hiding it.
            boolean isNeedShow = false;
            if (floatSettings.isLegal()) {
                if (floatSettings.getRule() == 1) {//每天弹一次
                    String oldData = DateUtils.getFormatDate((Long)SPUtils.get(this, "timeLastShowFloatbtn", 0L), "yyyy-MM-dd");
                    String newData = DateUtils.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd");
                    if (!oldData.equals(newData)) {
                        isNeedShow = true;
                    }
                } else if (floatSettings.getRule() == 2) {
                    isNeedShow = true;
                }
            }
            if(isNeedShow) showFloatBtn(floatSettings);
            else floatSettings = null;
            LogUtil.e("TAG", "首页底部悬浮按钮—— " + isNeedShow);
        }



        //全屏弹框
        NewPopupSettingsBean newPopupSettingsBean = homeUISetting.getNewPopupSettingsBean();
        // Rule 0 shows the popup whenever the server token differs from the one saved when it was
        // last closed. Rule 1 shows it if it was last closed on another day, or if the token
        // changed. Other rules never show it. Both stored values are written when the popup is
        // closed or its image is clicked.
        if (newPopupSettingsBean != null && !newPopupSettingsBean.getItems().isEmpty()) {
            boolean isNeedShow = false;
            String token = newPopupSettingsBean.getToken();
            String tokenLast = (String) SPUtils.get("homePopupToken","");
            if (newPopupSettingsBean.getRule() == 0) {
                if(!token.equals(tokenLast)) isNeedShow = true;
            } else if (newPopupSettingsBean.getRule() == 1) {//每天弹一次
                String oldData = DateUtils.getFormatDate((Long)SPUtils.get("newHomePopupCloseTime", 0L), "yyyy-MM-dd");
                String newData = DateUtils.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd");
                if (!oldData.equals(newData)) {
                    isNeedShow = true;
                }

                if(!token.equals(tokenLast)) isNeedShow = true;
            }

            if(isNeedShow)showPopupDialog(newPopupSettingsBean);
        }
    }

    /**
     * 展示悬浮按钮
     */
    private void showFloatBtn(final HomeUISetting.FloatSettingsBean f) {
        // The picture loads asynchronously, so the button can become visible before its image
        // arrives.
        Glide.with(this).load(f.getPicture()).into(btn_float_btn);
        btn_float_btn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                if (!TextUtils.isEmpty(f.getLink()))
                    SchemeActivity.analyze(mainActivity, f.getLink());
                ClickAgent.promotionActivityClick(mainActivity, "悬浮按钮");
            }
        });
        // The close button keeps its default fill when no close color is configured.
        if (!TextUtils.isEmpty(f.getCloseColor()))
        {
            int colorClose = Color.parseColor(f.getCloseColor());
            btn_float_close.setFillColor(colorClose);
        }


        btn_float_close.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                // Records the close time, which the once-per-day rule compares with today on the
                // next launch.
                rl_float_btn.setVisibility(View.GONE);
                SPUtils.put("timeLastShowFloatbtn", System.currentTimeMillis());
                floatBtnClosed = true;
            }
        });
        // Final visibility goes through resetFloatBtn so the current tab and legality checks
        // apply.
        resetFloatBtn();
    }

    private void showPopupDialog(final NewPopupSettingsBean newPopupSettingsBean) {
       try{
        // Type 0 shows the first item as a single full-screen image dialog; type 1 shows a
        // CustomPopup through XPopup; other types show nothing. Exceptions while building either
        // popup are caught and ignored.
        if (newPopupSettingsBean.getAppPopupType() == 0) {
            showPopupDialogItem(newPopupSettingsBean);
        } else if (newPopupSettingsBean.getAppPopupType() == 1) {
            CustomPopup customPopup =  new CustomPopup(mContext,R.layout.dialog_activity_click_mul_times,newPopupSettingsBean,ScreenTools.dip2px(mContext,(float) (0.9 * ScreenTools.getScreenWidth(mContext)))) ;
            new XPopup.Builder(mainActivity).asCustom(customPopup).show();
        }
        } catch (Exception e) {

        }
    }

    private void showPopupDialogItem(final NewPopupSettingsBean newPopupSettingsBean) {


        // Only the first item is used; an item without a picture shows nothing.
        if(newPopupSettingsBean.getItems().isEmpty()) return;
        final NewPopupSettingsBeanItem item=newPopupSettingsBean.getItems().get(0);
        if (item.getPicture() == null) return;
        final Dialog dialog = new Dialog(mainActivity, R.style.dialog_transparent);
        View rootView = View.inflate(mainActivity, R.layout.dialog_promotion_activity, null);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_promotion);
        ImageLoaderUtils.displayAutoImage(this, item.getPicture(), imageView, dialog);

        // Closing and clicking the image both save the token and the close time, which the rules
        // in doSomethingWhenOpenMainPageAndInitedCloudData compare against.
        rootView.findViewById(R.id.ib_close).setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                SPUtils.put(mainActivity, "homePopupToken", newPopupSettingsBean.getToken());
                SPUtils.put( "newHomePopupCloseTime", System.currentTimeMillis());
            }
        });
        imageView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                final String link =item.getLink();
                if (!TextUtils.isEmpty(link)) {
                    SchemeActivity.analyze(mainActivity, link, true);
                    ClickAgent.promotionActivityClick(mainActivity, "全屏弹窗1");
                }
                dialog.dismiss();
                SPUtils.put("homePopupToken", newPopupSettingsBean.getToken());
                SPUtils.put("newHomePopupCloseTime", System.currentTimeMillis());
            }
        });
        dialog.setContentView(rootView);
        // Touching outside does not dismiss the dialog, but the back key does, and that path saves
        // neither the token nor the close time.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        // The window size is set after show() so the transparent dialog fills the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        // The image width is a fraction of the screen width: on a 1080 px screen with
        // widthPerScreen 0.8, the width is 864 px, and the height follows the content.
        imageViewParams.width = (int) (CommonTools.getScreenWidth(mainActivity) * item.getWidthPerScreen());
        imageViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(imageViewParams);

    }



}
