/*
 * Hosts a side filter panel that slides in from the right edge over the layout's content, with a
 * dimming mask behind it. addFilterBarPannel must run first: it inflates the mask, sizes and adds
 * the panel, and creates the ViewDragHelper that open, close, touch handling and computeScroll
 * depend on. onInterceptTouchEvent sorts each gesture as horizontal or vertical. The
 * ViewDragHelper callbacks clamp the panel, fade the mask and, on release, settle the panel open
 * or closed. The shared isOpen flag decides capture and interception, and its transitions notify
 * registered listeners and post a ChangeBottomBarState event.
 */
package com.jalvanex.zuihuimai.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FilterBarSupportLayout extends RelativeLayout {


    /**
     * Created in addFilterBarPannel and null before that call, which is why computeScroll checks
     * it for null.
     */
    private ViewDragHelper mViewDragHelper;
    //ViewDragHelper要拦截的控件
    ViewGroup filterBarPannel;
    //背后的遮罩
    View msk;

    //面板宽度
    private int pannelWidth=ScreenTools.getScreenWidth(((Activity) getContext()).getWindowManager().getDefaultDisplay())
            -ScreenTools.dip2px(getContext(),70);
    //面板是否正在显示（打开状态）
    private boolean isOpen;

    /**
     * Created lazily by addOnPannelStateListener; while it is null, open and close skip
     * notification and do not post the bus event.
     */
    ArrayList<OnPannelStateListener> onPannelStateListeners;
    /**
     * shown is true when the panel opens and false when it closes, and it is reported only on a
     * real change of isOpen.
     */
    public interface OnPannelStateListener {
        void stateChange(boolean shown);
    }

    /**
     * Gesture axis flags: the first axis whose movement passes the touch slop wins and the other
     * flag stays false until the next down, up or cancel.
     */
    boolean isScrollHorizon;
    boolean isScrollVertical;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for movement deltas.
     */
    int mLastMotionY;
    int mLastMotionX;
    MotionEvent evStart;
    /**
     * True only between onEdgeDragStarted on a closed panel and the following onViewReleased.
     */
    private boolean touchEdge;

    /**
     * When false, onInterceptTouchEvent falls back to the default behaviour, but onTouchEvent
     * still passes events it receives to the helper.
     */
    public boolean enablePannelDragGesture=true;



    /**
     * Field initialisers run before this body, and the pannelWidth initializer casts the context
     * to Activity, so every constructor needs an Activity context or it fails with
     * ClassCastException.
     */
    public FilterBarSupportLayout(Context context) {
        super(context);
    }


    public FilterBarSupportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterBarSupportLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Laying out the children puts the panel back at its laid-out left and drops any offset, so
     * each layout after the first reapplies the open or closed offset without animation.
     */
    boolean isNotFirstLayout=false;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


        if(isNotFirstLayout){
            resetPannel(false);
        }
        isNotFirstLayout=true;
    }

    /**
     * Moves the panel to the position that matches isOpen; the isOpen check inside open and close
     * keeps listeners from firing again.
     */
    public void resetPannel(boolean animation){
        if (isOpen)
            open(animation);
        else
            close(animation);
    }



    /**
     * Open means a left offset of -pannelWidth, which pulls the panel, parked one screen width to
     * the right by translationX, into view.
     */
    public void open(boolean animation){
        if(filterBarPannel==null)
            return;

        if(animation)
            //执行坐标滚动动画
            mViewDragHelper.smoothSlideViewTo(filterBarPannel,-pannelWidth,0);
        else
            filterBarPannel.offsetLeftAndRight( -pannelWidth);
        //用时间驱动来刷新
        ViewCompat.postInvalidateOnAnimation(FilterBarSupportLayout.this);
        // Listeners and the event run only on a closed-to-open change, and isOpen is still false
        // while they run.
        if(onPannelStateListeners!=null&&!isOpen){
            for (OnPannelStateListener onPannelStateListener:onPannelStateListeners){
                if(onPannelStateListener!=null)
                    onPannelStateListener.stateChange(true);
                LogUtil.e("pannel", System.currentTimeMillis()+"");
            }
            EventBus.getDefault().post(new ChangeBottomBarState(false,true));
        }

        // isOpen is updated after notification, so listeners that read state see the previous
        // value.
        isOpen=true;
    }
    /**
     * The animated path slides the panel back to left 0 and keeps its current top.
     */
    public void close(boolean animation){
        if(filterBarPannel==null)
            return;

        if(animation)
            //执行坐标滚动动画
            mViewDragHelper.smoothSlideViewTo(filterBarPannel, 0, filterBarPannel.getTop());
        else
            filterBarPannel.offsetLeftAndRight( 0);
        //用时间驱动来刷新
        ViewCompat.postInvalidateOnAnimation(FilterBarSupportLayout.this);
        if(onPannelStateListeners!=null&&isOpen){
            for (OnPannelStateListener onPannelStateListener:onPannelStateListeners) {
                if (onPannelStateListener != null)
                    onPannelStateListener.stateChange(false);
            }
            EventBus.getDefault().post(new ChangeBottomBarState(true,true));
        }
        isOpen=false;
    }
    public void setEnablePannelDragGesture(boolean enablePannelDragGesture){
        this.enablePannelDragGesture=enablePannelDragGesture;
    }

    /**
     * Duplicates are not filtered, so the same listener added twice is called twice per change.
     */
    public void addOnPannelStateListener(OnPannelStateListener l){
        if(onPannelStateListeners==null)
            onPannelStateListeners=new ArrayList<>();
        onPannelStateListeners.add(l);
    }

    /**
     * Replaces any earlier panel and mask, removing them only if this layout is still their
     * parent.
     */
    public void addFilterBarPannel(ViewGroup pannel ){
        if(filterBarPannel!=null&&filterBarPannel.getParent()==this){
            removeView(filterBarPannel);
        }
        filterBarPannel=null;
        if(msk!=null&&msk.getParent()==this){
            removeView(msk);
        }
        msk=null;
        // The mask is inflated without a parent, added first and hidden; onViewPositionChanged
        // shows it and sets its opacity during a drag.
        msk=((Activity)getContext()).getLayoutInflater().inflate(R.layout.bar_labang_filter_pop_msk,null,false);
        // Elevation exists only from API 21, so older devices stack the mask by child order alone.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            msk.setElevation(ScreenTools.dip2px(getContext(),9));
        addView(msk);
        msk.setVisibility(GONE);
        msk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果被点击则直接关闭抽屉
                close(true);
            }
        });
        // The panel is sized to pannelWidth, which is the screen width minus dip2px(70).
        addView(pannel);
        RelativeLayout.LayoutParams lps= (LayoutParams) pannel.getLayoutParams();
        lps.width = pannelWidth;
        // Shifting by a full screen width parks the panel off the right edge until a drag or open
        // offsets it left.
        pannel.setTranslationX(ScreenTools.getScreenWidth(((Activity) getContext()).getWindowManager().getDefaultDisplay()));

        // Sensitivity 1.0 keeps the default touch slop; only the right edge starts edge drags,
        // which reach onEdgeDragStarted.
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
        //设置落在边缘时可以拖动的区域，这里是右边缘
        mViewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
        filterBarPannel=pannel;
    }




    /**
     * Stores the helper's latest drag state so onViewReleased can skip its decision while the
     * panel is still settling.
     */
    public class DragHelperCallback extends ViewDragHelper.Callback {
        int state=0;

        //ViewDragHelper拦截的范围，这里是总控件
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            //面板打开时才直接捕获面板
            if(isOpen)
                mViewDragHelper.captureChildView(filterBarPannel, pointerId);
            // When open, the panel is captured directly whatever child was touched; returning
            // false stops the helper from capturing that child itself.
            return false;
        }

        //面板的水平拖动范围
        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat the panel as horizontally draggable when
            // checking touch slop.
            if (child == filterBarPannel) {
                return ScreenTools.getScreenWidth(((Activity)getContext()).getWindowManager().getDefaultDisplay());
            }
            return super.getViewHorizontalDragRange(child);
        }


        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == filterBarPannel) {
                    // Keeps left within [-pannelWidth, 0]; for example, with pannelWidth 870, left
                    // -900 becomes -870 and left 20 becomes 0.
                    if (left <=-pannelWidth)
                        return -pannelWidth;
                    if (left > 0)
                        return 0;
                    return left;
                }
                return super.clampViewPositionHorizontal(child, left, dx);
        }

        //视图位置发生变化
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {


            //调整透明度
            if(left<=-15){
                // The mask appears once the panel has moved at least 15 px left of its closed spot
                // and hides again when closer.
                if (msk.getVisibility()!=VISIBLE)
                    msk.setVisibility(VISIBLE);

                // Opacity follows the shown fraction: with pannelWidth 870 and left -435, alpha is
                // 435/870 = 0.5, capped at 1.
                float offestPercentageDragRange = (float) Math.abs(left) / pannelWidth;
                if (offestPercentageDragRange>1){
                    offestPercentageDragRange=1;
                }

                msk.setAlpha(offestPercentageDragRange);

            } else{

                if (msk.getVisibility()!=GONE)
                        msk.setVisibility(GONE);
            }


        }

        //当拖动结束后调用
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An edge drag on a closed panel opens it if more than half is shown or a leftward
            // fling is faster than 300 px/s; otherwise it snaps back.
            if (touchEdge&&!isOpen&&this.state!=ViewDragHelper.STATE_SETTLING){
                if(-filterBarPannel.getLeft()>pannelWidth/2||xvel<-300)
                    open(true);
                else
                    close(true);

            }
            // While open, the panel closes if less than half is shown or a rightward fling is
            // faster than 300 px/s, and otherwise stays open.
            if (isOpen&&this.state!=ViewDragHelper.STATE_SETTLING){
                if(-filterBarPannel.getLeft()<pannelWidth/2||xvel>300)
                    close(true);
                else
                    open(true);
            }
            touchEdge=false;
        }



        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // The value is one of ViewDragHelper's STATE_IDLE, STATE_DRAGGING or STATE_SETTLING.
            this.state=state;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Edge drags are ignored while open, because tryCaptureView already captures the panel
            // then.
            if (!isOpen) {
                touchEdge=true;
                mViewDragHelper.captureChildView(filterBarPannel,pointerId);
            }
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates stay in screen space, so the deltas are unaffected by where this view
        // sits.
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                evStart = ev;
                isScrollHorizon = false;
                isScrollVertical = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final int itemY = y - mLastMotionY;
                final int itemX = x - mLastMotionX;
                //垂直方向是否滚动
                if (Math.abs(itemX) < Math.abs(itemY)) {
                    // Example with a slop of 24 px: a move of dx 10 and dy 30 marks the gesture
                    // vertical, while dx 30 and dy 10 marks it horizontal.
                    if (Math.abs(itemY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        if (!isScrollHorizon && !isScrollVertical) {
                            isScrollVertical = true;
                        }
                    }

                }
                //水平方向是否滚动
                if (Math.abs(itemX) > Math.abs(itemY)) {
                    if (Math.abs(itemX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        if (!isScrollHorizon && !isScrollVertical) {
                            isScrollHorizon = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isScrollVertical = false;
                isScrollHorizon = false;
            case MotionEvent.ACTION_CANCEL:
                isScrollVertical = false;
                isScrollHorizon = false;
                break;
        }

        // With no panel or with dragging disabled, the axis flags are still tracked but the helper
        // is not consulted.
        if(filterBarPannel==null||!enablePannelDragGesture)
            return super.onInterceptTouchEvent(ev);

        //使用ViewDragHelper进行判断是否该拦截某一个事件
        if(isOpen) {//面板打开时，横滑事件由自己拦截

            //非纵向滑动交给ViewDragHelper处理
            if (!isScrollVertical)
                mViewDragHelper.processTouchEvent(ev);

            //不是横向滑动，则不拦截事件
            if (!isScrollHorizon) {
                // While open, events pass through to children until the gesture proves horizontal;
                // from then on this layout intercepts it and onTouchEvent drives the drag.
                return false;
            }//剩下的就是横滑事件，横滑交给自己拦截
            return true;
        }else{
            //正常判断
            return mViewDragHelper.shouldInterceptTouchEvent(ev);

        }
    }
    /**
     * Left, top and right system window insets recorded on API 21+; this class writes only indices
     * 0 to 2.
     */
    private int[] mInsets = new int[4];

    public final int[] getInsets() {
        return mInsets;
    }
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // On API 19, returning true marks the insets as consumed without applying them as padding.
        if (Build.VERSION.SDK_INT == 19) {
            return true;
        }else {
            return super.fitSystemWindows(insets);
        }
    }
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets headInsets) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.mInsets[0] = headInsets.getSystemWindowInsetLeft();
            this.mInsets[1] = headInsets.getSystemWindowInsetTop();
            this.mInsets[2] = headInsets.getSystemWindowInsetRight();
            // Only the bottom inset is passed on, so the default handling does not pad for the
            // left, top or right bars.
            headInsets = super.onApplyWindowInsets(headInsets.replaceSystemWindowInsets(0, 0, 0, headInsets.getSystemWindowInsetBottom()));
        }
        return headInsets;
    }


    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //用ViewDragHelper的processTouchEvent方法对onTouchEvent事件进行处理
        //viewDragHelper并不拦截事件，只处理自己想要处理的
        if(filterBarPannel!=null) {
            // Returning true keeps the rest of the gesture coming to this layout so the helper can
            // follow it.
            mViewDragHelper.processTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        //smoothSlideViewTo()的调用需要重写computeScroll()，如果返回值时true，代表view还没达到指定的位置，就继续调用
        if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
            // continueSettling returns true while the slide started by smoothSlideViewTo is
            // unfinished, so each frame asks for another redraw until it settles.
            invalidate();
        }
    }
}
