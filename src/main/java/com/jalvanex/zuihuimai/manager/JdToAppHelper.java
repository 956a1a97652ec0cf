/*
 * Opens shopping URLs either in the Kepler SDK's app web view or in the in-app WebBrowserActivity,
 * based on the link lists and the buy switch in the cloud config. buyByUrl builds the Kepler
 * attach parameters, picks a route and keeps the returned task. The SDK reports progress through
 * the action from generateAction, which posts to the main thread to show or close one shared
 * progress dialog, to open the browser for some statuses, or to show a toast. mKeplerTask and
 * mDialog are static, so a later call replaces both, and cancelling the dialog cancels only the
 * latest task.
 */
package com.jalvanex.zuihuimai.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.LinkJumpType;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.List;

public class JdToAppHelper {

    /**
     * Bound to the main looper so that dialog and activity work from onStatus runs on the UI
     * thread, whatever thread the callback comes on.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The task most recently opened through Kepler; a status other than 1 clears it, and a dialog
     * cancel marks it cancelled.
     */
    private static KelperTask mKeplerTask;
    /**
     * Only one dialog is held at a time; dialogShow dismisses the previous one before it makes a
     * new one.
     */
    private static ProgressDialog mDialog;

    @Deprecated
    public static void buyById(Context context, String skuId, String pid) {
        buyById(context, skuId, changeToPositionId(pid));
    }

    public static void search(final Context context, String keyword) {
        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCallBack();
        // A missing cloud switch counts as false, which sends unlisted links to the in-app
        // browser.
        boolean defJdApp = cloudSwitch != null && cloudSwitch.isBuyJdApp();
        search(context, keyword, defJdApp);
    }

    @Deprecated
    public static void search(Context context, String keyword, boolean defJdApp) {
        search(context, keyword, defJdApp, 0);
    }

    @Deprecated
    public static void search(final Context context, String keyword, boolean defJdApp, int pid) {

    }

    public static void buyByUrl(Context context, String url) {
        buyByUrl(context, url, "");
    }

    public static void buyByUrl(Context context, String url, String pid) {
        // An empty or non-numeric pid becomes position id 0.
        int pos = changeToPositionId(pid);
        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCallBack();
        boolean defJdApp = cloudSwitch != null && cloudSwitch.isBuyJdApp();
        try {
            // Sends "rmId:" plus the user id, or "rmId:0" when no user is logged in.
            String customerInfo = "rmId:" + ((UserManager.getInstance().isLogin()) ? UserManager.getInstance().getUserInfo().getUserID() : "0");
            KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
            mKeplerAttachParameter.putKeplerAttachParameter("keplerCustomerInfo", customerInfo);
            mKeplerAttachParameter.putKeplerAttachParameter("positionId", "" + pos);

            // Exact URL matches are checked in order: app list, then H5 list (both open the Kepler
            // web view), then web list (in-app browser). Unlisted URLs, or all URLs when there is
            // no jump config, follow defJdApp.
            LinkJumpType jumpType = CloudConfigManager.getInstance().getJumpTypeItems();
            if (jumpType != null) {
                List<String> jumpAppItems = jumpType.getJumpAppItems();
                List<String> jumpH5Items = jumpType.getJumpH5Items();
                List<String> jumpWebItems = jumpType.getJumpWebItems();
                if (jumpAppItems != null && !jumpAppItems.isEmpty() && jumpAppItems.contains(url)) {
                    mKeplerTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(), url, mKeplerAttachParameter, generateAction(context));
                } else if (jumpH5Items != null && !jumpH5Items.isEmpty() && jumpH5Items.contains(url)) {
                    mKeplerTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(), url, mKeplerAttachParameter, generateAction(context));
                } else if (jumpWebItems != null && !jumpWebItems.isEmpty() && jumpWebItems.contains(url)) {
                    // The cast needs an Activity context; a ClassCastException is caught below,
                    // and then nothing opens.
                    WebBrowserActivity.open((Activity) context, url);
                } else if (defJdApp) {
                    mKeplerTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(), url, mKeplerAttachParameter, generateAction(context));
                } else {
                    WebBrowserActivity.open((Activity) context, url);
                }
            } else if (defJdApp) {
                mKeplerTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context.getApplicationContext(), url, mKeplerAttachParameter, generateAction(context));
            } else {
                WebBrowserActivity.open((Activity) context, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example "12" gives 12, while null, "" or "abc" give 0.
     */
    public static int changeToPositionId(String str) {
        int pid = 0;
        if (!TextUtils.isEmpty(str) && CommonTools.isInteger(str)) {
            pid = Integer.valueOf(str);
        }
        return pid;
    }

    private static OpenAppAction generateAction(final Context context) {
        return new OpenAppAction() {
            @Override
            public void onStatus(final int status, final String url) {
                // Everything below touches UI, so it is posted to the main-thread handler.
                JdToAppHelper.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 shows the progress dialog; any other status closes it
                        if (status == 1) {
                            JdToAppHelper.dialogShow(context);
                        } else {
                            mKeplerTask = null;
                            JdToAppHelper.dialogDismiss();
                        }
                        // Statuses 3 and 4 fall back to the in-app browser
                        if (status == OpenAppAction.OpenAppAction_result_NoJDAPP) {
                            WebBrowserActivity.open((Activity) context, url);
                        } else if (status == 4) {
                            WebBrowserActivity.open((Activity) context, url);
                        } else if (status == 2) {
                            ToastUtils.showShort("呼起协议异常 ,code=" + status);
                        } else if (status == -1100) {
                            ToastUtils.showShort("呼起协议异常 ,code=" + status);
                        }
                    }
                });
            }
        };
    }

    private static void dialogShow(Context context) {
        // Clears any earlier dialog so that repeated status-1 callbacks do not stack dialogs.
        if (mDialog != null) mDialog.dismiss();
        mDialog = CommonTools.getCommonProgressDialog((Activity) context);
        mDialog.setMessage("请稍后...");
        mDialog.setCanceledOnTouchOutside(false);
        // Back-press cancellation marks the current Kepler task as cancelled; outside touches are
        // turned off just above, so they cannot cancel.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mKeplerTask != null) {
                    mKeplerTask.setCancel(true);
                }
            }
        });
        mDialog.show();
    }

    @Deprecated
    public static void buyById(Context context, String keyword, int pid) {

    }

    @Deprecated
    public static void clickDeviceTail(Context context, String str, boolean defJdApp) {

    }

    private static void dialogDismiss() {
        // The reference stays after dismissal, and the next dialogShow replaces it.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
