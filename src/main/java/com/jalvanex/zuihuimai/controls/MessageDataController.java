/*
 * Reports messages as read to the server. readMessage checks connectivity, builds a URL from the
 * user hash, info id, push time, read-all flag and Lapin platform and version parameters, and
 * posts it on a pooled thread. The parsed result is then handed to the callback on the main thread
 * through a shared main-looper handler. readPushMessage wraps this for push notifications with
 * info id 0 and a callback that ignores the outcome.
 */
package com.jalvanex.zuihuimai.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.MessageEntity;
import com.jalvanex.zuihuimai.entity.ReadMessageEntity;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;

import java.lang.reflect.Type;

/**
 * Description: 消息数据处理
 */

public class MessageDataController {
    /**
     * Bound to the main looper, so callbacks posted from pool threads run on the UI thread.
     */
    private static Handler handler=new Handler(Looper.getMainLooper());

    public static void readMessage(final Context context, final MessageEntity messageEntity,final String pushTime,
                                   final boolean readAll, final BaseNetLoadCallback<ReadMessageEntity,String> callback){
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // When offline, onError gets a fixed message on the main thread and no request is
                // sent; the callback must be non-null on this path.
                if(!NetUtils.isConnected(context)){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("网络不给力");
                        }
                    });
                    return;
                }

                // data stays null after any exception or a non-success reply, and then neither
                // onSuccess nor onError is called.
                ReadMessageEntity data=null;
                try {
                    String api= CloudConfigManager.getInstance().getApi().getReadMessage();
                    String url=new Api(api)
                            .addParam("userhash",UserManager.getInstance().getUserHash(context))
                            .addParam("infoid",messageEntity.getInfoID())
                            .addParam("pushtime",pushTime)
                            .addParam("readall",String.valueOf(readAll))
                            .addPlatformLapin()
                            .addAppVerLapin()
                            .toString();
                    String json=DataTools.postJsonToServer(url);
                    Gson gson=new Gson();
                    Type type=new TypeToken<LapinApiItemMsg<ReadMessageEntity>>(){}.getType();
                    LapinApiItemMsg<ReadMessageEntity> msg=gson.fromJson(json, type);
                    if(msg.isSuccess()&& msg.getContent()!=null){
                        data=msg.getContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final ReadMessageEntity finalData=data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null && finalData!=null){
                            callback.onSuccess(finalData);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null or empty push time does nothing. Spaces become 'T', so "yyyy-MM-dd HH:mm:ss" is sent
     * as "yyyy-MM-ddTHH:mm:ss", with readAll false and the result discarded.
     */
    public static void readPushMessage(Context context,String pushtime){
        if(!TextUtils.isEmpty(pushtime)){
            MessageEntity messageEntity=new MessageEntity();
            messageEntity.setInfoID(0);
            if(pushtime.contains(" ")){
                pushtime=pushtime.replace(" ","T");
            }
            readMessage(context, messageEntity, pushtime, false, new BaseNetLoadCallback<ReadMessageEntity, String>() {
                @Override
                public void onSuccess(ReadMessageEntity data) {

                }

                @Override
                public void onError(String msg) {

                }
            });
        }

    }
}
