/*
 * Builds a report about an HTTP response (the request path, status code and Content-Length) and
 * sends it to a feedback endpoint, DES-encrypted together with device and network details.
 * makeHijackInfo reads the host and request from the HttpClient execution context. sendFeedBack
 * puts together a "key:value;" string, encrypts it, adds plain status, size and timestamp query
 * parameters, and posts it on a new thread. getWebString returns the body of a 200 response, or an
 * empty string otherwise.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class InsideFeedback {
    /**
     * A null report returns at once. A failure to read the device id only leaves the disk field
     * empty and does not stop the report.
     */
    public static void sendFeedBack(HijackInfo hijackInfo, Handler handler, Context c){

        if(hijackInfo == null)
            return;

        String sDiskinfo = "";
        try {
            sDiskinfo = DeviceID.getOneDeviceId(c);

        } catch (Exception e) {

            e.printStackTrace();
        }

        String sRealFilename = hijackInfo.getStrFilename();
        String sVersion = CommonTools.getVersionName(c);
        String sCPU = "";
        String sDNS = NetUtils.getDns(c);
        String sBrowser = "";
        // The d, s, o and size fields are always sent with empty values.
        String info = "n:"+sRealFilename+";d:;v:" + sVersion + ";s:"+ sCPU+ ";dns:"+sDNS+";o:"+sBrowser+ ";disk:"+sDiskinfo+";path:"+hijackInfo.getStrPath()+";redown:"+hijackInfo.getbReDown()+";size:;";
        String sAfterDESinfo="";
        try {
            sAfterDESinfo = DESTools.encryptDES2(info, "KEY_HERE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption failed, the encrypted part is empty and the check below returns without
        // sending anything; r carries the current time in milliseconds.
        final String uid = sAfterDESinfo+"&v="+hijackInfo.getnStatusCode()+"&s="+hijackInfo.getnFileSizeHijact()+"&e=0&a=&r="+ System.currentTimeMillis();
        if(sAfterDESinfo==null || sAfterDESinfo.length()==0)
            return;

        //开一个线程发起反馈
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getWebString("http://feedback.example/receive/rmup.aspx?from=android_lapin&uid="+uid, 20000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public static HijackInfo makeHijackInfo(HttpContext httpContext, HttpResponse httpResponse){
        HijackInfo hijackInfo = new HijackInfo();
        HttpHost targetHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute( ExecutionContext.HTTP_REQUEST);
        hijackInfo.setStrPath(""+targetHost+currentReq.getURI());
        Header contentLength = httpResponse.getFirstHeader("Content-Length");
        // Header.toString gives text like "Content-Length: 123", and the part after the colon is
        // trimmed and parsed. A missing header gives "0", which has no colon, so indexOf returns
        // -1 and the whole string is parsed.
        String sContentLength = contentLength == null ? "0" : contentLength.toString();
        int length = 0;
        length = Integer.valueOf(sContentLength.substring(sContentLength.indexOf(':') + 1).trim());
        hijackInfo.setnFileSizeHijact(length);
        hijackInfo.setnStatusCode(httpResponse.getStatusLine().getStatusCode());
        return hijackInfo;
    }
    public static String getWebString(String url_path,int outtime){
        return getWebString(url_path,outtime,null);

    }
    /**
     * Sends a POST with no body, using outtime milliseconds for both the connect and read
     * timeouts. A non-200 status or any exception returns "". Lines are joined without separators,
     * and a null or empty encoding uses the default charset.
     */
    public static String getWebString(String url_path,int outtime,String encoding){
        String backString="";
        try {
            HttpPost request = new HttpPost(url_path);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, outtime);
            HttpConnectionParams.setSoTimeout(httpParameters, outtime);
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            try {
            HttpResponse httpResponse = client.execute(request);
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder entityStringBuilder=new StringBuilder();
                InputStreamReader instreamreader;
                if(encoding!=null && encoding.length()!=0)
                    instreamreader = new InputStreamReader(httpResponse.getEntity().getContent(), encoding);
                else
                    instreamreader = new InputStreamReader(httpResponse.getEntity().getContent());
                BufferedReader bufferedReader = new BufferedReader(instreamreader);
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine())
                    entityStringBuilder.append(line);
                bufferedReader.close();
                backString= entityStringBuilder.toString();
            }
            } finally {
                // The connection manager is shut down in finally, whatever the result.
                client.getConnectionManager().shutdown();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return backString;
    }
}
