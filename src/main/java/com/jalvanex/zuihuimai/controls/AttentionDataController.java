/*
 * Reads, creates and changes the user's attention entries on the server through three static calls
 * that share one pattern. Each call builds a URL from a cloud-configured endpoint with the user
 * hash, its own parameters, the app version, the platform and the channel. It then does the
 * network call and the Gson parsing on a ThreadPoolHelper thread and posts one result to the main
 * thread, as onSuccess or onError. Any exception along the way ends in onError, and a null
 * callback is allowed. The int constants are the tagtype and status values that callers pass in.
 */
package com.jalvanex.zuihuimai.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.AttentionEntity;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;

import java.lang.reflect.Type;
import java.util.List;

public class AttentionDataController {
    /**
     * Sent unchanged as the tagtype query parameter.
     */
    public static final int ATTENTION_TAGTYPE_KEYWORD = 1;
    public static final int ATTENTION_TAGTYPE_LABEL = 2;
    public static final int ATTENTION_TAGTYPE_PRODUCT = 3;
    public static final int ATTENTION_TAGTYPE_CHECK = 4;
    public static final int ATTENTION_TAGTYPE_AUTHOR = 5;

    /**
     * Sent unchanged as the status parameter of manageAttention.
     */
    public static final int ATTENTION_STATUS_OPEN = 1;
    public static final int ATTENTION_STATUS_CLOSE = 2;
    public static final int ATTENTION_STATUS_DELETE = 3;


    /**
     * Bound to the main looper when the class loads, so callbacks run on the UI thread whatever
     * thread started the call.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void getAttention(final Context context, final int tagtype, final BaseNetLoadCallback<List<AttentionEntity>, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the response parses, reports success and carries content; a
                // null here is what selects onError below.
                List<AttentionEntity> result = null;
                try {
                    String getAttentionUrl = CloudConfigManager.getInstance().getApi().getAttention();
                    String url = new Api(getAttentionUrl).addParam("userhash", UserManager.getInstance().getUserHash(context)).addParam("tagtype", tagtype).addAppVer().addPlatform().addChannel().toString();
                    // If the response is null, Gson returns null for it and the isSuccess call
                    // throws, which the catch turns into the error path.
                    String json = DataTools.getJsonFromCloud(context, url);
                    // The anonymous TypeToken subclass keeps the generic type, so Gson can fill
                    // the list with AttentionEntity objects.
                    Type type = new TypeToken<LapinApiListMsg<AttentionEntity>>() {
                    }.getType();
                    LapinApiListMsg<AttentionEntity> entity = new Gson().fromJson(json, type);
                    // A successful response with an empty list still counts as success and is
                    // delivered as an empty list.
                    if (entity.isSuccess() && entity.getContent() != null) {
                        result = entity.getContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copied into a final local because the posted Runnable cannot capture result,
                // which is reassigned above.
                final List<AttentionEntity> finalList = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalList != null) {
                                callback.onSuccess(finalList);
                            } else {
                                callback.onError("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    public static void setAttention(final Context context, final int tagtype, final String tag, final int productId, final int authorId, final int price, final String remindTime, final BaseNetLoadCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String setAttentionUrl = CloudConfigManager.getInstance().getApi().getSetAttention();
                    // Every argument goes into the query string as given, including zero ids and a
                    // null remindTime, whose handling is left to Api.addParam.
                    String url = new Api(setAttentionUrl).addParam("userhash", UserManager.getInstance().getUserHash(context)).addParam("tagtype", tagtype).addParam("tag", tag).addParam("productid", productId).addParam("authorid", authorId).addParam("price", price).addParam("remindtime", remindTime).addAppVer().addPlatform().addChannel().toString();
                    String json = DataTools.postJsonToServer(url);
                    Type type = new TypeToken<LapinApiItemMsg<String>>() {
                    }.getType();
                    LapinApiItemMsg<String> entity = new Gson().fromJson(json, type);
                    // Only the success flag is used; the response content is ignored, and the
                    // caller gets a fixed message.
                    success = entity.isSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalSuccess = success;
                // Exactly one of the two callbacks is posted; a parse failure or a network
                // exception leaves success false and reports the failure message.
                if (finalSuccess) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess("设置成功");
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("设置失败");
                            }
                        }
                    });
                }
            }
        });
    }

    public static void manageAttention(final Context context, final int status, final int tagtype, final int aid, final BaseNetLoadCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String manageAttentionUrl = CloudConfigManager.getInstance().getApi().getManageAttention();
                    // status is one of the ATTENTION_STATUS values, and aid is passed through as
                    // given.
                    String url = new Api(manageAttentionUrl).addParam("userhash", UserManager.getInstance().getUserHash(context)).addParam("status", status).addParam("tagtype", tagtype).addParam("aid", aid).addAppVer().addPlatform().addChannel().toString();
                    String json = DataTools.postJsonToServer(url);
                    Type type = new TypeToken<LapinApiItemMsg<String>>() {
                    }.getType();
                    LapinApiItemMsg<String> entity = new Gson().fromJson(json, type);
                    // The same outcome rule as setAttention applies: only isSuccess decides
                    // between the fixed success and failure messages.
                    success = entity.isSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalSuccess = success;
                if (finalSuccess) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess("设置成功");
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("设置失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
