/*
 * Shows an update prompt for one CloudUpgrade and then doubles as that update's download progress
 * view. onCreate fills the texts and wires the buttons, deciding once between install and update
 * from whether the package is already on disk. setViewType then swaps to the progress layout and
 * starts the bar; after that setProgress drives it, and setFail marks it as failed and turns the
 * background button into a retry button. The dialog downloads nothing itself: ignore, update,
 * background and retry clicks go to listeners the caller registers. The success listener must be
 * set before onCreate, because only onCreate hands it to the bar.
 */
package com.jalvanex.zuihuimai.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.CloudUpgrade;
import com.jalvanex.zuihuimai.utils.IthomeUpgrade;

/**
 * 新版本更新Dialog
 */
public class AlertUpdateDialog extends Dialog {
    /** 显示提示 */
    public static final int VIEW_TYPE_TIP = 0;
    /** 显示进度条 */
    public static final int VIEW_TYPE_PROGRESS = 1;

    // 标题
    private TextView tv_title;
    // 文件信息
    private TextView tv_version;
    // 更新说明
    private TextView tv_alert;
    // 新功能
    private TextView tv_new;

    // 关闭按钮
    private ImageButton btn_close;
    // 忽略按钮
    private Button btn_ignore;
    // 更新按钮
    private Button btn_upgrade;
    // 后台下载 / 重试按钮
    private TextView btn_background_task;

    LinearLayout ll_progress;
    ElasticProgressBar epb_progress;

    private int progress = 0;
    /**
     * Set only by setViewType; until then setProgress records the value but leaves the bar
     * untouched.
     */
    private boolean isBarShow = false;

    private CloudUpgrade appInfo;

    /**
     * Used to start the chooser activity and passed to the download check and install calls.
     */
    private Context context;

    public interface OnIgnoreClickListener {
        void click();
    }

    public interface OnUpgradeClickListener {
        void click();
    }

    public interface OnGoToBackGroundClickListener {
        void click();
    }

    public interface OnRetryClickListener {
        void retry();
    }

    private OnIgnoreClickListener onIgnoreClickListener;
    private OnUpgradeClickListener onUpgradeClickListener;
    private OnGoToBackGroundClickListener onGoToBackGroundClickListener;
    private OnRetryClickListener onRetryClickListener;

    public void setOnGoToBackGroundClickListener(OnGoToBackGroundClickListener onGoToBackGroundClickListener) {
        this.onGoToBackGroundClickListener = onGoToBackGroundClickListener;
    }

    public void setOnUpgradeClickListener(OnUpgradeClickListener onUpgradeClickListener) {
        this.onUpgradeClickListener = onUpgradeClickListener;
    }

    public void setOnIgnoreClickListener(OnIgnoreClickListener onIgnoreClickListener) {
        this.onIgnoreClickListener = onIgnoreClickListener;
    }

    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    /**
     * themeResId goes straight to Dialog, so the caller picks the window style; appInfo must be
     * non-null, because onCreate reads its fields without checks.
     */
    public AlertUpdateDialog(Context context, CloudUpgrade appInfo, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_tip);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        tv_new = (TextView) findViewById(R.id.tv_new);

        // Computed once when the dialog is created and captured by the upgrade button's listener,
        // so the title, the button label and the click action all agree even if the file changes
        // later.
        final boolean hasAlreadyDownload = IthomeUpgrade.checkFile(context, appInfo, true);

        if (hasAlreadyDownload) {
            tv_title.setText("已下载新版本 v" + appInfo.getVersionName());
        } else {
            tv_title.setText("发现新版本 v" + appInfo.getVersionName());
        }
        tv_version.setText("文件信息：" + appInfo.getFileSize_MB() + " MB  [ " + appInfo.getUpdateTime() + " ]");

        // The alert block keeps its layout state unless there is an alert message; in that case it
        // is shown, and getO() can add a link to it.
        if (!TextUtils.isEmpty(appInfo.getAlertMessage())) {
            findViewById(R.id.ll_upgrade_alert).setVisibility(View.VISIBLE);
            String alertText = appInfo.getAlertMessage();
            if (!TextUtils.isEmpty(appInfo.getO())) {
                final String openLink;
                // A value like "label|http…" is split at the first "|": " <<label" is appended to
                // the text and the rest becomes the link. Any other value is used whole as the
                // link, and a fixed details suffix is appended.
                if (appInfo.getO().contains("|http")) {
                    alertText += " <<" + appInfo.getO().substring(0, appInfo.getO().indexOf("|"));
                    openLink = appInfo.getO().substring(appInfo.getO().indexOf("|") + 1);
                } else {
                    openLink = appInfo.getO();
                    alertText += " <<详情";
                }
                tv_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(openLink);
                        intent.setData(content_url);
                        // The VIEW intent goes through a chooser, so the user picks the app that
                        // opens the link.
                        context.startActivity(Intent.createChooser(intent, "选择浏览工具"));
                    }
                });
            }
            tv_alert.setText(alertText);
        }
        tv_new.setText(appInfo.getNewFeature());

        btn_close = (ImageButton) findViewById(R.id.ib_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_ignore = (Button) findViewById(R.id.btn_ignore);
        // Only the label depends on isAllowIgnore; either way the click goes to the same ignore
        // listener.
        if (appInfo.isAllowIgnore()) {
            btn_ignore.setText("忽略此版本");
        } else {
            btn_ignore.setText("下次提醒我");
        }
        btn_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onIgnoreClickListener != null) {
                    onIgnoreClickListener.click();
                }
            }
        });

        btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
        // An already-downloaded package is installed directly without the listener; otherwise the
        // update listener starts the work.
        if (hasAlreadyDownload) {
            btn_upgrade.setText("立即安装");
        } else {
            btn_upgrade.setText("立即更新");
        }
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasAlreadyDownload) {
                    IthomeUpgrade.installNewApk(context);
                } else {
                    if (onUpgradeClickListener != null) {
                        onUpgradeClickListener.click();
                    }
                }
            }
        });

        btn_background_task = (TextView) findViewById(R.id.btn_background_task);
        btn_background_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's role is read from its own text: after setFail sets the retry label,
                // a click retries; otherwise it sends the download to the background.
                if ("重试".equals(btn_background_task.getText())) {
                    if (onRetryClickListener != null) {
                        onRetryClickListener.retry();
                    }
                } else {
                    if (onGoToBackGroundClickListener != null) {
                        onGoToBackGroundClickListener.click();
                    }
                }
            }
        });

        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        epb_progress = (ElasticProgressBar) findViewById(R.id.epb_progress);
        // Only a listener set before onCreate reaches the bar; a later setOnSuccessListener call
        // changes only the field.
        if (successListener != null) {
            epb_progress.setOnSuccessListener(successListener);
        }
    }

    /**
     * Until setViewType has run, calls only record the value. After it, setProgress(40) passes 40
     * to the bar, while 100 switches the bar to its success state instead of setting a plain 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (!isBarShow) {
            return;
        }

        if (progress == 100) {
            //全部下载完毕
            epb_progress.success();
        } else {
            epb_progress.setProgress(progress);
        }

    }

    public void setFail() {
        // epb_progress is non-null only after onCreate, so a failure reported before the dialog
        // was created is ignored.
        if (epb_progress != null) {
            tv_title.setText("下载中止");
            epb_progress.fail();
            btn_background_task.setText("重试");
            // setViewType hid the close button; it is shown again so the user can leave after a
            // failure.
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs onCreate to have run, because it uses the views found there. It hides the prompt
     * details and buttons, shows the progress area with a background-download button, and starts
     * the bar.
     */
    public void setViewType(int viewType) {
        tv_version.setVisibility(View.INVISIBLE);
        tv_alert.setVisibility(View.GONE);
        tv_new.setVisibility(View.GONE);
        btn_close.setVisibility(View.GONE);
        btn_upgrade.setVisibility(View.GONE);
        btn_ignore.setVisibility(View.GONE);
        findViewById(R.id.ll_upgrade_alert).setVisibility(View.GONE);
        tv_title.setText("下载中");
        btn_background_task.setVisibility(View.VISIBLE);
        btn_background_task.setText("后台下载");

        ll_progress.setVisibility(View.VISIBLE);
        epb_progress.start();
        // From here on, setProgress updates the bar.
        isBarShow = true;
    }

    private ElasticProgressBar.OnSuccessListener successListener;

    public void setOnSuccessListener(ElasticProgressBar.OnSuccessListener listener) {
        this.successListener = listener;
    }
}
