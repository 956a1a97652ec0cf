package com.jalvanex.zuihuimai.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: it stays disabled and reads "重新发送(Ns)" until the time is
 * up, then it is enabled again with its former text.
 */
public class CountDownTimerUtil extends CountDownTimer {

    private final TextView mTextView;
    private final CharSequence mOriginalText;

    public CountDownTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mOriginalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setText("重新发送(" + (int) Math.ceil(millisUntilFinished / 1000.0) + "s)");
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setText(mOriginalText);
    }
}
