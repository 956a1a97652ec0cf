package com.jalvanex.zuihuimai.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer that also ticks at the end: the last call of
 * onTick gets 0, right before onFinish, so pages that close at "00:00:00" see it. Started with no
 * time left, it does not tick at all: it only finishes.
 */
public abstract class MyCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private boolean mCancelled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                if (mMillisInFuture > 0) {
                    onTick(0);
                }
                onFinish();
                return;
            }
            long start = SystemClock.elapsedRealtime();
            onTick(left);
            if (mCancelled) {
                return;
            }
            long delay = Math.min(left, mCountdownInterval) - (SystemClock.elapsedRealtime() - start);
            mHandler.postDelayed(this, Math.max(delay, 0));
        }
    };

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized MyCountDownTimer start() {
        mCancelled = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
        return this;
    }

    public synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }
}
