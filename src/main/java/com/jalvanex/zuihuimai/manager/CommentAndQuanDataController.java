package com.jalvanex.zuihuimai.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvanex.zuihuimai.Events.BaseCancelableEvent;
import com.jalvanex.zuihuimai.Events.InterruptEvent;
import com.jalvanex.zuihuimai.activity.CommentActivity;
import com.jalvanex.zuihuimai.activity.CommentListActivity;
import com.jalvanex.zuihuimai.entity.LapinCloudApi;
import com.jalvanex.zuihuimai.utils.DESTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Comment actions of the comment screens: publish, support/against votes and reports go to the
 * comment server (cloud commentPublish / commentVote / commentComplain, else the
 * ServerInterfaceHelper addresses) as form POSTs with the DES-encrypted ids and the user hash; the
 * mobile verification that the comment server may ask for (SMS code, bind) goes to the account
 * SOAP service (cloud accountBind, else ServerInterfaceHelper.ACCOUNT_BIND). The screens register
 * this controller on EventBus while they are shown; a cancelled progress dialog posts an
 * InterruptEvent with the request's hashCode, which aborts it and drops its result.
 */
public class CommentAndQuanDataController {

    private static final String SOAP_NAMESPACE = "http://tempuri.org/";

    private static volatile CommentAndQuanDataController INSTANCE;

    private final Map<Integer, BaseCancelableEvent> running = new ConcurrentHashMap<>();

    private CommentAndQuanDataController() {
    }

    public static CommentAndQuanDataController getInstance() {
        if (INSTANCE == null) {
            synchronized (CommentAndQuanDataController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CommentAndQuanDataController();
                }
            }
        }
        return INSTANCE;
    }

    // ---------------------------------------------------------------- events

    public static class SendCommentEvent extends BaseCancelableEvent {
        public Context context;
        public int newsId, parentId, pParentId, targetUserId;
        public String lou, sfLou, content;

        public SendCommentEvent(Context context, int newsId, int parentId, int pParentId, String lou, String sfLou,
                                String content, int targetUserId) {
            this.context = context;
            this.newsId = newsId;
            this.parentId = parentId;
            this.pParentId = pParentId;
            this.lou = lou;
            this.sfLou = sfLou;
            this.content = content;
            this.targetUserId = targetUserId;
        }
    }

    public static class GetSmsCodeEvent {
        public Context context;
        public String phone;

        public GetSmsCodeEvent(Context context, String phone) {
            this.context = context;
            this.phone = phone;
        }
    }

    public static class BindMobileEvent extends BaseCancelableEvent {
        public Context context;
        public String code;

        public BindMobileEvent(Context context, String code) {
            this.context = context;
            this.code = code;
        }
    }

    public static class CommentReportEvent {
        public Context context;
        public int commentId;

        public CommentReportEvent(Context context, int commentId) {
            this.context = context;
            this.commentId = commentId;
        }
    }

    public static class CommentSupportOrAgainstEvent {
        public Context context;
        public int commentId;
        public boolean isSupport;
        public boolean isCancel;

        public CommentSupportOrAgainstEvent(Context context, int commentId, boolean isSupport, boolean isCancel) {
            this.context = context;
            this.commentId = commentId;
            this.isSupport = isSupport;
            this.isCancel = isCancel;
        }
    }

    // ---------------------------------------------------------------- handlers

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendComment(SendCommentEvent event) {
        running.put(event.hashCode(), event);
        String url = configured(api() == null ? null : api().getCommentPublish(), ServerInterfaceHelper.POST_COMMENT);
        String body = "newsid=" + encryptId(event.newsId)
                + "&parentid=" + event.parentId
                + "&pparentid=" + event.pParentId
                + "&lou=" + enc(event.lou)
                + "&sflou=" + enc(event.sfLou)
                + "&targetuserid=" + event.targetUserId
                + "&content=" + enc(event.content)
                + "&userhash=" + UserManager.getInstance().getUserHash(true)
                + "&client=zhm_android";
        String res = post(url, body, event);
        running.remove(event.hashCode());
        if (!event.interrupt) {
            EventBus.getDefault().post(new CommentActivity.SendCommentFinishedEvent(res != null, res == null ? "" : res));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCommentSupportOrAgainst(CommentSupportOrAgainstEvent event) {
        String url = configured(api() == null ? null : api().getCommentVote(),
                ServerInterfaceHelper.SUPPORT_AGAINST);
        if (TextUtils.isEmpty(api() == null ? null : api().getCommentVote())) {
            url = url + (event.isSupport ? "Support" : "Against");
        }
        String body = "commentid=" + encryptId(event.commentId)
                + "&type=" + (event.isSupport ? 1 : 2)
                + "&cancel=" + (event.isCancel ? 1 : 0)
                + "&userhash=" + UserManager.getInstance().getUserHash(true);
        post(url, body, null);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCommentReport(CommentReportEvent event) {
        String res = null;
        if (event.commentId > 0) {
            String url = configured(api() == null ? null : api().getCommentComplain(), ServerInterfaceHelper.REPORT);
            res = post(url, "commentid=" + encryptId(event.commentId)
                    + "&userhash=" + UserManager.getInstance().getUserHash(true), null);
        }
        EventBus.getDefault().post(new CommentListActivity.CommentReportFinishedEvent(res));
    }

    /**
     * Answer "ok" when the code was sent, else the reason.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSmsCode(GetSmsCodeEvent event) {
        String res = callAccountService("SendMobileCode", null, "mobile", event.phone);
        EventBus.getDefault().post(new CommentActivity.GetSmsCodeFinishedEvent(res));
    }

    /**
     * Answer containing "成功" when the code bound the mobile.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobile(BindMobileEvent event) {
        running.put(event.hashCode(), event);
        String res = callAccountService("BindMobile", event, "code", event.code);
        running.remove(event.hashCode());
        if (!event.interrupt) {
            EventBus.getDefault().post(new CommentActivity.BindMobileFinishedEvent(res));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onInterrupt(InterruptEvent event) {
        BaseCancelableEvent request = running.remove(event.hashCode);
        if (request != null) {
            request.interrupt = true;
            if (request.connection != null) {
                request.connection.disconnect();
            }
        }
    }

    // ---------------------------------------------------------------- transport

    private static LapinCloudApi api() {
        return CloudConfigManager.getInstance().getApi();
    }

    private static String configured(String cloudUrl, String serverInterfaceKey) {
        if (!TextUtils.isEmpty(cloudUrl)) {
            return cloudUrl;
        }
        ServerInterfaceHelper helper = ServerInterfaceHelper.getInstance();
        return helper == null ? "" : helper.get(serverInterfaceKey);
    }

    private static String encryptId(int id) {
        try {
            return enc(DESTools.encryptByByteArray(String.valueOf(id)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Form POST; the reply body, or null on failure or interruption.
     */
    private String post(String url, String body, BaseCancelableEvent event) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (event != null) {
                event.connection = conn;
                if (event.interrupt) return null;
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return event != null && event.interrupt ? null : buffer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * SOAP call on the account bind service with the user hash; the string result or null.
     */
    private String callAccountService(String method, BaseCancelableEvent event, String key, String value) {
        String url = configured(api() == null ? null : api().getAccountBind(), ServerInterfaceHelper.ACCOUNT_BIND);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            SoapObject request = new SoapObject(SOAP_NAMESPACE, method);
            request.addProperty("userHash", UserManager.getInstance().getUserHash());
            request.addProperty(key, value);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(url, 20000);
            if (event != null) {
                event.httpTransportSE = transport;
            }
            transport.call(SOAP_NAMESPACE + method, envelope);
            if (envelope.bodyIn instanceof SoapObject) {
                return ((SoapObject) envelope.bodyIn).getPropertySafelyAsString(method + "Result", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
