/*
 * Fetches and changes the user's shopping cart through the mall API. It also keeps a shared copy
 * of the last cart and the list of checked cart ids. Every request URL is the configured endpoint
 * with the user hash, app version, platform and channel added to it. The update, add and price
 * calls run their network work in a ThreadPoolHelper task and hand the outcome back through
 * HandlerUtils.post, while getCartData goes through DataTools.getJsonAsync. Loading the cart also
 * prunes mCheckItem, and a successful add from the detail page triggers a count refresh that is
 * broadcast on EventBus.
 */
package com.jalvanex.zuihuimai.controls;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.activity.CartActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.CartBean;
import com.jalvanex.zuihuimai.entity.mall.CartEntity;
import com.jalvanex.zuihuimai.entity.mall.CartPriceEntity;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartDataController {
    private static String TAG = "CartDataController";
    /**
     * Only handed out by getInstance; every operation below is static and touches no instance
     * state.
     */
    private static CartDataController INSTANCE;
    /**
     * Last cart content from a successful getCartData or updateCart, and the list handleData
     * walks; null until one of them succeeds.
     */
    private static CartEntity cartEntity;
    /**
     * Public, static and unsynchronized; handleData drops ids from it after each cart load.
     */
    public static List<Integer> mCheckItem = new ArrayList<>();//存放选中商品的cartId


    private CartDataController() {
    }

    public static CartDataController getInstance() {
        // The second null check inside the class lock stops two threads that both passed the first
        // check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (CartDataController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CartDataController();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取购物车数量
     */
    public static void getCartQuantity() {
        // WebUtils.getFromServer returns the response body directly, so the request and parsing
        // run inside the pool task.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean res = false;
                int quantity = 0;
                try {
                    String api = new Api(MallConfigManager.getInstance().getApi().getCartCount())
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String json = WebUtils.getFromServer(api);
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // MallApiItemMsg with Integer content.
                    Type type = new TypeToken<MallApiItemMsg<Integer>>() {
                    }.getType();
                    Gson g = new Gson();
                    MallApiItemMsg<Integer> entity = g.fromJson(json, type);
                    if (entity != null) {
                        res = entity.isSuccess();
                        if (res)
                            quantity = entity.getContent();
                    }
                } catch (Exception e) {
                    // Any network or parse error leaves res false, so no event is sent and
                    // subscribers keep the count they had.
                    e.printStackTrace();
                }

                final boolean finalRes = res;
                final int finalQuantity = quantity;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful response posts SendCartCountEvent, e.g. content 4
                        // sends an event carrying 4.
                        if (finalRes)
                            EventBus.getDefault().post(new CartActivity.SendCartCountEvent(finalQuantity));
                    }
                });
            }
        });
    }

    /**
     * 获取购物车数据
     *
     * @param listener
     */
    public static void getCartData(final LoadCartListener listener) {
        // The URL is built on the caller's thread; DataTools then does the load and calls back
        // into the listener below.
        String url = new Api(MallConfigManager.getInstance().getApi().getShoppingcart())
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        DataTools.getJsonAsync(url, new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                if (listener != null) {
                    listener.onLoadBefore();
                }
            }

            @Override
            public void onSuccess(int oidFlag, String json, long timestamp) {
                MallApiItemMsg<CartEntity> entity = null;
                try {
                    Type type = new TypeToken<MallApiItemMsg<CartEntity>>() {
                    }.getType();
                    Gson g = new Gson();
                    entity = g.fromJson(json, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse error or an unsuccessful response reaches onFailed(int, int) as
                // ERROR_UNKNOWN, like a transport failure.
                if (entity != null && entity.isSuccess()) {
                    // Stored before handleData because handleData reads cartEntity.getItems(), so
                    // the listener sees an mCheckItem that is already pruned.
                    cartEntity = entity.getContent();
                    handleData();
                    if (listener != null) {
                        listener.onSuccess(cartEntity);
                    }
                } else if (listener != null) {
                    listener.onFailed(DataTools.LoadProcessListener.ERROR_UNKNOWN, 0);
                }


            }

            @Override
            public void onFailed(int oidFlag, int code) {
                if (listener != null) {
                    // Transport failures pass DataTools' own flag and code through unchanged.
                    listener.onFailed(oidFlag, code);
                }
            }

            @Override
            public JsonDataCache readCacheJson() {
                // No cached JSON is offered, so there is nothing to show from a cache.
                return null;
            }
        });
    }

    /**
     * Every callback has an empty body, so callers override only what their request uses.
     * getCartData uses onLoadBefore, onSuccess(CartEntity) and onFailed(int, int). updateCart uses
     * onLoadBefore, onSuccess(CartEntity) and onFailed(String). getCartTotalPrice uses
     * onLoadBefore, onSuccess(CartPriceEntity) and onFailed(String).
     */
    public static abstract class LoadCartListener {
        public void onLoadBefore() {
        }

        public void onSuccess(CartEntity cartEntity) {
        }

        public void onSuccess(CartPriceEntity cartPriceEntity) {
        }

        public void onFailed(String msg) {
        }


        public void onFailed(int oidFlag, int code) {

        }

    }

    /**
     * 更新购物车
     *
     * @param data     参数
     * @param listener 回调函数接口
     */
    public static void updateCart(final String data, final LoadCartListener listener) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // onLoadBefore is posted before the request starts and the result is posted after
                // it, so the two reach the listener in that order.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onLoadBefore();
                    }
                });
                boolean res = false;
                CartEntity result = null;
                // Stays empty when the request or parsing throws or the body parses to null, so
                // onFailed can receive an empty string.
                String msg = "";
                try {
                    String api = new Api(MallConfigManager.getInstance().getApi().getUpdateshoppingcart())
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    // data is sent unchanged as the JSON body, with 5000 as the timeout argument.
                    String json = WebUtils.postJsonToServer(api, 5000, data);
                    Type type = new TypeToken<MallApiItemMsg<CartEntity>>() {
                    }.getType();
                    Gson g = new Gson();
                    MallApiItemMsg<CartEntity> entity = g.fromJson(json, type);
                    if (entity != null) {
                        res = entity.isSuccess();
                        if (res) {
                            result = entity.getContent();
                        } else {
                            msg = entity.getMsg();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalRes = res;
                final CartEntity finalResult = result;
                final String finalMsg = msg;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (finalRes) {
                                // The shared cart is replaced only inside the listener check, so a
                                // call with a null listener leaves cartEntity unchanged.
                                // handleData is not run here, so mCheckItem keeps its ids.
                                cartEntity = finalResult;
                                listener.onSuccess(finalResult);
                            } else {
                                listener.onFailed(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 从商品详情添加产品到购物车
     *
     * @param data     参数
     * @param listener 回调函数接口
     */
    public static void addProductToCartFromDetail(final String data, final BaseNetLoadCallback<String, String> listener) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean res = false;
                // The server's Integer content is passed on as its decimal string, e.g. 12 becomes
                // "12".
                int result = 0;
                String msg = "";
                try {
                    String api = new Api(MallConfigManager.getInstance().getApi().getAddproducttocartfromdetail())
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    // This call gets a longer timeout argument, 10000, than the update and price
                    // calls.
                    String json = WebUtils.postJsonToServer(api, 10000, data);
                    Type type = new TypeToken<MallApiItemMsg<Integer>>() {
                    }.getType();
                    Gson g = new Gson();
                    MallApiItemMsg<Integer> entity = g.fromJson(json, type);
                    if (entity != null) {
                        res = entity.isSuccess();
                        if (res) {
                            result = entity.getContent();
                        } else {
                            msg = entity.getMsg();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalRes = res;
                final int finalResult = result;
                final String finalMsg = msg;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (finalRes) {
                                listener.onSuccess(String.valueOf(finalResult));
                                // A fresh count request is queued only after the caller has been
                                // told of success, so EventBus subscribers receive the new total.
                                getCartQuantity();
                            } else {
                                // finalMsg is the server's message when it reported failure, or
                                // empty when the request threw or parsed to null.
                                listener.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新购物车价格
     *
     * @param data     参数
     * @param listener 回调函数接口
     */
    public static void getCartTotalPrice(final String data, final LoadCartListener listener) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onLoadBefore();
                    }
                });
                boolean res = false;
                CartPriceEntity result = null;
                String msg = "";
                try {
                    // Same endpoint setup as updateCart, but the body is parsed as a price result
                    // instead of a whole cart.
                    String api = new Api(MallConfigManager.getInstance().getApi().getShoppingcartgetpice())
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String json = WebUtils.postJsonToServer(api, 5000, data);
                    Type type = new TypeToken<MallApiItemMsg<CartPriceEntity>>() {
                    }.getType();
                    Gson g = new Gson();
                    MallApiItemMsg<CartPriceEntity> entity = g.fromJson(json, type);
                    if (entity != null) {
                        res = entity.isSuccess();
                        // Re-reads isSuccess instead of res; both give the same value here.
                        if (entity.isSuccess()) {
                            result = entity.getContent();
                        } else {
                            msg = entity.getMsg();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalRes = res;
                final CartPriceEntity finalResult = result;
                final String finalMsg = msg;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (finalRes) {
                                // The price result goes only to the listener; cartEntity and
                                // mCheckItem are not touched.
                                listener.onSuccess(finalResult);
                            } else {
                                listener.onFailed(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 维持mCheckItem中的数据为有库存的
     */
    private static void handleData() {
        // Removes each checked id unless the current cart has an item with that id and no
        // warnings, so ids that are no longer in the cart are dropped too. For example, mCheckItem
        // [3, 7] with item 3 free of warnings and item 7 carrying one leaves [3]. Iterator.remove
        // deletes during the walk without a ConcurrentModificationException.
        Iterator<Integer> it = mCheckItem.iterator();
        while (it.hasNext()) {
            Integer item = it.next();
            boolean mFlag = true;
            // cartEntity must be set before this runs; getCartData assigns it just before calling
            // here.
            for (CartBean bean : cartEntity.getItems()) {
                if (item == bean.getId() && bean.getWarnings().isEmpty()) {
                    // The loop does not break on a match and mFlag only ever turns false, so one
                    // warning-free item with the id is enough to keep it.
                    mFlag = false;
                }
            }
            if (mFlag) {
                it.remove();
            }
        }
    }
}
