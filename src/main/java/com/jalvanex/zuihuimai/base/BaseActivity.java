/*
 * Base for the app's activities: it runs a fixed start-up sequence, handles swipe-back, EventBus
 * themes and login gating, and routes activity results to callbacks. onCreate first checks login
 * when a subclass asks for it. It then sets up swipe-back, applies the theme, inflates the layout
 * and binds views. Only after that does it call the subclass hooks, in the order onCreateView,
 * onApplyTheme, initPageData. Swipe-back uses either the Slidr edge drag or a fallback fling
 * detector, and EventBus events can rebuild that choice. Results come back through a
 * requestCode-keyed map of ResultCallback, which the static doSomethingInLoginState helpers use to
 * run code once the user is logged in.
 */
package com.jalvanex.zuihuimai.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.example.ruanmeiauthshare.RmAuthHelper;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.Events.ChangeStatusBarEvent;
import com.jalvanex.zuihuimai.Events.ChangeThemeEvent;
import com.jalvanex.zuihuimai.Events.EmptyEvent;
import com.jalvanex.zuihuimai.Events.GestureTypeChangeEvent;
import com.jalvanex.zuihuimai.Events.SlideSwipeBackEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.helper.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both this field and mContext are set to this activity in onCreate; they are null before
     * super.onCreate returns.
     */
    public BaseActivity mActivity;
    public Context mContext;

    public static final int REQUEST_AUTH = 38183;
    /**
     * Layout id from getContentViewId; 0 means the subclass sets its own content view.
     */
    private int pageId;
    /**
     * Created on the main looper, so posted work runs on the UI thread even when the post comes
     * from a background thread.
     */
    public Handler mBaseHandler;

    /**
     * The order matters: the theme is applied before setContentView, ButterKnife binds after the
     * layout exists, and onCreateView runs before onApplyTheme and initPageData.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation handling is in place before the activity
        // is fully created.
        CommonTools.hookOrientation(this);
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // A page that needs login is not built while logged out. Its own launch intent goes to the
        // login screen, and the activity finishes and returns before any view or hook is set up.
        if (isNeedLogin() && !UserManager.getInstance().isLogin()) {
            Intent openIntent = getIntent();
            // If there is no launch intent, an intent for this same class is built, so login can
            // still reopen this page.
            if (openIntent == null) {
                openIntent = new Intent(this, getClass());
            }
            startActivity(openIntent, true);
            finish();
            return;
        } else {
            onPreCreate(savedInstanceState);
        }

        // Slidr is attached here, before setContentView.
        initSwipeBackFinish();
        pageId = getContentViewId();
        // MainActivity is skipped here and handles its own theme.
        if (!(this instanceof MainActivity)) {
            ScreenTools.setTheme(this, isSupportSwipeBack());
        }
        if (pageId != 0) {
            setContentView(pageId);
        }


        // Bound even when pageId is 0, so a subclass that set its view in onPreCreate still gets
        // its fields injected.
        ButterKnife.bind(this);

        checkEventBus();
        mBaseHandler = new Handler(Looper.getMainLooper());

        onCreateView(savedInstanceState);
        onApplyTheme();

        initPageData();

        // Umeng push start-up is reported for each activity created through this base that passes
        // the login check.
        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * 检测EventBus的状态
     **/
    private void checkEventBus() {
        // The isRegistered checks matter because greenrobot EventBus throws when the same
        // subscriber is registered twice, and this runs in every activity's onCreate.
        if (!EventBus.getDefault().isRegistered(DataProvider.getInstance())) {
            EventBus.getDefault().register(DataProvider.getInstance());
        }
        if (!EventBus.getDefault().isRegistered(MallDataController.getInstance())) {
            EventBus.getDefault().register(MallDataController.getInstance());
        }
    }

    /**
     * Attached once for each activity; later calls to initSwipeBackFinish only lock or unlock it.
     */
    private SlidrInterface slidrInterface;
    private GestureDetector mGestureDetector;

    /**
     * Chooses one back gesture. With swipe-back on and no multi-window, Slidr's left-edge drag
     * (18% of the width) is unlocked and the fling detector is dropped. Otherwise Slidr is locked
     * and a fling detector handles back instead. This is safe to call again when events change the
     * setting.
     */
    private void initSwipeBackFinish() {
        boolean show = true;
        // isInMultiWindowMode exists only from API 24, so older devices always count as not in
        // multi-window.
        if (Build.VERSION.SDK_INT >= 24) {
            // Do not use swipe back in multi-window mode
            show = isInMultiWindowMode() ? false : true;
        }

        if (slidrInterface == null) {
            SlidrConfig mSlidrConfig = new SlidrConfig.Builder()
                    .position(SlidrPosition.LEFT)
                    .sensitivity(1f)
                    .scrimColor(Color.BLACK)
                    .scrimStartAlpha(0.8f)
                    .scrimEndAlpha(0f)
                    .velocityThreshold(2400)
                    .distanceThreshold(0.25f)
                    .edge(true)
                    .edgeSize(0.18f) // The %of the screen width that the sliding zone should span, in the range of 0.0-1.0
                    .build();
            slidrInterface = Slidr.attach(this, mSlidrConfig);
        }
        if (isSupportSwipeBack() && show) {
            mGestureDetector = null;
            slidrInterface.unlock();
        } else {
            // Only onFling does anything; the other callbacks return false, so taps, scrolls and
            // presses still pass through dispatchTouchEvent.
            slidrInterface.lock();
            mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // setEnableFlitingBack can turn off the fling back without affecting Slidr.
                    if (!isEnableFlitingBack) {
                        return false;
                    }
                    // x is the start minus the end, so it is negative when the finger moves right.
                    float x = e1.getX() - e2.getX();
                    float y = e1.getY() - e2.getY();
                    // The ratio keeps only near-horizontal flings, where |x| is more than 3|y|.
                    // When y is 0 the result is infinite and passes; when x and y are both 0 it is
                    // NaN and fails both tests. Example: from (100,50) to (300,60) gives x = -200,
                    // y = -10, k = 20.
                    float k = x / y;
                    // 只处理水平方向的滑动
                    if (!(k > 3 || k < -3)) return false;

                    // The fling needs more than 160 px to the right. The example's -200 passes and
                    // triggers back.
                    if (x < -160) {
                        //向右滑动
                        onBackPressed();
                        return true;
                    }
                    return false;

                }
            });
        }
    }

    /**
     * Read only by the fallback fling detector; Slidr ignores it.
     */
    boolean isEnableFlitingBack = true;

    public void setEnableFlitingBack(boolean enableFlitingBack) {
        isEnableFlitingBack = enableFlitingBack;
    }

    /**
     * Sent when the swipe setting changes, so open activities switch gesture mode without being
     * recreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideSwipeBackEvent(SlideSwipeBackEvent event) {
        initSwipeBackFinish();
    }

    /**
     * Called in onCreate after the login check and before the theme and layout setup.
     */
    public void onPreCreate(@Nullable Bundle savedInstanceState) {

    }


    /**
     * Last subclass hook in onCreate, after the views exist and onApplyTheme has run.
     */
    public void initPageData() {

    }

    //是否需要登录
    public boolean isNeedLogin() {
        return false;
    }

    //绑定layout
    @LayoutRes
    public abstract int getContentViewId();

    //创建视图
    public abstract void onCreateView(@Nullable Bundle savedInstanceState);

    //刷新主题
    public void onApplyTheme() {

    }


    //页面是否自行处理返回键
    public boolean onBackPressSupport() {
        return false;
    }


    /**
     * The detector is non-null only when Slidr is locked. The event is consumed only when onFling
     * triggers back; every other touch goes on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null && ev != null) {
            if (mGestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化Appbar标题栏，如果想单独处理Appbar样式则重载
     *
     * @param toolbar 对应界面重的Toolbar
     */
    protected void initAppbar(Toolbar toolbar) {
        // The toolbar becomes the support action bar, so setActivityTitle works only after this
        // call.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_bar_back_black);
        toolbar.setNavigationContentDescription("返回上一个页面");
        toolbar.setTitleTextAppearance(this, R.style.toolbar_title_text);
        // The back arrow goes through onBackPressed, so a page's onBackPressSupport can also
        // intercept it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 设置 appbar 的 title
     */
    protected void setActivityTitle(String title) {
        // Does nothing when no support action bar has been set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeStatusBarEvent(ChangeStatusBarEvent event) {
        // MainActivity gets the translucent bar; other pages only change the status bar colour, on
        // API 21 and up.
        if (this instanceof MainActivity) {
            ScreenTools.change2TranslucentSystemBar(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // True only when the stored "appTheme" equals "AppTheme". It is false when nothing
                // is stored, because the default is "AppThemeLight".
                boolean themeLight = "AppTheme"
                        .equals(SPUtils.get(this, "appTheme", "AppThemeLight"));
                // 把状态栏设置为透明
                Window window = getWindow();
                if (themeLight) {
                    window.setStatusBarColor(getResources().getColor(R.color.translucentSystemBar));
                } else {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }

            }
        }
    }

    /**
     * Lets an open page restyle itself when the theme changes, without being recreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeThemeEvent(ChangeThemeEvent event) {
        onApplyTheme();
    }


    @Subscribe
    public void emptyEvent(EmptyEvent emptyEvent) {
    }

    /**
     * Re-runs the gesture setup in the same way as SlideSwipeBackEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGestureTypeChangeEvent(GestureTypeChangeEvent event) {
        initSwipeBackFinish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered only in onDestroy, so stopped activities in the
        // back stack still receive theme and gesture events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // DataProvider was already registered in onCreate; this registers it again only if it has
        // since been unregistered elsewhere.
        if (!EventBus.getDefault().isRegistered(DataProvider.getInstance())) {
            EventBus.getDefault().register(DataProvider.getInstance());
        }
        // True between onResume and onPause.
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing, and the exit animation is set after
        // super.finish. This also runs when onCreate finishes a page for login.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);//activity退出动画
    }

    private boolean isActive = false;

    @Override
    protected void onDestroy() {
        // Matches the registration in onStart; the guard skips activities that finished in
        // onCreate before ever reaching onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        // Released after super.onDestroy, once the activity has been torn down.
        UMShareAPI.get(this).release();
    }


    /**
     * 是否支持右滑返回
     */
    public boolean isSupportSwipeBack() {
        // Read from preferences key "swipetype" and cast to boolean. It defaults to true when
        // nothing is stored.
        return (boolean) SPUtils.get(this, "swipetype", true);
    }

    /**
     * Final so that subclasses customise back only through onBackPressSupport: returning true
     * there consumes the press.
     */
    @Override
    public final void onBackPressed() {
        if (!onBackPressSupport()) {
            super.onBackPressed();
        }
    }


    //记录所有的 OnActivityResultCallback
    private Map<Integer, ResultCallback> onActivityResultCallbacks;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng share and the auth helper see every result first, then any callback registered for
        // the same requestCode.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        RmAuthHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Entries stay in the map after use, so a later result with the same code reaches the same
        // callback again until it is replaced.
        if (onActivityResultCallbacks != null && onActivityResultCallbacks.containsKey(requestCode)) {
            if (onActivityResultCallbacks.get(requestCode) != null) {
                onActivityResultCallbacks.get(requestCode).onResult(resultCode, data);
            }
        }
    }

    /**
     * If login is needed and the user is logged out, the target intent is not started. Its URI
     * string (toUri(0)) is packed into a bundle for the login screen, which is opened instead.
     */
    public void startActivity(Intent intent, boolean needLogin) {
        if (needLogin && !UserManager.getInstance().isLogin()) {
            Bundle bundleForRequestLogin = new Bundle();
            bundleForRequestLogin.putSerializable("openIntentUri", intent.toUri(0));
            Intent loginIntent = new Intent(this, UserInfoActivityNew.class);
            loginIntent.putExtra("openForRequestLogin", true);
            loginIntent.putExtra("bundleForRequestLogin", bundleForRequestLogin);
            startActivity(loginIntent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * A null callback registers nothing, but a callback stored earlier under the same code stays
     * in place. A non-null callback replaces any earlier one and gets onPreRequest before the
     * launch.
     */
    public void startActivityForResult(Intent intent, int requestCode, ResultCallback callback) {
        if (callback != null) {
            if (onActivityResultCallbacks == null) {
                onActivityResultCallbacks = new HashMap<>();
            }
            onActivityResultCallbacks.put(requestCode, callback);
            callback.onPreRequest();
        }

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);//activity开启动画
    }

    //存储OnResult的回调
    public static abstract class ResultCallback {
        //进入onActivityForResult前回调
        public void onPreRequest() {
        }

        //每个页面自己处理返回结果
        public abstract void onResult(int resultCode, Intent data);
    }

    //处理已登录或者需要登录的情况
    public static void doSomethingInLoginState(BaseActivity activity, int requestCode, @NonNull ResultCallback callback) {
        // When logged in, the callback runs at once with RESULT_OK and null data. Otherwise the
        // login screen opens, and the callback gets the login screen's real result code later
        // through onActivityResult.
        if (UserManager.getInstance().isLogin()) {
            callback.onResult(RESULT_OK, null);
        } else {
            Intent loginIntent = new Intent(activity, UserInfoActivityNew.class);
            loginIntent.putExtra("openForRequestLogin", true);
            activity.startActivityForResult(loginIntent, requestCode, callback);
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);//activity开启动画
        }
    }

    /**
     * A plain Activity cannot route results, so if it is not a BaseActivity the callback gets
     * RESULT_OK right away even when not logged in.
     */
    public static void doSomethingInLoginState(Activity activity, int requestCode, @NonNull ResultCallback callback) {
        if (UserManager.getInstance().isLogin()) {
            callback.onResult(RESULT_OK, null);
        } else {
            if (activity instanceof BaseActivity) {
                Intent loginIntent = new Intent(activity, UserInfoActivityNew.class);
                loginIntent.putExtra("openForRequestLogin", true);
                ((BaseActivity) activity).startActivityForResult(loginIntent, requestCode, callback);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);//activity开启动画
            } else {
                callback.onResult(RESULT_OK, null);
            }

        }
    }

    /**
     * Uses request code 1, so two pending calls through these overloads share one map slot and the
     * later callback wins.
     */
    public static void doSomethingInLoginState(BaseActivity activity, @NonNull ResultCallback callback) {
        doSomethingInLoginState(activity, 1, callback);
    }

    /**
     * Like the Activity overload above, except that when logged in and not a BaseActivity the
     * result is still RESULT_OK.
     */
    public static void doSomethingInLoginState(Activity activity, @NonNull ResultCallback callback) {
        if (activity instanceof BaseActivity) {
            doSomethingInLoginState((BaseActivity) activity, 1, callback);
        } else {
            callback.onResult(RESULT_OK, null);
        }
    }

    /**
     * Any font scale other than 1 is replaced by a default configuration, so text ignores the
     * system font size setting. This runs on every getResources call.
     */
    @Override
    public Resources getResources() {
        Resources res =  super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config,res.getDisplayMetrics() );
        }
        return res;
    }

    /**
     * Reacts only in "follow system" theme mode; otherwise the configuration change is ignored
     * here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!ThemeHelper.INSTANCE.isFollowMode()) {
            return;
        }
        //准备切换夜间模式，清空静态缓存
        MainActivity.clearStaticSthBeforeExit();

        // Masks uiMode down to its night bits. If the result is UI_MODE_NIGHT_UNDEFINED, no case
        // matches, so the statics are cleared but nothing is recreated.
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO://夜间模式切换关闭
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                LogUtil.e("=======", "=====关闭夜间模式====");
                if (!isDestroyed()) {
                    recreate();
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES://夜间模式切换
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                LogUtil.e("=======", "=====开启夜间模式====");
                if (!isDestroyed()) {
                    recreate();
                }
                break;
        }
    }
}
