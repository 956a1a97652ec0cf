package com.sahooz.library;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A country or region with its telephone dialling code (without the "+").
 */
public class Country implements Serializable {
    public final int code;
    public final String name;
    public final String englishName;

    public Country(int code, String name, String englishName) {
        this.code = code;
        this.name = name;
        this.englishName = englishName;
    }

    @Override
    public String toString() {
        return name + "  +" + code;
    }

    /** Built-in list used until a list from the server has been cached. */
    public static List<Country> getDefaultList() {
        Object[][] rows = {
                {86, "中国", "China"}, {852, "中国香港", "Hong Kong"}, {853, "中国澳门", "Macao"},
                {886, "中国台湾", "Taiwan"}, {1, "美国", "United States"}, {1, "加拿大", "Canada"},
                {81, "日本", "Japan"}, {82, "韩国", "Korea"}, {65, "新加坡", "Singapore"},
                {60, "马来西亚", "Malaysia"}, {66, "泰国", "Thailand"}, {84, "越南", "Vietnam"},
                {63, "菲律宾", "Philippines"}, {62, "印度尼西亚", "Indonesia"}, {91, "印度", "India"},
                {44, "英国", "United Kingdom"}, {49, "德国", "Germany"}, {33, "法国", "France"},
                {39, "意大利", "Italy"}, {34, "西班牙", "Spain"}, {7, "俄罗斯", "Russia"},
                {61, "澳大利亚", "Australia"}, {64, "新西兰", "New Zealand"}, {55, "巴西", "Brazil"},
                {971, "阿联酋", "United Arab Emirates"}
        };
        List<Country> list = new ArrayList<>();
        for (Object[] row : rows) {
            list.add(new Country((Integer) row[0], (String) row[1], (String) row[2]));
        }
        return list;
    }

    /**
     * Reads a country list from JSON: an array of objects, or an object holding such an array under
     * "content", "data" or "list". Each entry needs a dialling code ("code", "+86" or 86) and a
     * name ("name", "cn" or "zh"); "en" is the optional English name. Entries that lack either
     * are skipped; unreadable JSON gives an empty list.
     */
    public static List<Country> fromJson(String json) {
        List<Country> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            String trimmed = json.trim();
            JSONArray array;
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                JSONObject object = new JSONObject(trimmed);
                array = object.optJSONArray("content");
                if (array == null) array = object.optJSONArray("data");
                if (array == null) array = object.optJSONArray("list");
            }
            if (array == null) return list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                String code = item.optString("code", "").replace("+", "").trim();
                String name = item.optString("name", item.optString("cn", item.optString("zh", "")));
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) continue;
                try {
                    list.add(new Country(Integer.parseInt(code), name, item.optString("en", "")));
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
