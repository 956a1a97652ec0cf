/*
 * Two static helpers that share no state. One turns an XML stream of identity entries into a list
 * of string maps, reading attributes from matching tags. The other builds a path under the app's
 * cache directory from an optional folder name.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UsersUtils {

    /**
     * 解析每个身份信息
     *
     * @param xml
     *            服务端提供的身份信息，xml格式
     * @return ArrayList<Map<String, String>> 解析出来返回一个包含所有身份信息的map的ArrayList，解析失败返回null
     */
    public static ArrayList<Map<String, String>> parseMedalInfo(InputStream xml) {
        // 得到相应的XML解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // 解析出来的信息装入ArrayList中
        ArrayList<Map<String, String>> users = new ArrayList<Map<String, String>>();
        // Any failure while reading, including malformed XML, discards the entries already
        // collected and returns null rather than a partial list.
        try {
            // 开始解析，并设置编码
            xmlPullParser.setInput(xml, "utf-8");
            // 得到首个元素类型
            int event = xmlPullParser.getEventType();
            // 开始循环
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only START_TAG events carry data, and nesting is ignored, so an item at any
                // depth is read. The tag name is matched ignoring case.
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 指定标签名进行匹配
                        if (xmlPullParser.getName().equalsIgnoreCase("item")) {
                            // 标签为item，并且enable为true时，说明这是对应的一个身份信息，把每个具体信息封装，装入一个map中
                            if ("true".equalsIgnoreCase(xmlPullParser
                                    .getAttributeValue(null,
                                            "enable"))) {
                                // An item is kept only when its enable attribute equals true in
                                // any case: enable="TRUE" qualifies, while false or a missing
                                // attribute skips it. Absent id, order, name or desc attributes
                                // are stored as null values.
                                Map<String, String> user = new HashMap<String, String>();
                                user.put("id",
                                        xmlPullParser.getAttributeValue(null,
                                                "id"));
                                user.put("order",
                                        xmlPullParser.getAttributeValue(null,
                                                "order"));
                                user.put("name",
                                        xmlPullParser.getAttributeValue(null,
                                                "name"));
                                user.put("desc",
                                        xmlPullParser.getAttributeValue(null,
                                                "desc"));
                                users.add(user);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // 移到下一个元素，并返回下一个元素的类型
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    /**
     * 得到轮播图的路径
     *
     * @return String 缓存目录下的轮播图文件路径
     */
    public static String getPublicSlidePath(Context context, String dirName) {
        // The directory is not created here. A dirName of slides gives the cache path plus
        // /slides, and an empty or null dirName returns the cache directory path itself.
        StringBuilder builder = new StringBuilder(context.getCacheDir().getPath());
        if (!TextUtils.isEmpty(dirName)) {
            builder.append("/");
            builder.append(dirName);
        }
        return builder.toString();
    }

}
