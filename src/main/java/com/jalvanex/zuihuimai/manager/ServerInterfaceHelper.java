/*
 * Keeps a map from endpoint keys to URLs, persisted as a serialized HashMap in the app's files
 * directory. create must run before getInstance, which otherwise returns null. The constructor
 * deserializes the file and, if that leaves no map, builds the defaults in initByCode and writes
 * them back. Callers read with get, replace the whole map with save, or restore the defaults with
 * reset.
 */
package com.jalvanex.zuihuimai.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class ServerInterfaceHelper {

    /**
     * Assigned only by create, not lazily; calling create again replaces the instance and reloads
     * the file.
     */
    private static volatile ServerInterfaceHelper INSTANCE;
    public static final String RSS_DYNAMIC_DETAIL = "rssDynamicDetail";
    public static final String CSS_ANDROID_CARD = "cssAndroidCard";
    public static final String SUPPORT_AGAINST = "supportAgainst";
    public static final String POST_COMMENT = "postComment";
    public static final String COMMENT_NEGATIVE = "commentNegative";
    public static final String REPORT = "report";
    public static final String COMMENT_LAST = "commentLast";
    public static final String UNFOLD_COMMENT = "unfoldComment";
    public static final String HOT_COMMENT_LIST = "hotCommentList";
    public static final String ACCOUNT_BIND = "accountBind";
    public static final String LAPIN_GET_LAST_COMMENT = "lapinGetLastComment";

    private HashMap<String,String> mData;
    private String mPath;

    public static ServerInterfaceHelper getInstance() {
        return INSTANCE;
    }

    public static void create(Context context) {
        INSTANCE = new ServerInterfaceHelper(context);
    }

    /**
     * A missing or unreadable file is caught and printed, leaving mData null so the defaults get
     * built. The cast assumes the file holds a String-to-String map.
     */
    private ServerInterfaceHelper(Context context){
        mPath = context.getFilesDir()+ File.separator+"si.dat";
        FileInputStream in = null;
        try {
            in = new FileInputStream(mPath);
            ObjectInputStream stream = new ObjectInputStream(in);
            mData = (HashMap<String, String>) stream.readObject();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (mData==null){
            initByCode();
        }
    }

    @SuppressWarnings("all")
    private void initByCode(){
        mData = new HashMap<>();
        mData.put(SUPPORT_AGAINST,"http://comment.api.deals.example/api/Comment/");
        mData.put(POST_COMMENT,"http://comment.api.deals.example/api/Comment/Post?");
        mData.put(COMMENT_NEGATIVE,"http://comment.api.deals.example/api/Comment/List?code=");
        mData.put(REPORT,"http://comment.api.deals.example/api/Comment/ComplainComment?");
        mData.put(COMMENT_LAST,"http://comment.api.deals.example/api/Comment/GetLastComment?userid=");
        mData.put(UNFOLD_COMMENT,"http://comment.api.deals.example/api/Comment/GetCommentContent?from=0&commenthashid=");
        mData.put(HOT_COMMENT_LIST,"http://comment.api.deals.example/api/Comment/GetTopestHotComments?from=0&productid=");
        mData.put(ACCOUNT_BIND,"https://my.account.example/api/sms.asmx?wsdl");
        mData.put(RSS_DYNAMIC_DETAIL,"http://api.news.example/rss/");
        mData.put(CSS_ANDROID_CARD,"https://www.deals.example/content/css/card/androidcard.css");

        try {
            ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(mPath));
            stream.writeObject(mData);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown keys yield an empty string rather than null, so concatenating a missing endpoint
     * with parameters never inserts the text "null".
     */
    public String get(String key){
        String data = mData.get(key);
        return data==null ? "" : data;
    }

    /**
     * The map is adopted in memory even if writing fails, so this process uses the new map while
     * the file may still hold the old one.
     */
    public void save(HashMap<String,String> data){
        try {
            ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(mPath));
            stream.writeObject(data);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mData = data;
    }

    public void reset(){
        initByCode();
    }

}
