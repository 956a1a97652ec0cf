package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.List;

/**
 * Builds a request URL from a base address and query parameters.
 * Values are appended as given: callers encode them (Uri.encode) where they need to.
 * {@code new Api(url, true)} marks a request made for the current user: toString() then adds
 * userhash, platform, appver and channel unless the chain already added them.
 * Common parameters: platform=android (platform=lapin_android for the lapin APIs),
 * appver=version name, appver=version name digits (addAppVerInt), channel=install channel,
 * userhash=the session hash of UserManager ("" when logged out).
 */
public class Api {

    private final StringBuilder url;
    private final boolean withUserParams;

    public Api(String url) {
        this(url, false);
    }

    public Api(String url, boolean withUserParams) {
        this.url = new StringBuilder(url == null ? "" : url);
        this.withUserParams = withUserParams;
    }

    public Api addParam(String key, Object value) {
        return append(key + "=" + (value == null ? "" : String.valueOf(value)));
    }

    /**
     * Appends raw query text such as "count=20" or "a=1&b=2"; a leading '&' or '?' is dropped and
     * null or empty text adds nothing.
     */
    public Api addEndStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            while (str.startsWith("&") || str.startsWith("?")) {
                str = str.substring(1);
            }
            if (!str.isEmpty()) {
                append(str);
            }
        }
        return this;
    }

    /**
     * Adds key=productid of the last product in the loaded list, the anchor of the next page.
     * Nothing is added while no product is loaded (first page).
     */
    public Api addLastId(String key, List<Object> loaded) {
        if (loaded != null) {
            for (int i = loaded.size() - 1; i >= 0; i--) {
                Object item = loaded.get(i);
                if (item instanceof LapinItem) {
                    return addParam(key, ((LapinItem) item).getProductid());
                }
            }
        }
        return this;
    }

    public Api addUserhash() {
        return addParam("userhash", UserManager.getInstance().getUserHash(BaseApplication.CONTEXT));
    }

    public Api addPlatform() {
        return addParam("platform", "android");
    }

    public Api addPlatformLapin() {
        return addParam("platform", "lapin_android");
    }

    public Api addAppVer() {
        return addParam("appver", CommonTools.getVersionName(BaseApplication.CONTEXT));
    }

    public Api addAppVerLapin() {
        return addAppVer();
    }

    public Api addAppVerInt() {
        return addParam("appver", CommonTools.getVersionNameInt(BaseApplication.CONTEXT));
    }

    public Api addChannel() {
        return addParam("channel", CommonTools.getInstallChannel(BaseApplication.CONTEXT));
    }

    private Api append(String pair) {
        int q = url.indexOf("?");
        if (q < 0) {
            url.append('?');
        } else if (q != url.length() - 1 && url.charAt(url.length() - 1) != '&') {
            url.append('&');
        }
        url.append(pair);
        return this;
    }

    private boolean hasParam(String key) {
        int q = url.indexOf("?");
        if (q < 0) return false;
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.equalsIgnoreCase(key) || pair.toLowerCase().startsWith(key.toLowerCase() + "=")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        if (withUserParams) {
            Api copy = new Api(url.toString());
            if (!hasParam("userhash")) copy.addUserhash();
            if (!hasParam("platform")) copy.addPlatform();
            if (!hasParam("appver")) copy.addAppVer();
            if (!hasParam("channel")) copy.addChannel();
            return copy.url.toString();
        }
        return url.toString();
    }
}
