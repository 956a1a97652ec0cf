/*
 * Reads an update record from CloudConfigManager, compares its version code with the installed
 * one, offers an update dialog, downloads the APK into the external cache, checks the file and
 * hands it to the system installer. One Runnable serves two background jobs picked by threadType:
 * 0 runs the check and 1 runs the download. Both report back only by posting messages to the
 * handler, which drives the dialog and writes shared preferences. The static isWorking flag and
 * static dialogs are shared by every instance. newVersionInfo is set only by a check, so a check
 * must come before upgrade or install.
 */
package com.jalvanex.zuihuimai.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.AlertUpdateDialog;
import com.jalvanex.zuihuimai.controls.ElasticProgressBar;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.CloudUpgrade;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/*
* 更新机关
* */
@SuppressLint("NewApi")
public class IthomeUpgrade implements Runnable {

    /**
     * Assigned only in checkUpgradeInThread from the config's update entry; the download,
     * checkFile and the dialog all read it, so it stays null until a check has found an update
     * record.
     */
    private CloudUpgrade newVersionInfo;
    private Context context;
    /**
     * True for automatic checks: allows an ignored version to be skipped, hides the "already
     * latest" dialog and lets the ignore button store the version.
     */
    private boolean slient = false;//是否在打开app时检查更新
    /**
     * Highest percentage already pushed to the dialog; progress messages at or below it are
     * dropped so the bar only moves forward, and retry resets it to 0.
     */
    private int mLast = 0;  //上次的百分比
    /**
     * Set on the worker thread by run() before downloading and cleared by the handler on
     * DOWNLOAD_FINISH or APK_FAILURE; while true, checkUpgrade reopens the progress dialog instead
     * of starting a check.
     */
    private boolean isDowloading = false;
    /**
     * When true, a successful DOWNLOAD_FINISH calls install() at once instead of waiting for the
     * dialog.
     */
    private boolean backgroundDL = false;//在下载时是否点击了后台下载
    /**
     * Lets a later "go to background" click install straight away when the file is already
     * complete.
     */
    private boolean downloadSuccess = false;//是否下载完毕
    /**
     * Read by run() to choose the job, so it must be written before the thread is started.
     */
    private int threadType = 0;//用来标志这次多线程所做的工作
    /**
     * Counts extra requests in whichever download loop runs; reset to 0 before each loop, capped
     * by RETRY_LIMIT, and reported through hijackInfo.
     */
    private int retryCount = 0;
    /**
     * When true, the copy loop stops and no final DOWNLOAD_FINISH message is posted.
     */
    private boolean isCancel = false;
    /*是否正在进行某种工作，防止多次点击检查更新*/
    private static boolean isWorking = false;
    /**
     * Static so that any instance's checkUpgrade can reattach to the dialog of a download started
     * by another instance.
     */
    private static AlertUpdateDialog alertUpdateDialog;
    /**
     * The "already latest" dialog; each manual check that finds nothing dismisses and replaces it.
     */
    private static AlertDialog dialog;

    /**
     * Upper bound for each of the two re-request loops in downloadFileInThread.
     */
    private static final int RETRY_LIMIT = 5;
    /**
     * These values serve both as msg.what and as DOWNLOAD_FINISH result codes in msg.arg1: 0
     * success, 1 storage toast, 2 connection toast, 3 download toast, 4 signature toast.
     */
    private static final int CHECK_UPGRADE_FINISH = 0;
    private static final int DOWNLOAD_PROCESS = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int APK_FAILURE = 3;
    private static final int RETRY = 4;
    /**
     * Name of the single APK in getExternalCacheDir(); the download writes it, checkFile reads it
     * and installNewApk passes it to the installer.
     */
    private static final String localInstallFilename = "install.apk";
    /**
     * Expected lowercase-insensitive hex MD5 of the APK's first signing certificate, as produced
     * by getMessageDigest.
     */
    private static final String APK_SIGNATURE = "874BE0D44AC2F56A84396D5DC8E589AC";

    /**
     * Leaves slient false, so this instance behaves as a manual check.
     */
    public IthomeUpgrade(Context context) {
        this.context = context;
    }

    /**
     * 检查App的更新
     *
     * @param context
     * @param slient  是否自动检查
     */
    public IthomeUpgrade(Context context, boolean slient) {
        this.context = context;
        this.slient = slient;
    }

    /**
     * 安装新版本
     */
    public void install() {
        // Uses the file checks without the downloaded-version preference; on failure posts
        // APK_FAILURE so the handler clears isDowloading and shows the signature toast.
        if (checkFile(context, newVersionInfo, false)) {
            installNewApk(context);
        } else {
            Message msg = new Message();
            msg.what = APK_FAILURE;
            handler.sendMessage(msg);
        }
    }

    /**
     * 安装新版本
     */
    public static void installNewApk(Context context) {
        // Same cache path the download writes to; the file is not checked here, so callers run
        // checkFile first.
        File installFile = new File(context.getExternalCacheDir(), localInstallFilename);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.jalvanex.zuihuimai.fileprovider", installFile);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // setFlags replaces all flags, so NEW_TASK is added afterwards; NEW_TASK is required
            // because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 检查已下载的安装包是否有效（签名、文件大小、包名）
     */
    public static boolean checkFile(Context context, CloudUpgrade newVersionInfo, boolean isAll) {
        // With isAll, the file only counts if the stored lastDownloadVersion equals the offered
        // version code, which the handler writes after a successful download.
        if (isAll) {
            String strLastDownloadVersion = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("lastDownloadVersion", "-10");
            if (!strLastDownloadVersion.equals(newVersionInfo.getVersionCode() + "")) {
                //当前没有已下载的新版本
                return false;
            }
        }
        File fdest = new File(context.getExternalCacheDir(), localInstallFilename);
        String strApkSignature = "";
        try {
            // Tries the reflective PackageParser read first; any failure is logged and the
            // PackageManager path is used instead.
            strApkSignature = IthomeUpgrade.getApkSignatures(context.getExternalCacheDir().getAbsolutePath() + File.separator + localInstallFilename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(strApkSignature)) {
            strApkSignature = getArchiveSignature(context, fdest.getAbsolutePath());
        }
        boolean bCheckSignature, bCheckSize, bCheckPackage;
        //检查签名
        if (TextUtils.isEmpty(strApkSignature) || strApkSignature.length() <= 0) {
            bCheckSignature = true;
        } else {
            bCheckSignature = APK_SIGNATURE.equalsIgnoreCase(strApkSignature);
        }
        //签名已读出且与预期一致
        boolean bSignatureMatched = !TextUtils.isEmpty(strApkSignature) && strApkSignature.length() > 0 && APK_SIGNATURE.equalsIgnoreCase(strApkSignature);
        //检查文件大小
        if (bCheckSignature) {
            // A size of 0 (unreadable) neither rejects nor passes the file; a non-numeric expected
            // size makes Integer.valueOf throw out of checkFile.
            int size = 0;
            try {
                size = CacheManager.getFileSize(fdest);
            } catch (Exception e) {
            }
            // A readable size that differs from the expected byte count rejects the file even when
            // its signature matched.
            if (size > 0 && size != Integer.valueOf(newVersionInfo.getFileSize_Byte())) {
                bCheckSignature = false;
            }
            bCheckSize = (size > 0 && size == Integer.valueOf(newVersionInfo.getFileSize_Byte()));
        } else {
            bCheckSize = false;
        }
        //检查包名
        if (bCheckSignature) {
            String apkFilePath = context.getExternalCacheDir() + "/install.apk";
            // The package name from the archive must equal the app's own; a missing name or
            // unparsable archive leaves bCheckPackage false.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                if (appInfo != null) {
                    appInfo.sourceDir = apkFilePath;
                    appInfo.publicSourceDir = apkFilePath;

                    if (!TextUtils.isEmpty(appInfo.packageName)) {
                        if (!"com.jalvanex.zuihuimai".equals(appInfo.packageName)) {
                            bCheckSignature = false;
                            bCheckPackage = false;
                        } else {
                            bCheckPackage = true;
                        }
                    } else {
                        bCheckPackage = false;
                    }
                } else {
                    bCheckPackage = false;
                }
            } else {
                bCheckPackage = false;
            }
        } else {
            bCheckPackage = false;
        }

        // Example: signature matched but size differs, so bCheckSignature became false: isAll
        // returns true, the plain check returns false. Signature unreadable with right size and
        // package passes both modes; a read, different signature fails both.
        if (isAll) {
            //签名一致，或者文件大小和包名都通过
            return ((bSignatureMatched) || (bCheckSize && bCheckPackage));
        } else {
            return (bCheckSignature && (bSignatureMatched || (bCheckSize && bCheckPackage)));
        }
    }

    /**
     * Fallback for checkFile that hashes the first certificate the same way as getApkSignatures,
     * so both results compare against APK_SIGNATURE; returns null on any failure or when no
     * signature is found.
     */
    private static String getArchiveSignature(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length > 0 && info.signatures[0] != null) {
                return getMessageDigest(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 响应点击更新的请求
     */
    public void upgrade() {
        // Marks this instance for the download job; run() then sets isDowloading on the new
        // thread.
        threadType = 1;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 下载Apk文件
     */
    private void downloadFileInThread() {
        // Starts at 1, so an unexpected exception anywhere below reports arg1 1 and the
        // storage-error toast.
        int iResult = DOWNLOAD_PROCESS;
        HttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(newVersionInfo.getDownloadLink());
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpResponse getResponse = null;
            BasicHttpContext localContext = new BasicHttpContext();
            getResponse = client.execute(getRequest, localContext);
            // Only 200, 301 and 302 go on; any other status sets result 3.
            if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY || getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                boolean bReDown = false;
                HijackInfo hijackInfo = null;
                if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY || getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                    //被劫持了
                    hijackInfo = InsideFeedback.makeHijackInfo(localContext, getResponse);
                    // Re-requests the same link through the same context while redirects keep
                    // coming, at most RETRY_LIMIT times; consuming the old entity releases its
                    // connection for the next request on this client. Example: five redirects in a
                    // row leave retryCount 5 and bReDown true.
                    retryCount = 0;
                    while (true) {
                        bReDown = (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY || getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY);
                        if (!bReDown || retryCount >= RETRY_LIMIT) {
                            break;
                        }
                        this.retryCount++;
                        if (getResponse.getEntity() != null) {
                            getResponse.getEntity().consumeContent();
                        }
                        getResponse = client.execute(new HttpGet(newVersionInfo.getDownloadLink()), localContext);
                    }
                } else {
                    // Skipped when the expected size is "0" or there is no Content-Length;
                    // Header.toString gives "Content-Length: 123", so the text after the colon,
                    // trimmed, is "123" and is compared as a string with the expected size.
                    if (!"0".equals(newVersionInfo.getFileSize_Byte()) && getResponse.getFirstHeader("Content-Length") != null) {
                        String strContentLength = getResponse.getFirstHeader("Content-Length").toString();//获取文件大小
                        String strLength = strContentLength.substring(strContentLength.indexOf(':') + 1).trim();
                        this.retryCount = 0;
                        while (true) {
                            bReDown = !strLength.equals(newVersionInfo.getFileSize_Byte());
                            if (!bReDown || retryCount >= RETRY_LIMIT) {
                                break;
                            }
                            if (hijackInfo == null) {
                                hijackInfo = InsideFeedback.makeHijackInfo(localContext, getResponse);
                            }
                            this.retryCount++;
                            // The probe returns -1 for a non-200 status or missing header, and
                            // "-1" never equals a real size, so such probes count as mismatches
                            // until the limit.
                            strLength = String.valueOf(getRemoteFileSize(newVersionInfo.getDownloadLink(), 10000, getResponse, localContext));
                        }
                    }
                }
                // A report goes out whenever either loop ran; it carries the retry count and the
                // last path segment of the download link.
                if (hijackInfo != null) {
                    hijackInfo.setbReDown(this.retryCount);
                    hijackInfo.setStrFilename(newVersionInfo.getDownloadLink().substring(newVersionInfo.getDownloadLink().lastIndexOf("/") + 1));
                    InsideFeedback.sendFeedBack(hijackInfo, handler, context);
                }
                // Still redirecting or still mismatched after the limit: the download is abandoned
                // with result 4, which the handler shows as the signature toast; returning here
                // skips the final message below but the finally block still runs.
                if (bReDown) {
                    Message msg = new Message();
                    msg.arg1 = RETRY;
                    msg.what = DOWNLOAD_FINISH;
                    handler.sendMessage(msg);
                    return;
                }
                HttpEntity getResponseEntity = getResponse.getEntity();
                // Used as the divisor for progress; when the length is unknown it is -1, the
                // percentages come out negative and the handler ignores them.
                long fileSize = getResponseEntity.getContentLength();//获取文件大小
                is = getResponseEntity.getContent();
                long iProcess = 0;

                if (is != null) {
                    File file = new File(context.getExternalCacheDir(), localInstallFilename);
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // The cancel flag is tested after each read, so a cancel stops the copy after
                    // at most one more chunk.
                    while ((len = is.read(buf)) != -1 && !isCancel) {
                        fos.write(buf, 0, len);
                        iProcess += len;
                        Message msg = new Message();
                        msg.what = DOWNLOAD_PROCESS;
                        // Long arithmetic keeps iProcess * 100 from overflowing; 512000 of 1024000
                        // bytes gives 50.
                        msg.arg1 = (int) ((iProcess * 100) / fileSize);
                        handler.sendMessage(msg);
                    }
                }
                fos.flush();
                if (fos != null) {
                    fos.close();
                }
                // Result 0 makes the handler record the version and possibly install.
                iResult = CHECK_UPGRADE_FINISH;
            } else {
                //下载失败
                iResult = 3;
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            // Protocol errors give result 2, the connection toast.
            iResult = DOWNLOAD_FINISH;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every path, including the early return and exceptions in the copy, so both
            // streams are released.
            closeQuietly(fos);
            closeQuietly(is);
        }
        if (!isCancel) {
            Message msg = new Message();
            msg.arg1 = iResult;
            msg.what = DOWNLOAD_FINISH;
            handler.sendMessage(msg);
        }
    }

    /**
     * 检查更新
     */
    public void checkUpgrade() {
        // During a download, a check request only brings the progress dialog back, creating it if
        // needed, with a background button that merely dismisses it.
        if (isDowloading) {
            //正在下载的时候
            if (IthomeUpgrade.alertUpdateDialog == null) {
                IthomeUpgrade.alertUpdateDialog = new AlertUpdateDialog(context, newVersionInfo, R.style.ShareDialog);
            }
            IthomeUpgrade.alertUpdateDialog.setOnGoToBackGroundClickListener(new AlertUpdateDialog.OnGoToBackGroundClickListener() {
                @Override
                public void click() {
                    //转入后台，直接关闭
                    IthomeUpgrade.alertUpdateDialog.dismiss();
                }
            });
            if (!IthomeUpgrade.alertUpdateDialog.isShowing()) {
                IthomeUpgrade.alertUpdateDialog.show();
            }
            IthomeUpgrade.alertUpdateDialog.setViewType(1);
            return;
        }

        // A check or its dialog is still active; isWorking is cleared when that dialog is
        // dismissed or when a silent check finds nothing.
        if (isWorking) {
            //正在工作
            return;
        }

        isWorking = true;
        threadType = 0;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 发送请求在新线程中获取更新消息
     */
    private void checkUpgradeInThread() {
        // 1 tells the handler to show the update dialog; the remote size goes out in arg2.
        int newVersion = 0; //是否存在新版本 = 1
        int fileSize = 0;
        // Sent from the finally block, so the handler gets CHECK_UPGRADE_FINISH even on the early
        // return or an exception; with arg1 0 a manual check then shows "already latest".
        Message msg = handler.obtainMessage();
        try {
            CloudConfigData response = CloudConfigManager.getCloudDataFromLocal(true);
            //如果是推送中更新的，当用户选择忽略版本号为xx的版本，后台收到版本号是xx的版本，不要再次弹出提醒
            // 当slient==false（手动的检查更新）时，提示有新版本
            if (response != null && response.getUpdate() != null) {
                newVersionInfo = response.getUpdate();
            } else {
                return;
            }
            // Stored as "code-name" with default "0-0"; only the part before the first '-' is
            // compared. Example: stored "57-x" and offered code 57 skip a silent check.
            String strIngroVersionInfo = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("ignroNewVersion", "0-0");
            String[] strIngroVersions = strIngroVersionInfo.split("-");
            // The check is skipped only when the check is silent, ignoring is allowed and the
            // version is -1 or the ignored one; a manual check always proceeds.
            if (!((newVersionInfo.getVersionCode() == -1 || strIngroVersions[0].equals(newVersionInfo.getVersionCode() + "")) && slient && newVersionInfo.isAllowIgnore())) {

                //检测本机应用的版本号
                int currentVersion = CommonTools.getVersionCode(context);
                // A newer version is offered on a silent check only when it is forced and on
                // Wi-Fi, or a valid download already exists; a manual check always offers it.
                boolean bFoundNewVersion = (newVersionInfo.getVersionCode() > currentVersion);
                if (bFoundNewVersion) {
                    boolean bFileExit = checkFile(context, newVersionInfo, true);
                    bFoundNewVersion = ((newVersionInfo.isForceUpdate() && NetUtils.isWifi(context)) || bFileExit || !this.slient);
                }
                if (bFoundNewVersion) {
                    // A network failure here throws before newVersion is set, so no update dialog
                    // appears.
                    fileSize = getRemoteFileSize(newVersionInfo.getDownloadLink(), 10000);
                    newVersion = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            msg.arg1 = newVersion;
            msg.what = CHECK_UPGRADE_FINISH;
            msg.arg2 = fileSize;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取远程文件的大小
     */
    private int getRemoteFileSize(String fileUrl, int timeout) throws Exception {
        // Returns the Content-Length of a full GET with connect and read timeouts, or -1 when the
        // status is not 200 or the header is absent; a value above Integer.MAX_VALUE makes
        // parseInt throw.
        int size = -1;
        HttpParams httpParameters = null;
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        HttpGet getRequest = new HttpGet(fileUrl);
        httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpClient client = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse getResponse = client.execute(getRequest);
            if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && getResponse.getFirstHeader("Content-Length") != null) {
                String strContentLength = getResponse.getFirstHeader("Content-Length").toString();//获取文件大小
                String strLength = strContentLength.substring(strContentLength.indexOf(':') + 1).trim();
                size = Integer.parseInt(strLength);
            }
        } finally {
            // Shutting the connection manager down releases the connection whose body was never
            // read.
            client.getConnectionManager().shutdown();
        }
        return size;
    }

    /**
     * Tolerates null and logs close failures, so the download's finally block closes the second
     * stream even if the first throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取远程文件的大小
     */
    private int getRemoteFileSize(String fileUrl, int timeout, HttpResponse lastResponse, HttpContext localContext) throws Exception {
        // Same parsing as the two-argument version, but the request runs with the caller's
        // context, so whatever the client records for this request lands in the context the
        // download uses.
        int size = -1;
        HttpParams httpParameters = null;
        HttpGet getRequest = new HttpGet(fileUrl);
        httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse getResponse = client.execute(getRequest, localContext);
        if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK && getResponse.getFirstHeader("Content-Length") != null) {
            String strContentLength = getResponse.getFirstHeader("Content-Length").toString();//获取文件大小
            String strLength = strContentLength.substring(strContentLength.indexOf(':') + 1).trim();
            size = Integer.parseInt(strLength);
        }
        return size;
    }

    /**
     * 重新访问并返回状态码
     */
    private int reVist(String fileUrl, int timeout, HttpResponse lastResponse, HttpContext localContext) throws Exception {
        // Returns the raw status code of a fresh GET through the caller's context, without reading
        // the body.
        HttpParams httpParameters = null;
        HttpGet getRequest = new HttpGet(fileUrl);
        httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse getResponse = client.execute(getRequest, localContext);
        return getResponse.getStatusLine().getStatusCode();
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs IthomeUpgrade; the dialog and toast work here needs that to be the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DOWNLOAD_FINISH:
                        isDowloading = false;
                        // Result codes from downloadFileInThread arrive in arg1; 0 means the file
                        // was written completely.
                        if (msg.arg1 == 0) {//下载成功
                            downloadSuccess = true;
                            // Recording the version is what lets checkFile with isAll accept this
                            // file on a later check; commit writes synchronously.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
                            editor.putString("lastDownloadVersion", newVersionInfo.getVersionCode() + "");
                            editor.commit();
                            // Otherwise installing is left to the dialog's listeners.
                            if (backgroundDL)//如果是后台下载，当下载完成后，弹出安装的对话框
                            {
                                install();
                            }
                        } else {
                            if (IthomeUpgrade.alertUpdateDialog != null) {
                                IthomeUpgrade.alertUpdateDialog.setFail();
                            }

                            if (msg.arg1 == 1) {
                                Toast.makeText(context, R.string.tip_error_sd, Toast.LENGTH_SHORT).show();
                            } else if (msg.arg1 == 2) {
                                Toast.makeText(context, R.string.tip_error_connect, Toast.LENGTH_SHORT).show();
                            } else if (msg.arg1 == 3) {
                                Toast.makeText(context, R.string.tip_error_download, Toast.LENGTH_SHORT).show();
                            } else if (msg.arg1 == 4) {
                                Toast.makeText(context, R.string.tip_error_signature, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case DOWNLOAD_PROCESS:
                        // Dropped unless the dialog is showing. Example: arg1 3, 3, 4 sets the bar
                        // to 3 then 4.
                        if (IthomeUpgrade.alertUpdateDialog != null && IthomeUpgrade.alertUpdateDialog.isShowing()) {
                            int cur = msg.arg1;
                            if (cur > mLast) {
                                IthomeUpgrade.alertUpdateDialog.setProgress(msg.arg1);
                                mLast = msg.arg1;
                            }
                        }
                        break;
                    case CHECK_UPGRADE_FINISH:
                        if (msg.arg1 == 1) {
                            {
                                // The old dialog is dismissed and replaced so all listeners below
                                // act on this instance's state and newVersionInfo.
                                if (IthomeUpgrade.alertUpdateDialog != null) {
                                    IthomeUpgrade.alertUpdateDialog.dismiss();
                                    IthomeUpgrade.alertUpdateDialog = null;
                                }
                                IthomeUpgrade.alertUpdateDialog = new AlertUpdateDialog(context, newVersionInfo, R.style.ShareDialog);
                                IthomeUpgrade.alertUpdateDialog.setOnIgnoreClickListener(new AlertUpdateDialog.OnIgnoreClickListener() {
                                    @Override
                                    public void click() {
                                        // The ignore choice is stored only when allowed and the
                                        // check was silent, in the "code-name" form read back in
                                        // checkUpgradeInThread.
                                        if (newVersionInfo.isAllowIgnore()) {
                                            if (slient)//用户选择忽略某个版本，只有在自动检查更新时
                                            {
                                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
                                                editor.putString("ignroNewVersion", newVersionInfo.getVersionCode() + "-" + newVersionInfo.getVersionName());
                                                editor.commit();
                                            }
                                        }
                                        IthomeUpgrade.alertUpdateDialog.dismiss();
                                    }
                                });
                                IthomeUpgrade.alertUpdateDialog.setOnUpgradeClickListener(new AlertUpdateDialog.OnUpgradeClickListener() {
                                    @Override
                                    public void click() {
                                        // Starts the download thread before switching the dialog
                                        // to its progress view.
                                        upgrade();
                                        IthomeUpgrade.alertUpdateDialog.setViewType(1);
                                    }
                                });
                                IthomeUpgrade.alertUpdateDialog.setOnGoToBackGroundClickListener(new AlertUpdateDialog.OnGoToBackGroundClickListener() {
                                    @Override
                                    public void click() {
                                        //转入后台，直接关闭
                                        IthomeUpgrade.alertUpdateDialog.dismiss();
                                        // If the download already finished, install now; otherwise
                                        // the flag makes DOWNLOAD_FINISH install later.
                                        if (downloadSuccess) {
                                            install();
                                        } else {
                                            backgroundDL = true;
                                        }
                                    }
                                });
                                IthomeUpgrade.alertUpdateDialog.setOnRetryClickListener(new AlertUpdateDialog.OnRetryClickListener() {
                                    @Override
                                    public void retry() {
                                        // Clears progress and download flags before starting a
                                        // fresh download thread.
                                        mLast = 0;
                                        isDowloading = false;
                                        backgroundDL = false;
                                        downloadSuccess = false;
                                        upgrade();
                                        IthomeUpgrade.alertUpdateDialog.setViewType(1);
                                    }
                                });

                                IthomeUpgrade.alertUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Releases the static lock so the next checkUpgrade may
                                        // start.
                                        isWorking = false;
                                    }
                                });

                                IthomeUpgrade.alertUpdateDialog.setOnSuccessListener(new ElasticProgressBar.OnSuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Installs first, then closes the dialog and releases the
                                        // lock.
                                        install();
                                        IthomeUpgrade.alertUpdateDialog.dismiss();
                                        isWorking = false;
                                    }
                                });

                                IthomeUpgrade.alertUpdateDialog.show();
                            }
                        } else if (msg.arg1 == 0 && !slient)//如果手动检查..
                        {
                            // A manual check that found nothing replaces any earlier "latest"
                            // dialog; the cast requires context to be an Activity.
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            dialog = CommonTools.getCommonAlertDialogBuilder((Activity) context)
                                    .setTitle(R.string.app_uprade)
                                    .setMessage(R.string.already_lasted)
                                    .setPositiveButton(context.getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isWorking = false;
                                }
                            });
                            dialog.show();
                        } else {
                            // A silent check that found nothing shows no UI and only releases the
                            // lock.
                            if (slient) {
                                isWorking = false;
                            }
                        }
                        break;
                    case APK_FAILURE:
                        // Sent by install() when checkFile fails.
                        isDowloading = false;
                        Toast.makeText(context, R.string.tip_error_signature, Toast.LENGTH_LONG).show();
                        break;
                    case RETRY:
                        // Cancels the update dialog and marks a download as running, so the next
                        // checkUpgrade reopens the progress view.
                        if (IthomeUpgrade.alertUpdateDialog != null) {
                            IthomeUpgrade.alertUpdateDialog.cancel();
                        }
                        isDowloading = true;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Logged so a failure such as a non-numeric size in checkFile or a non-Activity
                // context does not crash the main thread.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void run() {
        // 0 runs the check, 1 the download; any other value does nothing.
        switch (threadType) {
            case 0:
                checkUpgradeInThread();
                break;
            case 1:
                isDowloading = true;
                downloadFileInThread();
                break;
            default:
                break;
        }
    }


    /**
     * Uses the hidden PackageParser by reflection: builds a parser, parses the archive with
     * default display metrics and flags 0, collects certificates, reads mSignatures and hashes the
     * first one; any failed lookup or a null array throws, which checkFile catches.
     */
    public static final String getApkSignatures(String apkPath)
            throws Exception {
        Class<?> PackageParserClass = Class.forName("android.content.pm.PackageParser");
        Method parsePackageMethod = PackageParserClass.getMethod("parsePackage", new Class<?>[]{File.class, String.class, DisplayMetrics.class, int.class});
        Constructor<?> packageParserConstructor = PackageParserClass.getConstructor(new Class<?>[]{String.class});
        Object packageParser = packageParserConstructor.newInstance(new Object[]{""});
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        final Object pkg = parsePackageMethod.invoke(packageParser, new Object[]{new File(apkPath), apkPath, metrics, 0});
        Method collectCertificatesMethod = PackageParserClass
                .getMethod("collectCertificates", new Class<?>[]{Class.forName("android.content.pm.PackageParser$Package"), Integer.TYPE});
        collectCertificatesMethod.invoke(packageParser, new Object[]{pkg, 0});
        Signature[] signatures = (Signature[]) pkg.getClass().getField("mSignatures").get(pkg);
        Signature signature = signatures.length > 0 ? signatures[0] : null;
        if (signature != null) {
            byte[] bytes = signature.toByteArray();
            return getMessageDigest(bytes);
        } else {
            return null;
        }
    }

    /**
     * Hashes the given certificate bytes with MD5 into 32 lowercase hex chars, returning null only
     * if MD5 is unavailable. The masks are needed because bytes sign-extend: 0xA7 >>> 4 & 0xf is
     * 0xA and 0xA7 & 0xf is 7, giving "a7".
     */
    private final static String getMessageDigest(byte[] digest) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(digest);
            byte[] result = messageDigest.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = result[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }
}
