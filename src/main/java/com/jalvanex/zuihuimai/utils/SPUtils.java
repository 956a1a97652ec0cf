/*
 * Stores and reads app settings in one private SharedPreferences file. The typed editor method or
 * getter is chosen from the runtime type of the value or default passed in. The context-free
 * overloads delegate to the context versions with Utils.getApp(). Every write to that file goes
 * through SharedPreferencesCompat.apply, which uses Editor.apply when reflection finds it and
 * commit otherwise. A separate file, reached through the library's own SPUtils, records which list
 * items were clicked as boolean entries, and the String constants are key names that carry no type
 * of their own.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreference工具类
 */
public class SPUtils {

    /**
     * Name of the preferences file opened by put, get, remove, clear, contains and getAll; the
     * click-history methods use list_click_history instead.
     */
    public static final String FILE_NAME = "share_data";
    public static final String SP_SPLASH = "sp_splash";


    public static final String SP_APIR = "apir";
    public static final String SP_SPLASH_INDEX = "sp_splash_index";
    public static final String SP_AUTO_HIDE_APP_BAR_AND_BOTTOM_BAR = "autoHideAppbarAndBottomBar";
    public static final String SP_SWIPE_BACK_TYPE = "swipetype";

    public static final String SP_PUSH_ALIAS = "pushAlias";
    public static final String SP_APP_THEME_NAME = "appTheme";


    public static final String SP_CHANNEL_NAME = "channelName";
    public static final String SP_DEVICE_NAME = "deviceName";
    public static final String SP_RECEIVE_PUSH = "receivePush";
    public static final String SP_LAST_DIG_COUPON_HASH = "digCouponHash";
    public static final String SP_TEST_MODE_HASH = "testModeHash";


    public static final String SP_ENABLE_PUSH_TIP_CANCEL = "enablePushTipCancel";

    public static final String SP_REFUSE_BASIC_PERMISSION = "refuseBasicPermission";
    public static final String SP_UPGRADE_LAST = "uplatest";
    public static final String SP_AUTHO_TAOBAO = "authoTaobao";


    public static final String SP_CHANGED_LIST_STYLE = "changedListStyle";


    public static final String SP_COPY = "SP_COPY";
    public static final String SP_COPY_MONITOR = "SP_COPY_MONITOR";
    public static final String SP_GESTURE = "gesture";
    public static final String SP_ALREADY_EDIT_FUBAO_COLUMN = "alreadyEditFubaoColumn";
    public static final String SP_HOME_COMM_COURSE = "homeCommCourse";
    public static final String SP_AUTO_OPEN_ITHOME = "openIthome";




    public static final String SP_ALREADY_EDIT_LAPIN_COLUMN = "alreadyEditLapinColumn";
    public static final String SP_LIST_STYLE = "listStyle";
    public static final String SP_USERCENTER_DEVICE = "userCenterDevice";


    public static final String SP_ACTIVITY_SHOW_TIME = "activityShow";
    public static final String SP_USER_SECTIONS = "user_sections";
    public static final String SP_USER_SECTIONS_FUBAO = "user_sections_fubao";

    public static final String SP_HOME_NEW_POPUP_CLOSE_TIME = "newHomePopupCloseTime";

    public static final String SP_HOME_POPUP_CLOSE_TIME = "homePopupCloseTime";
    public static final String SP_HOME_POPUP_ID = "homePopupId";
    public static final String SP_THEME_COLOR_PRIMARY = "colorPrimary";
    public static final String SP_THEME_COLOR_PRIMARY_DARK = "colorPrimaryDark";
    public static final String SP_THEME_COLOR_ACCENT = "colorAccent";
    public static final String SP_THEME_IS_FROM_AVATAR = "useAvatarColorTHEME";
    public static final String SP_USER_COLOR_RECENT = "userRecentColors";
    public static final String SP_3G4G_USE_BIG_IMAGE = "3G4GUseBigImage";


    public static final String SP_VIBRATE = "vibrate";

    /**
     * The sound keys come in pairs: SoundPlayUtils reads the plain key as a Boolean switch and the
     * Vol key as a Float volume, so values stored here must be a Boolean and a Float to be read
     * back.
     */
    public static final String SP_SOUND_NAV_CLICK = "navClickSound";
    public static final String SP_SOUND_NAV_CLICK_VOL = "navClickSoundVol";
    public static final String SP_SOUND_PULL_REFRESH = "pullRefreshSound";
    public static final String SP_SOUND_PULL_REFRESH_VOL = "pullRefreshSoundVol";
    public static final String SP_SOUND_SEND = "soundSend";
    public static final String SP_SOUND_SEND_VOL = "soundSendVol";
    public static final String SP_USER_ACCOUNT = "account";


    public static final String SP_USER_PASSWORD = "password";
    public static final String SP_SPLASH_TEST = "splashTest";
    public static final String SP_USER_SECTIONS_ALL = "user_sections_all";
    public static final String SP_USER_SECTIONS_ALL_FUBAO = "user_sections_all_fubao";
    public static final String SP_MALL_DETAIL_CSS_TIMESTAMP = "mallDetailCssTimestamp";

    public static final String SP_LAPIN_CARD_CSS_TIMESTAMP = "lapinCardCssTimestamp";

    public static final String LAST_LOGIN_CLICK_TYPE = "lastLoginTypeClick";
    public static final String LAST_LOGIN_SUCCESS_TYPE = "lastLoginTypeSuccess";
    public static final String PRIVACY_POLICY_TYPE = "privacyPolicyType";

    /**
     * 账户类型
     */
    public static final String SP_ACCOUNT_TYPE = "accountType";

    public static final String SP_HOME_NEW_POPUP_CLICK_TIMES = "popupClick";

    public static final String SP_HAS_SHORTCUT = "creatShortCut";

    public static final String SP_HOME_NEW_POPUP_TOKEN = "homePopupToken";

    /**
     * 上次提醒悬浮球的时间
     */
    public static final String SP_TIME_LAST_SHOW_FLOAT_BTN = "timeLastShowFloatbtn";

    /**
     * 当前字体文件名
     */
    public static final String SP_CURRENT_FONT_FILE_NAME = "fontFileName";

    public static final String SP_HOME_WEBVIEW_DEBUG = "homeWebViewDebug";

    /**
     * 存储
     *
     * @param key   保存的关键字
     * @param value 保存的值
     */
    public static void put(String key, Object value) {
        put(Utils.getApp(), key, value);
    }

    /**
     * The editor method is picked from the value's runtime type. Any other type, e.g. a Double
     * 3.5, falls to the last branch and is saved as the String "3.5", so it must later be read
     * with a String default. A null value also lands there, and value.toString() throws
     * NullPointerException before anything is written.
     */
    public static void put(Context context, String key, Object value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // Going through the compat helper rather than editor.commit() keeps the write off the
        // calling thread's disk path whenever apply is available; commit writes synchronously.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     *
     * @param key          键
     * @param defaultValue 默认返回的值
     */
    public static Object get(String key, Object defaultValue) {
        // Callers usually cast the result, e.g. (boolean) get(key, true); this works because a
        // Boolean default selects getBoolean and returns a boxed Boolean.
        return get(Utils.getApp(), key, defaultValue);
    }

    /**
     * The default decides both the getter and the result type. A stored value of another type,
     * e.g. an Integer read with a String default, makes SharedPreferences throw
     * ClassCastException. Any other default, including null or a Double, returns null without
     * reading, and casting that null to a primitive at the call site throws NullPointerException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {

            return null;
        }
    }

    /**
     * 移除某个数据
     *
     * @param key 键
     */
    public static void remove(String key) {
        remove(Utils.getApp(), key);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        // Clears only share_data; the click history in list_click_history is cleared separately by
        // clearHistory.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param key 键
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // True for a key of any stored type, so it can tell a stored false or 0 apart from a
        // missing key, which get cannot.
        return sharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Values come back boxed in the type they were stored with; anything put stored through
        // its toString branch comes back as a String.
        return sharedPreferences.getAll();
    }

    /**
     * 列表项点击历史,存在 list_click_history 中,键为 key-position,
     * 以true为点击过,什么都不存或false为没被点击过
     */
    public static void putHistory(String key, int position) {

        // Reading first skips a redundant write when the item is already marked; e.g.
        // putHistory("news", 3) stores news-3 = true once, and later calls change nothing.
        boolean history = getHistory(key, position);
        if (!history) {

            // Fully qualified because this class's own name, SPUtils, shadows the library class.
            com.blankj.utilcode.util.SPUtils.getInstance("list_click_history").put(key + "-" + position, true);
        }
    }

    /**
     * Missing entries read as false, so an item never passed to putHistory counts as not clicked.
     */
    public static boolean getHistory(String key, int position) {
        return com.blankj.utilcode.util.SPUtils.getInstance("list_click_history")
                .getBoolean(key + "-" + position, false);
    }

    /**
     * 清空列表项点击历史
     */
    public static void clearHistory() {
        com.blankj.utilcode.util.SPUtils.getInstance("list_click_history").clear();
    }

    /**
     * SharedPreferences提交的兼容类,能找到apply方法则使用apply,否则使用commit
     */
    public static class SharedPreferencesCompat {
        /**
         * Resolved once when the nested class is first used; if it is null, every call takes the
         * commit fallback.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return Method
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // 没有apply方法时使用editor.commit()
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Any reflective failure, including an exception thrown inside apply itself (wrapped
            // as InvocationTargetException), is swallowed and control falls through to commit.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // The boolean result of commit is ignored, so a failed write is not reported to
            // callers.
            editor.commit();
        }
    }
}
