/*
 * Starts an Alipay payment for a signed order string on a new thread and passes the parsed outcome
 * to a listener. The singleton keeps the context and listener from the latest goldMallPay call.
 * The worker thread posts the raw result string to mHandler, which wraps it in a PayResult and
 * calls the listener on the handler's thread.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {

    private static volatile AlipayHelper INSTANCE;

    private AlipayProcessListener listener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);

            if (listener != null){
                listener.onResult(payResult);
            }
        };
    };

    private ProgressDialog mDialog;

    private Context mContext;

    public static AlipayHelper getInstance(){
        if (INSTANCE == null) {
            synchronized (AlipayHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AlipayHelper();
                }
            }
        }
        return INSTANCE;
    }

    private AlipayHelper(){}

    /**
     * The context must be an Activity because the worker casts it. Context and listener are stored
     * on the shared instance, so a later call replaces the listener that receives an earlier
     * call's result.
     */
    public void goldMallPay(Context context, final String signedStr, AlipayProcessListener listener){
        INSTANCE.mContext = context;
        INSTANCE.listener = listener;

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(signedStr, true);
                // pay blocks until the payment flow ends, so the result goes back through mHandler
                // rather than reaching the listener from this worker thread.
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public interface AlipayProcessListener {

        void onResult(PayResult result);

    }
}
