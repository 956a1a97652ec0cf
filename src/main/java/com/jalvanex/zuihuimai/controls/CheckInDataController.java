/*
 * Runs the daily check-in feature's network calls on a background pool and delivers results to
 * callers on the main thread. Every request is built the same way: an endpoint from the cloud
 * config, plus the user hash and type=1, fetched as JSON and parsed with Gson. Two pieces of
 * static state are shared by all methods: a per-month cache of check-in calendars and the latest
 * basic check-in data. A successful check-in or re-check-in clears the whole month cache, because
 * any month's calendar may have changed, then reloads only the month the caller is showing and
 * refreshes the basic data.
 */
package com.jalvanex.zuihuimai.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CheckInBasicData;
import com.jalvanex.zuihuimai.entity.CheckInEntity;
import com.jalvanex.zuihuimai.entity.CheckInMonthData;
import com.jalvanex.zuihuimai.entity.ClickDateEntity;
import com.jalvanex.zuihuimai.entity.GoldMallProductItem;
import com.jalvanex.zuihuimai.entity.ReCheckInEntity;
import com.jalvanex.zuihuimai.entity.UseReCheckCardEntity;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CheckInDataController {

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever pool thread produced the result.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by getMonthKey(year, month). Every read and write locks on this array itself, because
     * pool threads and the caller's thread both touch it. Entries are only added after a
     * successful fetch and are dropped all at once after a check-in or re-check-in.
     */
    private static SparseArray<CheckInMonthData> monthDataCache = new SparseArray<>();
    /**
     * Latest basic data fetched by any method here. It is replaced only by a non-null fetch, so a
     * failed refresh keeps the older value. It stays null until the first successful load, and
     * isTodayChecked reads it.
     */
    private static CheckInBasicData checkInBasicData;

    public interface OnCheckInCallback {
        /**
         * The month data and basic data arguments are null when their refresh after a successful
         * check-in failed. The entity and message still reflect the successful check-in.
         */
        void onSuccess(CheckInEntity entity, @Nullable CheckInMonthData selectMonthData, @Nullable CheckInBasicData checkInBasicData, String msg);

        void onError(String error);
    }

    public interface OnReCheckInCallback {
        /**
         * Same contract as OnCheckInCallback, but for the re-check-in endpoint's response.
         */
        void onSuccess(ReCheckInEntity entity, @Nullable CheckInMonthData selectMonthData, @Nullable CheckInBasicData checkInBasicData, String msg);

        void onError(String msg);
    }

    public interface OnGetBasicDataCallback {

        void onGetSelectMonthData(int year, int month, CheckInMonthData monthData);

        void onGetCheckInBasicData(CheckInBasicData basicData);

        void onGetGoldMallProductList(List<GoldMallProductItem> productList);

    }

    /**
     * Runs up to three independent fetches in sequence on one pool thread: basic data always, then
     * the selected month and page 1 of the gold mall product list unless onlyGetBasicData is true.
     * Each fetch has its own try block, so one failing does not stop the next. Callbacks are
     * posted in fetch order.
     */
    public static void getBasicData(final int year, final int month, final boolean onlyGetBasicData, final OnGetBasicDataCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final CheckInBasicData basicData = getCheckInBasicDataInternal();
                    // On failure nothing is posted, so the caller gets no basic-data callback at
                    // all rather than a null one.
                    if (basicData != null) {
                        checkInBasicData = basicData;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onGetCheckInBasicData(basicData);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!onlyGetBasicData) {
                    try {
                        final CheckInMonthData monthData = getMonthDataInternal(year, month);
                        if (monthData != null) {
                            // Fills the cache so a later getMonthData for the same month answers
                            // without a network call.
                            synchronized (monthDataCache) {
                                monthDataCache.put(getMonthKey(year, month), monthData);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onGetSelectMonthData(year, month, monthData);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String apiUrl = CloudConfigManager.getInstance().getApi().getGoldMallList();
                        String newApi = new Api(apiUrl).addParam("page", 1).toString();
                        String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
                        Type type = new TypeToken<List<GoldMallProductItem>>() {
                        }.getType();
                        // Unlike the other two fetches, the list is posted even if parsing yields
                        // null. So onGetGoldMallProductList may receive null, and it is skipped
                        // only when an exception is thrown.
                        final List<GoldMallProductItem> list = new Gson().fromJson(netJson, type);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onGetGoldMallProductList(list);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * sYear and sMonth name the month currently displayed, with month zero-based like
     * Calendar.MONTH. They choose which month is reloaded after a successful check-in. The work
     * runs on the pool and starts with a fixed 300 ms sleep.
     */
    public static void checkIn(final int sYear, final int sMonth, final OnCheckInCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                String error = "";
                boolean status = false;
                CheckInEntity entity = null;
                CheckInMonthData selectMonthData = null;
                // Shadows the static field of the same name. That is why the static field is
                // assigned through the class name further down.
                CheckInBasicData checkInBasicData = null;
                try {
                    // Today's date in GMT+8, sent DES-encrypted as "endt"
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                    // Calendar.MONTH is zero-based, so one is added. For example, 5 March gives
                    // "2024-3-5", with no zero padding on month or day.
                    String currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

                    String api = CloudConfigManager.getInstance().getApi().getSign();
                    String newApi = new Api(api).addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT)).addParam("type", 1).addParam("endt", DESTools.encryptDES2(currentDate, "DES_KEY_"))
                            .addAppVerInt().addPlatform().addChannel().toString();
                    String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
                    entity = new Gson().fromJson(netJson, CheckInEntity.class);
                    if (entity != null) {
                        // Only ok == 1 counts as success. Any other value, a null parse, or an
                        // exception leads to onError.
                        if (entity.getOk() == 1) {
                            status = true;
                            error = entity.getMsg();
                            // The server message is preferred, and the fixed success text is used
                            // only when it is empty.
                            if (TextUtils.isEmpty(error)) {
                                error = "签到成功";
                            }
                            synchronized (monthDataCache) {
                                // The whole cache is cleared, not just the selected month, so
                                // other months are fetched again the next time they are shown.
                                monthDataCache.clear();
                            }
                            // This reload happens before the callback is posted, so onSuccess
                            // already carries the refreshed calendar. It can be null if the reload
                            // failed.
                            selectMonthData = getMonthDataInternal(sYear, sMonth);
                            if (selectMonthData != null) {
                                synchronized (monthDataCache) {
                                    monthDataCache.put(getMonthKey(sYear, sMonth), selectMonthData);
                                }
                            }

                            checkInBasicData = getCheckInBasicDataInternal();
                            if (checkInBasicData != null) {
                                CheckInDataController.checkInBasicData = checkInBasicData;
                            }

                        } else {
                            error = entity.getMsg();
                            if (TextUtils.isEmpty(error)) {
                                error = "签到失败，请重试";
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // status is set before the follow-up reloads. An exception during those reloads
                // therefore still reports success, with whatever data was loaded so far.
                if (status) {
                    final CheckInEntity finalEntity = entity;
                    final CheckInMonthData finalSelectMonthData = selectMonthData;
                    final CheckInBasicData finalBasicData = checkInBasicData;
                    final String finalMsg = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(finalEntity, finalSelectMonthData, finalBasicData, finalMsg);
                            }
                        }
                    });
                } else {
                    // Falls back to the fixed failure text when there is no server message, for
                    // example on a network exception.
                    final String finalMsg1 = TextUtils.isEmpty(error) ? "签到失败，请重试" : error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(finalMsg1);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * year, month and day pick the date to re-check, with month zero-based. sYear and sMonth pick
     * the displayed month to reload afterwards. Apart from the endpoint and the date parameter,
     * the flow matches checkIn.
     */
    public static void reCheckIn(final int year, final int month, final int day, final int sYear, final int sMonth, final OnReCheckInCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                String error = "";
                boolean status = false;
                ReCheckInEntity entity = null;
                CheckInMonthData selectMonthData = null;
                CheckInBasicData checkInBasicData = null;
                try {
                    String api = CloudConfigManager.getInstance().getApi().getExsign();
                    String newApi = new Api(api).addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT)).addParam("type", 1)
                            .addParam("dt", year + "-" + (month + 1) + "-" + day)
                            .addAppVerInt().addPlatform().addChannel().toString();
                    String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
                    entity = new Gson().fromJson(netJson, ReCheckInEntity.class);
                    if (entity != null) {
                        if (entity.getOk() == 1) {
                            status = true;
                            error = entity.getMsg();
                            if (TextUtils.isEmpty(error)) {
                                error = "补签成功";
                            }
                            // Cleared for the same reason as in checkIn: re-checking a past day
                            // can change that month's calendar and the totals.
                            synchronized (monthDataCache) {
                                monthDataCache.clear();
                            }
                            selectMonthData = getMonthDataInternal(sYear, sMonth);
                            status = true;
                            if (selectMonthData != null) {
                                synchronized (monthDataCache) {
                                    monthDataCache.put(getMonthKey(sYear, sMonth), selectMonthData);
                                }
                            }

                            checkInBasicData = getCheckInBasicDataInternal();
                            if (checkInBasicData != null) {
                                CheckInDataController.checkInBasicData = checkInBasicData;
                            }
                        } else {
                            error = entity.getMsg();
                            if (TextUtils.isEmpty(error)) {
                                error = "补签失败，请重试";
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status) {
                    final ReCheckInEntity finalEntity = entity;
                    final CheckInMonthData finalSelectMonthData = selectMonthData;
                    final CheckInBasicData finalBasicData = checkInBasicData;
                    final String finalMsg = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(finalEntity, finalSelectMonthData, finalBasicData, finalMsg);
                            }
                        }
                    });
                } else {
                    // Unlike checkIn, no fallback text is applied here. If an exception occurs
                    // before any server message is read, onError receives an empty string.
                    final String finalMsg1 = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(finalMsg1);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches the reward information for a tapped date. month is zero-based and is sent as month +
     * 1. The result is delivered on the main thread.
     */
    public static void getClickDateReward(final int year, final int month, final int day, final BaseNetLoadCallback<ClickDateEntity, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                ClickDateEntity entity = null;
                try {
                    String api = CloudConfigManager.getInstance().getApi().getDateSignReward();
                    String newApi = new Api(api).addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT)).addParam("type", 1)
                            .addParam("dt", year + "-" + (month + 1) + "-" + day)
                            .addAppVerInt().addPlatform().addChannel().toString();
                    String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
                    entity = new Gson().fromJson(netJson, ClickDateEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final ClickDateEntity finalEntity = entity;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // A null entity covers both a thrown exception and an unparseable
                            // response. Both are reported as the same fixed error text.
                            if (finalEntity != null) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the re-check-card endpoint with only the common parameters, with no date or month.
     * Success means only that the response parsed to a non-null entity. It does not touch either
     * cache.
     */
    public static void getUseReCheckCardEntity(final BaseNetLoadCallback<UseReCheckCardEntity, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                UseReCheckCardEntity entity = null;
                try {
                    String api = CloudConfigManager.getInstance().getApi().getUseExsign();
                    String newApi = new Api(api).addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT)).addParam("type", 1)
                            .addAppVerInt().addPlatform().addChannel().toString();
                    String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
                    entity = new Gson().fromJson(netJson, UseReCheckCardEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final UseReCheckCardEntity finalEntity = entity;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalEntity != null) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the static basic data without any callback. When isInThread is false, the network
     * calls block the calling thread, so that path must not be used from the main thread.
     */
    public static void cacheCheckInBasicData(boolean isInThread) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    CheckInBasicData tempData = null;
                    // Tries at most three times and stops at the first non-null result. If all
                    // three fail, the existing value is kept.
                    for (int i = 0; tempData == null && i < 3; i++) {
                        tempData = getCheckInBasicDataInternal();
                    }
                    if (tempData != null) {
                        checkInBasicData = tempData;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (isInThread) {
            ThreadPoolHelper.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * When the month is cached, onSuccess is called synchronously on the caller's thread.
     * Otherwise the month is fetched on the pool, cached if non-null, and reported on the main
     * thread. Callers should not assume the callback always arrives asynchronously.
     */
    public static void getMonthData(final int year, final int month, final BaseNetLoadCallback<CheckInMonthData, String> callback) {
        // Computed once on the calling thread, so the lookup and the later put use the same key.
        final int key = getMonthKey(year, month);
        final CheckInMonthData cached;
        synchronized (monthDataCache) {
            cached = monthDataCache.get(key);
        }
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
        } else {
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    CheckInMonthData monthData = null;
                    try {
                        monthData = getMonthDataInternal(year, month);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Failed fetches are not cached, so the next call for the same month tries the
                    // network again.
                    if (monthData != null) {
                        synchronized (monthDataCache) {
                            monthDataCache.put(key, monthData);
                        }
                    }
                    final CheckInMonthData finalMonthData = monthData;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (finalMonthData != null) {
                                    callback.onSuccess(finalMonthData);
                                } else {
                                    callback.onError("当月签到数据加载失败");
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Never throws. Any failure in building the URL, fetching or parsing is printed and turned
     * into a null return, which every caller checks for.
     */
    @Nullable
    private static CheckInBasicData getCheckInBasicDataInternal() {
        CheckInBasicData data = null;
        try {
            String api = CloudConfigManager.getInstance().getApi().getSignInfo();
            String newApi = new Api(api).addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT)).addParam("type", 1)
                    .addAppVerInt().addPlatform().addChannel().toString();
            String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
            data = new Gson().fromJson(netJson, CheckInBasicData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * month is zero-based, as in Calendar.MONTH, and is sent to the server as month + 1. Like the
     * basic-data fetch, it returns null instead of throwing.
     */
    @Nullable
    private static CheckInMonthData getMonthDataInternal(int year, int month) {
        CheckInMonthData monthData = null;
        try {
            String api = CloudConfigManager.getInstance().getApi().getUserSignData();
            String newApi = new Api(api).addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT)).addParam("type", 1)
                    .addParam("year", year)
                    .addParam("month", month + 1)
                    .addAppVerInt().addPlatform().addChannel().toString();
            String netJson = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, newApi);
            monthData = new Gson().fromJson(netJson, CheckInMonthData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthData;
    }

    /**
     * Answers from the last cached basic data only, without a network call. It returns false until
     * some method has loaded that data.
     */
    public static boolean isTodayChecked() {
        if (checkInBasicData != null) {
            return checkInBasicData.isSign();
        }
        return false;
    }

    /**
     * Builds the key by concatenating the decimal digits of year and zero-based month, then
     * parsing the result. For example, 2024 with month 0 gives 20240, and 2024 with month 11 gives
     * 202411.
     */
    private static int getMonthKey(int year, int month) {
        return Integer.parseInt("" + year + month);
    }

}
