/*
 * Base activity that, in a fixed order, optionally makes the system bars translucent, inflates the
 * layout a subclass names, binds its views and then hands over to the subclass's onCreateView. It
 * also watches every touch for horizontal flings and turns a left-to-right fling into a back press
 * unless the "gesture" preference is off. It listens on the default EventBus for theme and
 * status-bar events. It registers in onStart and unregisters only in onDestroy, so a stopped but
 * live activity still receives events; finishing the last activity of a task starts MainActivity
 * first.
 */
package com.jalvanex.zuihuimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jalvanex.zuihuimai.Events.ChangeModeEvent;
import com.jalvanex.zuihuimai.Events.ChangeStatusBarEvent;
import com.jalvanex.zuihuimai.Events.EmptyEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivityWithTranslucentStatusBar extends AppCompatActivity {
    private GestureDetector mGestureDetector;
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isActive = false;
    /**
     * Layout id from getContentViewId; 0 means no content view is set here.
     */
    private int pageId;
    private boolean mGestureEnable = true;

    /**
     * Final, so subclasses hook in through onPreCreate, which runs before super.onCreate and
     * window setup, and onCreateView, which runs last.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        if (useTranslucentStatusBar()) {
            ScreenTools.change2TranslucentSystemBar(this);
        }
        pageId = getContentViewId();
        if (pageId != 0) {
            setContentView(pageId);
        }
        // Binding must follow setContentView so the annotated views can be found in the window;
        // onCreateView then sees bound fields.
        ButterKnife.bind(this);
        onCreateView(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public boolean useTranslucentStatusBar() {
        return true;
    }

    @LayoutRes
    public abstract int getContentViewId();

    public abstract void onCreateView(@Nullable Bundle savedInstanceState);

    public void onPreCreate(@Nullable Bundle savedInstanceState) {
    }


    private void initSwipeBackFinish() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float x = 0;
                try {
                    // x is start minus end, so a finger moving right gives a negative x.
                    x = e1.getX() - e2.getX();

                    float dy = (e1.getY() - e2.getY());
                    float dx = (e1.getX() - e2.getX());

                    // Example: a fling from (100,400) to (320,430) gives dx = -220 and dy = -30,
                    // so ratio is about 7.3 and passes; x = -220 is below -160, so onGestureBack
                    // fires. A purely horizontal fling has dy 0, float division gives infinity,
                    // and it also passes. A null start event throws here, the exception is
                    // swallowed, and nothing fires.
                    float ratio = dx / dy;

                    // Only mostly horizontal swipes count as back/forward gestures
                    if (ratio > 3 || ratio < -3) {
                        if (x < -160) {
                            onGestureBack();
                        } else if (x > 160) {
                            onGestureForward();
                        }
                    }

                } catch (Exception e) {
                }
                // Returns the default result, so the detector never reports the fling as consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }


    public void setGestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    /**
     * The "gesture" preference defaults to true when it was never stored. Going through
     * onBackPressed lets a subclass veto the gesture with onBackPressSupport.
     */
    protected void onGestureBack() {
        boolean isAllow = (boolean) SPUtils.get(getApplicationContext(), "gesture", true);
        if (isAllow) {
            onBackPressed();
            overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
        }
    }

    protected void onGestureForward() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The detector sees each event before normal dispatch, so a fling is recognised even
            // when a child view consumes the touches; setGestureEnable(false) stops this.
            if (mGestureEnable && mGestureDetector != null && ev != null) {
                mGestureDetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        // An exception from normal dispatch is swallowed and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    protected void setActivityTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    public void onApplyTheme() {

    }

    /**
     * Sticky, so the last posted ChangeModeEvent arrives as soon as onStart registers, which is
     * after onCreateView has run; subclasses' onApplyTheme can therefore use bound views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeStatusAndNavigationBar(ChangeModeEvent changeModeEvent) {
        onApplyTheme();
        changeStatusAndNavigationBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeStatusBarEvent(ChangeStatusBarEvent event) {
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every stop, and EventBus throws on a second register of the
        // same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    public boolean onBackPressSupport() {
        return false;
    }

    @Override
    public void finish() {
        // When this is the only activity left in its task, MainActivity is started before this one
        // closes.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        if (onBackPressSupport()) {
            return;
        }
        super.onBackPressed();
    }

    public void changeStatusAndNavigationBar() {
        ScreenTools.change2TranslucentSystemBar(this);
        if (this instanceof PictureActivity) {
        }
    }

    @Subscribe
    public void emptyEvent(EmptyEvent e) {
    }
}
