/*
 * Converts an insertion-ordered map into an org.json object or string, and tests whether text
 * parses as a JSON object. generateJSON walks the map and hands each entry to putJsonObject. That
 * method drops entries with empty keys, unboxes Boolean, Double, Integer and Long values, maps
 * null to JSONObject.NULL, and passes any other value through as is.
 */
package jalvanex.jssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负责生成Json的帮助类。
 */

public class JsonUtil {


    /**
     * 生成Json
     *
     * @param map 键值对集合。
     * @return Json格式的数据字符串。
     */
    public static String generateJson(@NonNull LinkedHashMap<String, Object> map) {
        // Keys appear in the map's insertion order in the output string.
        return generateJSONObject(map).toString();
    }


    /**
     * 生成器json
     */
    public static JSONObject generateJSONObject(@NonNull LinkedHashMap<String, Object> map) {

        JSONObject json = new JSONObject();
        // The try wraps the whole loop. If one put throws, for example on a NaN Double, the
        // remaining entries are skipped and the partly filled object is still returned.
        try {
            for (Map.Entry<String, Object> entries : map.entrySet()) {

                String key = entries.getKey();
                Object value = entries.getValue();

                putJsonObject(json, key, value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;


    }




    /**
     * 判断是否为合法的JSON字符串
     */
    public static boolean isLegalJson(String str) {
        // Only a JSON object passes. Array text such as "[1]" makes the JSONObject constructor
        // throw, so the result is false.
        boolean legal = true;
        try {
            new JSONObject(str);
        } catch (Exception e) {
            legal = false;
        }
        return legal;
    }


    /**
     * 写入JSONObject值
     */
    private static void putJsonObject(JSONObject json, String key, Object value)
            throws Exception {

        if (json == null) {
            return;
        }

        // Null or empty keys are skipped without error, so their entries vanish from the output.
        if (!TextUtils.isEmpty(key)) {

            if (value instanceof Boolean) {
                json.put(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Double) {
                json.put(key, ((Double) value).doubleValue());
            } else if (value instanceof Integer) {
                json.put(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                json.put(key, ((Long) value).longValue());
            } else if (value == null) {
                json.put(key, JSONObject.NULL);
            } else {
                // Anything else, such as a String, a nested JSONObject or a Float, goes to
                // put(String, Object).
                json.put(key, value);
            }
        }
    }

}
