/*
 * Serves as a screen other apps start to get stored login credentials. onCreate first checks that
 * the calling package and its signature match an entry from getLegalAppInfos, and otherwise
 * finishes at once with a cancel result. Verified callers either get every account back
 * immediately or, when the intent asks for the auth page, pick one account from a list they can
 * cycle through. Subclasses supply the allowed apps and fetch accounts through getSharedAuthInfos,
 * whose callback turns each AuthInfo into a JSON token. The accounts list and the selected index
 * are the state shared by that callback, the buttons and the avatar loader.
 */
package com.example.ruanmeiauthshare;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JalvanexAuthShareActivity extends AppCompatActivity {
    private int currentSelectedAccountIndex = 0;

    @ColorInt
    public int getThemeColor(){
        // Reads the theme's colorAccent; getAttributeColor throws when the attribute has no color
        // resource, which is why onCreate wraps its calls in a try.
        return getAttributeColor(this,R.attr.colorAccent);
    }
    /**
     * A caller passes only if both its package name and the signature from
     * RmAuthHelper.getSignature equal those of one entry.
     */
    public abstract List<LegalAppInfo> getLegalAppInfos();
    /**
     * onCreate passes true when the auth page is shown and false on the silent path; the activity
     * only finishes or fills its account list once the callback's onResult runs.
     */
    public abstract void getSharedAuthInfos(boolean showAuthDialog, final RmAuthHelper.AuthRequestCallback callback);

    /**
     * Final so subclasses cannot skip the caller check; they change behavior only through the two
     * abstract methods.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCallingPackage is null unless this activity was started for a result, so a plain
        // startActivity launch fails the check and gets the illegal-source result.
        String packageName = getCallingPackage();
        boolean isLegal = false;
        if(!TextUtils.isEmpty(packageName)) {
            for (LegalAppInfo item : getLegalAppInfos()) {
                if (item.packageName.equals(packageName) && item.signature.equals(RmAuthHelper.getSignature(this, packageName))) {
                    isLegal = true;
                    break;
                }
            }
        }
        if(isLegal){
            // showAuthPage selects the interactive path; without it the accounts are returned with
            // no UI.
            if (getIntent().getBooleanExtra("showAuthPage", false)) {
                RmAuthHelper.change2TranslucentSystemBar(this);
                setContentView(R.layout.auth_page);
                // Dark mode only recolors the root, the panel and the title; the other views keep
                // their layout colors.
                if(getIntent().getBooleanExtra("useDarkMode", false)) {
                    findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor("#000000"));
                    findViewById(R.id.main).setBackgroundColor(Color.parseColor("#1e1e1e"));
                    ((TextView)findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#999999"));
                }
                ((TextView)findViewById(R.id.tv_title)).setText("使用" + RmAuthHelper.getApplicationName(this) + "授权登录");
                ((ImageView)findViewById(R.id.iv_app)).setImageDrawable(RmAuthHelper.getAppIcon(this, packageName));
                ((TextView)findViewById(R.id.tv_appName)).setText(RmAuthHelper.getApplicationNameByPackageName(this, packageName));
                // getThemeColor throws when colorAccent does not resolve to a color resource; the
                // error is logged and the layout's own colors stay.
                try{
                    ((TextView)findViewById(R.id.btn_switch)).setTextColor(getThemeColor());
                    ((Button)findViewById(R.id.btn_login)).setBackgroundColor(getThemeColor());
                }
                catch (Exception e){
                    Log.e("colorError", "颜色获取错误"+e.toString());
                }

                findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_CANCELED, new Intent().putExtra("message", "用户取消"));
                        finish();
                    }
                });
                findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards against taps before the callback has filled accounts, and the
                        // button also starts disabled. Only the selected account is returned, as a
                        // one-element JSON array under tokens.
                        if(view.isEnabled() && currentSelectedAccountIndex < accounts.size()) {
                            Intent intent = new Intent();
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(accounts.get(currentSelectedAccountIndex));
                            intent.putExtra("tokens", jsonArray.toString());
                            intent.putExtra("message", "授权成功");
                            setResult(RESULT_OK, intent);// 第二个参数是所携带的数据
                            finish();
                        }
                    }
                });
                ((Button)findViewById(R.id.btn_login)).setEnabled(false);
                // Stays hidden until the callback finds more than one account.
                findViewById(R.id.btn_switch).setVisibility(View.GONE);
                findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 手机当前账户 索引
                        int index = currentSelectedAccountIndex;
                        index++;
                        // Wraps around: with three accounts, index 2 becomes 3, which is greater
                        // than 2, so the selection returns to 0.
                        if(index>accounts.size()-1){
                            index = 0;
                        }
                        setCurrentSelectedAccountIndex(index);
                    }
                });

                // Cleared before the request so the callback's tokens start at index 0 and line up
                // with the selected index.
                accounts.clear();
                this.getSharedAuthInfos(true, new RmAuthHelper.AuthRequestCallback() {
                    @Override
                    public void onResult(RmAuthHelper.Result result) {
                        // The default message depends on success; on this path it is only sent
                        // back when no accounts arrived.
                        if (TextUtils.isEmpty(result.message))
                            result.message = result.success ? "授权成功" : "授权失败";
                        if (result.authInfoList != null && result.authInfoList.size() > 0) {
                            ((Button)findViewById(R.id.btn_login)).setEnabled(true);
                            // size()-1 > 0 means at least two accounts, the only case where
                            // switching changes anything.
                            if(result.authInfoList.size()-1 > 0) {
                                findViewById(R.id.btn_switch).setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < result.authInfoList.size(); i++) {
                                AuthInfo item = result.authInfoList.get(i);
                                JSONObject token = new JSONObject();
                                // If the DES call throws, the token key is left out, but the entry
                                // is still added, so the account stays selectable without a token.
                                try {
                                    token.put("userId", item.id);
                                    token.put("userName", item.nick);
                                    token.put("userAccount", item.account);
                                    try {
                                        token.put("token", DES.encryptDES2(item.passwordMD5, "CHANGEME"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                accounts.add(token);
                            }
                            // Selecting index 0 shows its nickname and starts loading its avatar.
                            setCurrentSelectedAccountIndex(0);
                        } else {
                            setResult(RESULT_CANCELED, new Intent().putExtra("message", result.message));
                            finish();
                        }
                    }

                });
            } else {
                // Silent path: every account is returned at once and the activity finishes inside
                // the callback.
                this.getSharedAuthInfos(false, new RmAuthHelper.AuthRequestCallback() {
                    @Override
                    public void onResult(RmAuthHelper.Result result) {
                        if (TextUtils.isEmpty(result.message))
                            result.message = result.success ? "授权成功" : "授权失败";
                        if (result.authInfoList != null && result.authInfoList.size() > 0) {
                            Intent intent = new Intent();
                            JSONArray jsonArray = new JSONArray();

                            // Each account becomes one JSON object with the same keys as on the
                            // page path, and all of them go into one array under tokens.
                            for (AuthInfo item : result.authInfoList) {
                                JSONObject token = new JSONObject();
                                try {
                                    token.put("userId", item.id);
                                    token.put("userName", item.nick);
                                    token.put("userAccount", item.account);
                                    try {
                                        token.put("token", DES.encryptDES2(item.passwordMD5, "CHANGEME"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                jsonArray.put(token);
                            }

                            intent.putExtra("tokens", jsonArray.toString());
                            intent.putExtra("message", result.message);
                            setResult(RESULT_OK, intent);// 第二个参数是所携带的数据
                            finish();
                        } else {
                            setResult(RESULT_CANCELED, new Intent().putExtra("message", result.message));
                            finish();
                        }
                    }
                });
            }
        } else {
            // Reached when no calling package is known or no allowed entry matches both package
            // and signature.
            setResult(RESULT_CANCELED, new Intent().putExtra("message", "请求来源App非法"));
            finish();
        }
    }

    /**
     * Filled only on the auth-page path, by the callback; currentSelectedAccountIndex indexes into
     * it.
     */
    private List<JSONObject> accounts = new ArrayList<>();

    @ColorInt
    public static int getAttributeColor(Context context, @AttrRes int attr) {
        // Resolves the attribute to a resource id and loads that color; a missing id gives -1,
        // which makes ContextCompat.getColor throw. recycle releases the TypedArray once the id is
        // read.
        TypedArray a = context.obtainStyledAttributes(new int[] { attr });
        @ColorInt int color = ContextCompat.getColor(context,a.getResourceId(0, -1));
        a.recycle();
        return color;
    }

    /**
     * Updates the nickname at once, then downloads the avatar on a new thread because getDrawable
     * does network I/O, which Android forbids on the main thread.
     */
    private void setCurrentSelectedAccountIndex(int index){
        currentSelectedAccountIndex = index;
        try {
            ((TextView)findViewById(R.id.tv_nick)).setText(accounts.get(currentSelectedAccountIndex).getString("userName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int selectedIndex = index;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String avatarAddress = getAvatarAddress(accounts.get(selectedIndex).getInt("userId"),true,JalvanexAuthShareActivity.this);
                        Log.e("avatar", avatarAddress);
                        final Drawable drawable = getDrawable(avatarAddress);
                        final ImageView mImageView = ((ImageView) findViewById(R.id.iv_avatar));
                        mImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A later selection may have started its own download, so this
                                // image is dropped if the user has switched away, and a slow
                                // download never overwrites the newer avatar.
                                if (selectedIndex == currentSelectedAccountIndex) {
                                    mImageView.setImageDrawable(drawable);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // Reports cancellation before the default back handling closes the activity.
        setResult(RESULT_CANCELED, new Intent().putExtra("message", "用户取消"));
        super.onBackPressed();
        finish();
    }

    /**
     * Builds an avatar URL from the user id zero-padded to nine digits and split 3/2/2/2. For
     * example, uid 12345 becomes 000012345, giving the path 000/01/23/45, followed by _avatar.jpg
     * for the big size or _60.jpg otherwise.
     */
    public static String getAvatarAddress(int uid, boolean useBigAvatar, Context context) {
        int digitNum = 9;
        String value = String.valueOf(uid);
        while (value.length() < digitNum) {
            value = "0" + value;
        }
        String a = value.substring(0, 3);
        String b = value.substring(3, 5);
        String c = value.substring(5, 7);
        String d = value.substring(7, 9);
        // The host comes from the default shared preference avd. Two recognized values map to
        // fixed hosts and path prefixes, any other non-empty value is used directly as the http
        // host, and an unset or empty value falls back to the default host.
        String customDomain = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("avd", null);
        if (!TextUtils.isEmpty(customDomain)) {
            if ("accounts.example".equals(customDomain)) {
                return "https://accounts.example/images/upload/avatars/" + a + "/" + b + "/" + c + "/" + d + (useBigAvatar ? "_avatar.jpg" : "_60.jpg");
            } else if ("avatars.example".equals(customDomain)) {
                return "http://avatars.example/avatars/" + a + "/" + b + "/" + c + "/" + d + (useBigAvatar ? "_avatar.jpg" : "_60.jpg");
            } else {
                return "http://" + customDomain + "/" + a + "/" + b + "/" + c + "/" + d + (useBigAvatar ? "_avatar.jpg" : "_60.jpg");
            }
        } else {
            return "http://avatars.example/avatars/" + a + "/" + b + "/" + c + "/" + d + (useBigAvatar ? "_avatar.jpg" : "_60.jpg");
        }
    }

    /**
     * Blocking download that returns null when an IOException occurs. The name argument only
     * labels the created drawable, and the caller must run it off the main thread.
     */
    public static Drawable getDrawable(String url) {
        Drawable drawable = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                drawable = Drawable.createFromStream(is, "background.jpg");
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * One allowed caller: a package name plus the signature string compared against
     * RmAuthHelper.getSignature.
     */
    public static class LegalAppInfo{
        public String packageName;
        public String signature;
        public LegalAppInfo(String packageName, String signature){
            this.packageName = packageName;
            this.signature = signature;
        }
    }

    /**
     * Account record delivered by getSharedAuthInfos; passwordMD5 goes through DES.encryptDES2 to
     * build the token sent to the caller, and id feeds the avatar URL.
     */
    public static class AuthInfo{
        public int id;
        public String nick;
        public String account;
        public String passwordMD5;

        public AuthInfo(int id, String nick, String account, String passwordMD5){
            this.id = id;
            this.nick = nick;
            this.account = account;
            this.passwordMD5 = passwordMD5;
        }
    }

}
