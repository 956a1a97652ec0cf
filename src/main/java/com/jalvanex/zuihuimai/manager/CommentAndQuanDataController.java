/*
 * Runs the comment screens' network work on EventBus background threads. Each request event
 * arrives on an ASYNC subscriber, which builds a form body or a SOAP call, blocks on the network,
 * and then posts a finished event back. Send-comment and bind-mobile requests can be cancelled:
 * while in flight they sit in the shared running map under their hashCode. An InterruptEvent
 * carrying that hashCode marks them interrupted so their result is dropped. Vote requests post
 * nothing back, while report and SMS-code requests always post their result, null on failure.
 */
package com.jalvanex.zuihuimai.manager;

import android.content.Context;
import android.net.Uri;

import com.jalvanex.zuihuimai.Events.BaseCancelableEvent;
import com.jalvanex.zuihuimai.Events.InterruptEvent;
import com.jalvanex.zuihuimai.activity.CommentActivity;
import com.jalvanex.zuihuimai.activity.CommentListActivity;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.WebUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Comment actions of the comment screens: publish, support/against votes and reports go to the
 * comment server (cloud commentPublish / commentVote / commentComplain) as form POSTs with the
 * DES-encrypted ids and the user hash; the mobile verification that the comment server may ask for
 * (SMS code, bind) goes to the account SOAP service (cloud accountBind). The screens register
 * this controller on EventBus while they are shown; a cancelled progress dialog posts an
 * InterruptEvent with the request's hashCode, which drops its result.
 */
public class CommentAndQuanDataController {

    /**
     * Used both as the SOAP request namespace and as the prefix of the SOAPAction, which is
     * namespace plus method name.
     */
    private static final String SOAP_NAMESPACE = "http://tempuri.org/";

    /**
     * volatile, so the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile CommentAndQuanDataController INSTANCE;

    /**
     * Requests in flight, keyed by the event's hashCode. It is concurrent because ASYNC
     * subscribers add and remove entries from different threads. An entry leaves either when its
     * request finishes or through onInterrupt, whichever comes first.
     */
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

    /**
     * In onSendComment only newsId is DES-encrypted. parentId, pParentId and targetUserId go out
     * as plain numbers, and the strings are URL-encoded, with null sent as empty.
     */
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

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendComment(SendCommentEvent event) {
        // Registered before the blocking post, so an InterruptEvent arriving during the request
        // can find and flag it.
        running.put(event.hashCode(), event);
        String url = CloudConfigManager.getInstance().getApi().getCommentPublish();
        // userhash comes from getUserHash(true) and is already URL-encoded, so it is not passed
        // through enc again.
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
        // If onInterrupt flagged the event while the request ran, no finished event is posted.
        // Otherwise a null reply becomes a failure with an empty message.
        if (!event.interrupt) {
            EventBus.getDefault().post(new CommentActivity.SendCommentFinishedEvent(res != null, res == null ? "" : res));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCommentSupportOrAgainst(CommentSupportOrAgainstEvent event) {
        String url = CloudConfigManager.getInstance().getApi().getCommentVote();
        // type is 1 for support and 2 for against, and cancel is 1 when isCancel is set. The reply
        // is ignored and nothing is posted back.
        String body = "commentid=" + encryptId(event.commentId)
                + "&type=" + (event.isSupport ? 1 : 2)
                + "&cancel=" + (event.isCancel ? 1 : 0)
                + "&userhash=" + UserManager.getInstance().getUserHash(true);
        post(url, body, null);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCommentReport(CommentReportEvent event) {
        String res = null;
        // A zero or negative id skips the request, so the finished event carries null, the same as
        // a failed request.
        if (event.commentId > 0) {
            String url = CloudConfigManager.getInstance().getApi().getCommentComplain();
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
        // Passing null as the event means this call is not tracked and cannot be interrupted.
        String res = callAccountService("SendMobileCode", null, "mobile", event.phone);
        EventBus.getDefault().post(new CommentActivity.GetSmsCodeFinishedEvent(res));
    }

    /**
     * Answer containing "成功" when the code bound the mobile.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobile(BindMobileEvent event) {
        // Tracked like onSendComment. The SOAP transport is also exposed on the event by
        // callAccountService.
        running.put(event.hashCode(), event);
        String res = callAccountService("BindMobile", event, "code", event.code);
        running.remove(event.hashCode());
        if (!event.interrupt) {
            EventBus.getDefault().post(new CommentActivity.BindMobileFinishedEvent(res));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onInterrupt(InterruptEvent event) {
        // Removing the entry here stops the map from holding the request. The interrupt flag is
        // read by post and by the subscribers after their network call returns.
        BaseCancelableEvent request = running.remove(event.hashCode);
        if (request != null) {
            request.interrupt = true;
        }
    }

    /**
     * Encrypts the decimal text of the id (42 becomes the DES of "42") and URL-encodes it. An
     * encryption failure yields an empty value instead of aborting the request.
     */
    private static String encryptId(int id) {
        try {
            return enc(DESTools.encryptByByteArray(String.valueOf(id)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uri.encode escapes every character but the unreserved ones, so '&' or '=' inside a comment
     * cannot split the form body.
     */
    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Form POST; the reply body, or null on failure or interruption.
     */
    private String post(String url, String body, BaseCancelableEvent event) {
        try {
            String res = WebUtils.getFromServerPost(url, 15000, body, null);
            // An interrupt that lands while the POST runs does not stop it; the reply is thrown
            // away by returning null instead.
            return event != null && event.interrupt ? null : res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SOAP call on the account bind service with the user hash; the string result or null.
     */
    private String callAccountService(String method, BaseCancelableEvent event, String key, String value) {
        String url = CloudConfigManager.getInstance().getApi().getAccountBind();
        try {
            // The SOAP 1.1 envelope carries userHash plus the single key/value pair. The dotNet
            // flag selects ksoap2's .NET-style encoding.
            SoapObject request = new SoapObject(SOAP_NAMESPACE, method);
            // Unlike the form posts, the hash is not URL-encoded here, since ksoap2 writes it into
            // XML.
            request.addProperty("userHash", UserManager.getInstance().getUserHash());
            request.addProperty(key, value);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(url, 20000);
            if (event != null) {
                // Each call creates its own transport, and a cancellable request exposes it on its
                // event.
                event.httpTransportSE = transport;
            }
            transport.call(SOAP_NAMESPACE + method, envelope);
            // The answer is the property named method + "Result", for example
            // SendMobileCodeResult. A missing property gives "", while any exception or a body
            // that is not a SoapObject gives null.
            if (envelope.bodyIn instanceof SoapObject) {
                return ((SoapObject) envelope.bodyIn).getPropertySafelyAsString(method + "Result", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
