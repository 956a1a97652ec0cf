/*
 * Handler that, for a message whose what is a dialog button id, casts msg.obj to a
 * DialogInterface.OnClickListener and calls it with the dialog and that id; other ids are ignored.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
@desc 将对话框按钮消息分发给对应的点击监听
 */

public class ButtonHandler extends Handler {
    /**
     * Weak, so the handler does not keep the dialog alive; get() may then pass null to the
     * listener.
     */
    private WeakReference<DialogInterface> mDialog;

    public ButtonHandler(DialogInterface dialog) {
        mDialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(),
                        msg.what);
                break;
        }
    }
}
