/*
 * Runs a debug tool screen. onCreate reads the "type" intent extra, and only for "hotChange" does
 * it create a HotChangeDebugTask and start it with a DebugHandler bound to this activity; any
 * other type shows a toast and finishes. A task reports back by building Messages with
 * buildMessage and sending them through the handler it was given. DebugHandler then hides the
 * loading view, shows the text as a short (what 0) or long (what 1) toast, and finishes the
 * activity unless the message carried autoClose false.
 */
package com.alibaba.triver.appinfo.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.triver.R;
import com.alibaba.triver.appinfo.debug.tasks.HotChangeDebugTask;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;

/**
 * debug工具页面，根据type执行对应的debug任务
 */
public class TriverDebugActivity extends AppCompatActivity {

    /**
     * The running task; it is set only for the hotChange type and stays null when the activity
     * finishes straight away.
     */
    private DebugTask task;

    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.changeStyle(this, true);
        DebugHandler handler = new DebugHandler(this);
        //通过parms获取type，找到当前的debug选项
        String type = getIntent().getStringExtra("type");
        if ("hotChange".equals(type)){
            task = new HotChangeDebugTask();
            task.start(this, handler);
            // The view is assigned after task.start returns, so a setLoadingVisible call made from
            // inside onAttach finds it null and does nothing.
            loadingView = findViewById(R.id.loading);
        } else {
            TriverToastUtils.showToast(this, "当前debug工具只支持热替换，其他类型暂不支持");
            finish();
        }
    }

    public void setLoadingVisible(boolean isVisible) {
        if (loadingView == null) {
            return;
        }
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * debug任务
     */
    public static abstract class DebugTask {

        protected TriverDebugActivity activity;

        protected Handler messageHandler;

        protected abstract void onAttach(TriverDebugActivity activity, Handler handler);

        /**
         * Stores the activity and handler before onAttach runs, so subclasses can use getActivity,
         * getHandler and buildMessage from onAttach onward; buildMessage needs this first, since
         * it obtains its Message from messageHandler.
         */
        protected void start(TriverDebugActivity activity, Handler handler) {
            this.activity = activity;
            this.messageHandler = handler;
            onAttach(activity, handler);
        }

        /**
         * isToast picks what 1, which DebugHandler shows as a long toast, and false picks what 0,
         * a short toast. The extra bundle is merged last, so its own "message" or "autoClose" keys
         * override the arguments. Example: buildMessage(true, false, "done", null) gives what 1
         * with autoClose false, so the activity stays open. The caller still has to send the
         * message.
         */
        protected Message buildMessage(boolean isToast, boolean isAutoClose, String message, Bundle bundle) {
            Message msg = messageHandler.obtainMessage();
            if (isToast) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            Bundle b = new Bundle();
            b.putString("message", message);
            b.putBoolean("autoClose", isAutoClose);
            if (bundle != null) {
                b.putAll(bundle);
            }
            msg.setData(b);
            return msg;
        }

        protected Handler getHandler() {
            return messageHandler;
        }

        protected TriverDebugActivity getActivity() {
            return activity;
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so it handles messages on the
     * main thread's looper, where the toast and finish calls belong.
     */
    private static class DebugHandler extends Handler {
        private TriverDebugActivity activity;

        private DebugHandler(TriverDebugActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // autoClose defaults to true, so a message without that key closes the activity;
            // finish runs for any what value, including values neither case matches.
            boolean autoClose = bundle.getBoolean("autoClose", true);
            String message = bundle.getString("message");
            switch (msg.what) {
                case 0:
                    activity.setLoadingVisible(false);
                    TriverToastUtils.showToast(activity, message);
                    break;
                case 1:
                    activity.setLoadingVisible(false);
                    TriverToastUtils.showLongToast(activity, message);
            }
            if (autoClose) {
                activity.finish();
            }
        }
    }
}
