package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UrlTools {
    /**
     * 判断输入的字符串是否是IPv4或IPv6地址（可带http/https前缀、路径和端口号）
     */
    public static boolean checkIfIsIpAddress(String string) {
        // Null or blank input is rejected both before and after trimming, so a whitespace-only
        // string returns false.
        if(TextUtils.isEmpty(string)) return false;
        String ipString = string.trim();
        if(TextUtils.isEmpty(ipString))return false;
        // 先去除http或者https前缀
        if(ipString.startsWith("http://")||ipString.startsWith("https://")){
            ipString = ipString.substring(ipString.indexOf("//")+2);
        }
        // 去除/后面的内容
        if(ipString.contains("/")){
            ipString = ipString.substring(0,ipString.indexOf("/"));
        }
        // 去除:后面的端口号
        if(ipString.contains(":")){
            // A host:port pair keeps only the host when the part after the single colon passes
            // CommonTools.isInteger. A single colon with a non-numeric port returns false, as does
            // a trailing colon, which splits into one part. Three or more parts are left whole for
            // the IPv6 test.
            String[] strings = ipString.split(":");
            if(strings.length==2 &&CommonTools.isInteger(strings[1])){
                ipString = strings[0];
            }else if(strings.length<=2){
                return false;
            }
        }

        Pattern ipv4Pattern;
        Pattern ipv6Pattern;
        try {
            // Each octet allows 0 to 255 with optional leading zeros, so 010 and 255 pass but 256
            // fails, and the whole string must be exactly four octets.
            ipv4Pattern = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$",
                    Pattern.CASE_INSENSITIVE);
            // All eight groups of one to four hex digits are required, so a compressed form such
            // as fe80::1 does not match. matches() anchors the pattern to the whole string.
            ipv6Pattern = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}", Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            return false;
        }
        if (ipv4Pattern.matcher(ipString).matches())
            return true;
        else
            return ipv6Pattern.matcher(ipString).matches();
    }

    /**
     * 分析url的host地址，去掉www.前缀
     * @return host 如果失败return null.
     */
    public static String getHostName(String url) {
        // Returns null for empty input, and also when parsing yields no usable host, because any
        // exception in the block below is swallowed.
        if (TextUtils.isEmpty(url))
            return null;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (url.contains("?") && !url.startsWith("?"))
            url = url.substring(0, url.indexOf("?"));
        try {
            String host = Uri.parse(url).getHost();
            if (host.startsWith("www."))
                host = host.substring(4);
            return host;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 获取rootdomain
     * 例：http://www.example.com/index.html 返回com
     * @return rootdomain 需要注意的是，rootdomain不带.
     */
    public static String getRootDomain(String url){
        String host = getHostName(url);
        if(!TextUtils.isEmpty(host)&&host.contains(".")&&!host.endsWith(".")){
            return host.substring(host.lastIndexOf(".")+1);
        }
        return null;
    }

    /**
     * 获取第二级域名
     * @param url 需要获取的url
     * @return domain 需要注意的是，domain带.
     */
    public static String getDomain(String url){
        // Keeps the last two labels: news.example.com gives root com and temp news.example, which
        // is cut to example, so example.com is returned. A two-label host comes back whole, and a
        // host without a dot gives null.
        String host = getHostName(url);
        if(!TextUtils.isEmpty(host)&&host.contains(".")&&!host.endsWith(".")){
            String root = host.substring(host.lastIndexOf(".")+1);
            String temp = host.substring(0,host.lastIndexOf("."));
            if(temp.contains(".")&&!temp.endsWith(".")){
                temp=temp.substring(temp.lastIndexOf(".")+1);
            }
            return temp+"."+root;
        }
        return null;
    }

    /**
     * 判断是否支持的Uri：http/https、zuihuimai协议，或云控配置中的应用协议
     */
    public static boolean isSupportScheme(Context context, Uri uri) {
        // The cloud-configured scheme list is consulted only when the uri is neither http(s) nor
        // the custom scheme. The context argument is not used.
        return isHttpOrHttpsUri(uri) || isZhmUri(uri)
                || CloudConfigManager.getInstance().isAppSchemes(uri.getScheme());
    }

    /**
     * 判断是否Zhm开头的uri
     */
    public static boolean isZhmUri(Uri uri) {
        // The scheme is compared after toLowerCase, so the check ignores case, as do the sibling
        // checks below.
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && "zuihuimai".equals(uri.getScheme().toLowerCase());
    }

    /**
     * 判断是否Lapin开头的uri
     */
    public static boolean isLapinUri(Uri uri) {
        // Both scheme names count, so every uri accepted by isLapinMUri is also accepted here.
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && ("lapin".equals(uri.getScheme().toLowerCase())
                || "lapinm".equals(uri.getScheme().toLowerCase()));
    }

    /**
     * 判断是否LapinM开头的uri
     */
    public static boolean isLapinMUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && "lapinm".equals(uri.getScheme().toLowerCase());
    }

    /**
     * 判断是否以http或者https开头的uri
     */
    public static boolean isHttpOrHttpsUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && ("http".equals(uri.getScheme().toLowerCase())
                || "https".equals(uri.getScheme().toLowerCase()));
    }

    /**
     * 判断是否ithome开头的uri
     */
    public static boolean isIthomeUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && "ithome".equals(uri.getScheme().toLowerCase());
    }

    /**
     * 判断是否yunrili开头的uri
     */
    public static boolean isYunriliUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme())
                && "yunrili".equals(uri.getScheme().toLowerCase());
    }

    /**
     * 判断是否在域名表中出现的域名
     */
    public static boolean isJalvanexUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Both values come from the uri's string form and can be null when no dotted host is
        // found.
        String host = getHostName(uri.toString());
        String firstDomain = getDomain(uri.toString());
        String scheme = uri.getScheme();
        List<String> hosts = CloudConfigManager.getInstance().getRmdomains();
        // This fallback list is compared with getDomain's two-label result, so a host of
        // news.deals-app.example reduces to deals-app.example and matches.
        String[] defaultHosts = new String[]{"deals-app.example", "tech-news.example", "calendar-app.example",
                "vendor-site.example", "bargain-site.example", "os-forum-one.example", "os-forum-two.example", "os-forum-three.example"};
        // The cloud list is matched against both the two-label domain and the full host, the
        // default list only against the domain; the "zuihuimai" scheme counts whatever the host.
        if (hosts.contains(firstDomain) || hosts.contains(host) || "zuihuimai".equalsIgnoreCase(scheme)
                || Arrays.asList(defaultHosts).contains(firstDomain)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isJalvanexScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String[] defaultHosts = new String[]{"zuihuimai", "lapin", "lapinm", "ithome", "yunrili"};
        // The first test ignores case, but list entries must equal the scheme exactly, so an
        // upper-case LAPIN is not accepted.
        if (scheme.equalsIgnoreCase("zuihuimai")
                || Arrays.asList(defaultHosts).contains(scheme)) {
            return true;
        } else {
            return false;
        }

    }

    public static String getParamStr(Uri uri, String key) {
        // Yields the decoded first value for key, or null when the query lacks that name. A key
        // present without a value gives an empty string.
        Set<String> keys = uri.getQueryParameterNames();
        if (keys.contains(key)) {
            return uri.getQueryParameter(key);
        }
        return null;
    }

    public static int getParamInt(Uri uri, String key) {
        // Gives -1 when the key is absent or its value fails CommonTools.isInteger, so a parameter
        // whose value is -1 cannot be told apart from a missing one.
        String paramStr = getParamStr(uri, key);
        if (CommonTools.isInteger(paramStr)) {
            return Integer.valueOf(uri.getQueryParameter(key));
        }
        return -1;
    }

    public static boolean checkStartsWithHttp(String url) {
        String str = url.trim().toLowerCase();
        if (str != null && str.length() != 0) {
            if (str.startsWith("http://") || str.startsWith("https://")) {
                return true;
            }
        }
        return false;

    }

    /**
     * 规范化url：将host中的中文句号替换为.
     */
    private static String urlPreFix(String str) {
        if (str == null) {
            return null;
        }
        String temp = str.trim();
        if (temp == null) {
            return null;
        }
        String protocol = "";
        String domain = "";
        String path = "";
        if (temp.startsWith("http://") || temp.startsWith("https://")) {
            protocol = temp.substring(0, temp.indexOf(":")) + "://";
            temp = temp.substring(temp.indexOf("//") + 2);
        }
        // 去除/后面的内容
        if (temp.contains("/")) {
            domain = temp.substring(0, temp.indexOf("/"));
            path = "/" + temp.substring(temp.indexOf("/") + 1);
            temp = domain;
        }
        // 替换句号
        temp = temp.replace("。", ".");
        return protocol + temp + path;
    }

    /**
     * @return 当且仅当判断为url才返回true,否则false
     */
    public static boolean checkIfStringIsWebUriFormat(String string) {
        // The checks run in order and the first decisive one wins. First an IP address, then the
        // regex with a legal top-level domain (which can also reject), then the same after host
        // normalization, then the host's top-level domain alone, then the list of non-Latin
        // endings.
        if (TextUtils.isEmpty(string)) return false;
        String urlStr = string.trim();
        if (TextUtils.isEmpty(urlStr)) return false;
        // Lower-casing is needed because checkIfStringIsurl's patterns accept only lowercase
        // letters.
        urlStr = urlStr.toLowerCase();

        // 如果字符串是个IP
        if (checkIfIsIpAddress(urlStr)) return true;

        // 如果满足url格式
        if (checkIfStringIsurl(urlStr)) {
            // A string that looks like a url but ends in a file extension is refused here without
            // trying the later steps. For example, readme.txt matches the pattern, txt is in the
            // ignored list, and the result is false.
            if (!checkIfIsLegalDomain(getHostName(urlStr))) {
                return false;
            } else
                return true;
        }

        // 处理不规范的url，如替换句号
        String temp = urlPreFix(urlStr);
        // The recursion ends at once because the normalized string already passes
        // checkIfStringIsurl and is decided at the regex step.
        if (checkIfStringIsurl(temp)) {
            if (checkIfStringIsWebUriFormat(temp)) {
                return true;
            }
        }

        // 如果host是合法域名
        if (checkIfIsLegalDomain(getHostName(urlStr))) {
            return true;
        }

        // 以中国，香港等结尾也算url
        List<String> domains = new ArrayList<String>() {
            {
                add("中國");
                add("中国");
                add("网络");
                add("公司");
                add("香港");
                add("台湾");
                add("台灣");
                add("手机");
            }
        };
        if (urlStr.contains(".") && !urlStr.endsWith(".") && !urlStr.startsWith(".")) {
            if (urlStr.contains("://")) {
                urlStr = urlStr.substring(urlStr.indexOf("://") + 3);
            }
            if (urlStr.contains("/")) {
                urlStr = urlStr.substring(0, urlStr.indexOf("/"));
            }
            if (urlStr.contains(".")) {
                String root = urlStr.substring(urlStr.lastIndexOf(".") + 1);
                if (domains.contains(root)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 顶级域名不能是单个字符、纯数字或常见文件扩展名
     */
    private static boolean checkIfIsLegalDomain(String domain) {
        if (domain == null) return false;
        if (!domain.contains(".")) return false;
        while (domain.contains("."))
            domain = domain.substring(domain.indexOf(".") + 1);
        if (domain == null) return false;
        if (domain.length() == 1) return false;
        // The pattern allows an optional sign and zero digits, so empty or purely numeric endings
        // such as 123 are rejected.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (pattern.matcher(domain).matches()) return false;

        List<String> ignoredRoots = new ArrayList<String>() {
            {
                add("exe");
                add("rar");
                add("html");
                add("zip");
                add("iso");
                add("pdf");
                add("avi");
                add("xls");
                add("xlsx");
                add("doc");
                add("docx");
                add("txt");
                add("ppt");
                add("pptx");
                add("mkv");
                add("mp4");
                add("jpg");
                add("gif");
                add("rmvb");
                add("png");
            }
        };

        // The comparison ignores case, so a host ending in .PDF is refused like .pdf.
        return !ignoredRoots.contains(domain.toLowerCase());
    }

    /**
     * @return 当且仅当判断为url才返回true
     */
    private static boolean checkIfStringIsurl(String string) {
        if (string == null) return false;
        String urlStr = string.trim();
        if (urlStr == null) return false;

        if (Pattern.compile("^(https?|ftp)://").matcher(urlStr).matches()) {
            if (Pattern.compile(
                    "^((https?|ftp)://|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+(:[0-9]+)?([/?].*)?$").matcher(urlStr).matches())
                return true;
        } else if (Pattern.compile(
                "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])([/?].*)?$").matcher(urlStr).matches()) {
            return true;
        } else if (Pattern.compile(
                "^(((https?|ftp)://)?|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+(:[0-9]+)?([/?].*)?$").matcher(urlStr).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 兼容lapin跳转地址，截取zuihuimai协议中的productid
     */
    public static int getLapinProductIdFromUrl(String desc) {
        // Returns -1 unless the raw string starts with the custom scheme name (ignoring case) and
        // carries a productid that Integer.parseInt accepts. A productid of 42 gives 42; abc, or
        // an unparseable uri, gives -1 through the swallowed exception.
        int lapinID = -1;
        try {
            int productId = -1;
            Uri uri = Uri.parse(desc);
            Set<String> paramsName = uri.getQueryParameterNames();
            if (desc.toLowerCase().startsWith("zuihuimai")
                    && paramsName != null && paramsName.contains("productid")) {
                desc = uri.getQueryParameter("productid");
                productId = Integer.parseInt(desc);
                lapinID = productId;
            }
        } catch (Exception ex) {
        }
        return lapinID;
    }

    /**
     * 兼容lapin跳转地址，截取产品页面地址中的proid
     */
    public static int getLapinProIdFromUrl(String desc) {
        int proId = -1;
        try {
            Uri uri = Uri.parse(desc);
            Set<String> paramsName = uri.getQueryParameterNames();
            if (isHttpOrHttpsUri(uri)
                    && "bargain-site.example".equals(getDomain(desc))
                    && paramsName != null
                    && paramsName.contains("proid")) {
                desc = uri.getQueryParameter("proid");
                proId = Integer.parseInt(desc);
            }
        } catch (Exception ex) {
        }
        return proId;
    }

    /**
     * 兼容Ithome跳转地址，截取资讯ID
     */
    public static int getIthomeNewsIdFromUrl(String desc) {
        int ithomeNewsId = -1;

        // Only links on the two listed hosts under /html that end exactly in .htm qualify. The id
        // is the text between the last slash and the last dot, so .../html/a/12345.htm gives
        // 12345. A .html ending or a non-integer name gives -1.
        if (desc.contains("www.tech-news.example/html") || desc.contains("wap.tech-news.example/html")) {
            if (desc.endsWith(".htm")) {
                String temp = desc.substring(desc.lastIndexOf("/") + 1, desc.lastIndexOf("."));
                try {
                    if (!TextUtils.isEmpty(temp) && CommonTools.isInteger(temp)) {
                        ithomeNewsId = Integer.parseInt(temp);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return ithomeNewsId;
    }

    public static boolean isTaobaoOrJdOrPddOrVipTopLink(String link) {
        // Short-circuits in order, so the first matching shop check decides; isSuningLink is not
        // part of this group.
        return isTaobaoLink(link) || isJdLink(link) || isPddLink(link) || isVipTopLink(link);
    }

    public static boolean isPddLink(String link) {
        if (TextUtils.isEmpty(link)) return false;
        boolean result = false;
        String domain = getDomain(link);
        LogUtil.e("TAG", "Domain: " + domain);
        // The scheme prefix is checked with case and counts only when getDomain finds no domain;
        // once a domain exists the prefix is ignored.
        boolean startWithPddProtocol = link.startsWith("pinduoduo:");
        if (!TextUtils.isEmpty(domain)) {
            // The two-label domain is compared after lower-casing. Failing that, a link through
            // go.vendor-site.example qualifies when its text contains this shop's o= marker
            // anywhere.
            result = TextUtils.equals("yangkeduo.com", domain.toLowerCase())
                    || TextUtils.equals("pinduoduo.com", domain.toLowerCase());
            LogUtil.e("TAG", "HostName: " + getHostName(link));
            if (!result) {
                if ("go.vendor-site.example".equals(getHostName(link))) {
                    result = link.contains("o=pdd");
                }
            }
        }
        // 有域名时以域名判断为准，否则看协议前缀
        return TextUtils.isEmpty(domain) ? startWithPddProtocol : result;
    }

    public static boolean isVipTopLink(String link) {
        if (TextUtils.isEmpty(link)) return false;
        boolean result = false;
        String domain = getDomain(link);
        LogUtil.e("TAG", "Domain: " + domain);
        boolean startWithVivTopProtocol = link.startsWith("vipshop:");
        if (!TextUtils.isEmpty(domain)) {
            // Same rules as isPddLink: a domain match first, then the redirect host with its o=
            // marker, and the scheme prefix only when no domain can be derived.
            result = TextUtils.equals("vip.com", domain.toLowerCase());
            LogUtil.e("TAG", "HostName: " + getHostName(link));
            if (!result) {
                if ("go.vendor-site.example".equals(getHostName(link))) {
                    result = link.contains("o=viptop");
                }
            }
        }
        // 有域名时以域名判断为准，否则看协议前缀
        return TextUtils.isEmpty(domain) ? startWithVivTopProtocol : result;
    }

    public static boolean isSuningLink(String link) {
        if (TextUtils.isEmpty(link)) return false;
        boolean result = false;
        String domain = getDomain(link);
        LogUtil.e("TAG", "Domain: " + domain);
        boolean startWithSuningProtocol = link.startsWith("suning:");
        if (!TextUtils.isEmpty(domain)) {
            // Same three-step rule as isPddLink, with its own domain, marker and scheme prefix.
            result = TextUtils.equals("suning.com", domain.toLowerCase());
            LogUtil.e("TAG", "HostName: " + getHostName(link));
            if (!result) {
                if ("go.vendor-site.example".equals(getHostName(link))) {
                    result = link.contains("o=suning");
                }
            }
        }
        // 有域名时以域名判断为准，否则看协议前缀
        return TextUtils.isEmpty(domain) ? startWithSuningProtocol : result;
    }

    /**
     * http://wwww.taobao.com; 淘宝;
     * http://www.koubei.com; 口碑网;
     * http://www.tmall.com; 天猫;
     */
    public static boolean isTaobaoLink(String link) {
        // Unlike the three checks above there is no scheme-prefix fallback, so a link without a
        // derivable domain returns false.
        if (TextUtils.isEmpty(link)) return false;
        boolean result = false;
        String domain = getDomain(link);
        LogUtil.e("TAG", "Domain: " + domain);
        if (!TextUtils.isEmpty(domain)) {
            // Any of these five two-label domains counts. Subdomains pass too, because getDomain
            // has already cut the host to its last two labels.
            result = TextUtils.equals("koubei.com", domain.toLowerCase())
                    || TextUtils.equals("taobao.com", domain.toLowerCase())
                    || TextUtils.equals("ele.me", domain.toLowerCase())
                    || TextUtils.equals("tmall.com", domain.toLowerCase())
                    || TextUtils.equals("tmall.hk", domain.toLowerCase());
            LogUtil.e("TAG", "HostName: " + getHostName(link));
            if (!result) {
                if ("go.vendor-site.example".equals(getHostName(link))) {
                    result = link.contains("o=taobao");
                }
            }
        }
        return result;
    }

    /**
     * http://www.jd.com 京东
     */
    public static boolean isJdLink(String link) {
        if (TextUtils.isEmpty(link)) return false;
        boolean result = false;
        String domain = getDomain(link);
        LogUtil.e("TAG", "Domain: " + domain);
        if (!TextUtils.isEmpty(domain)) {
            result = TextUtils.equals("jd.com", domain.toLowerCase());
            LogUtil.e("TAG", "HostName: " + getHostName(link));
            if (!result) {
                if ("go.vendor-site.example".equals(getHostName(link))) {
                    // The marker is a plain substring test on the whole link text, so it counts
                    // wherever it appears.
                    result = link.contains("o=jd");
                }
            }
        }
        return result;
    }

    public static boolean canOpenInIthomeApp(Context context, String link) {
        // True only when CommonTools.isAvailable accepts the package name and the link yields a
        // news id; the id itself is discarded.
        if (!CommonTools.isAvailable(context, "com.jalvanex.ithome")) return false;
        int ithomeNewsId = getIthomeNewsIdFromUrl(link);
        if (ithomeNewsId == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 通过网络请求获取图片
     */
    public static Bitmap getBitMBitmap(String urlString) {
        // A blocking call that returns null on a non-200 status, on any exception, or when
        // BitmapFactory cannot decode the data. On Android it must run off the main thread, where
        // network access throws and would also end in null.
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited to 10 seconds; no read timeout is set here.
            connection.setConnectTimeout(10000);
            connection.setRequestMethod(HttpGet.METHOD_NAME);
            connection.connect();
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on every path, closing the stream first and then releasing the
            // connection.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Downloads the card CSS from the cloud-configured address only when the server's
     * Last-modified value differs from the one saved under lapinCardCssTimestamp.
     */
    public static boolean downCardCss(Context context) {
        try {
            // 将数据写入文件中
            String api_CardCss = CloudConfigManager.getInstance().getApi().getCardCSS();
            Api api = new Api(api_CardCss);
            HttpGet httpGet = new HttpGet(api.toString());
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 10000;
            // Both the connect and the socket read timeouts are 10 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String timeStamp = null;
                // A response without this header gives null, which TextUtils.equals treats as
                // different from the empty default, so the file is downloaded when nothing has
                // been saved yet.
                Header header = response.getLastHeader("Last-modified");
                if (header != null) {
                    timeStamp = header.getValue();
                }
                String originalTimestamp = (String) SPUtils.get(context, "lapinCardCssTimestamp", "");
                if (!TextUtils.equals(timeStamp, originalTimestamp)) {
                    // 如果本地保存的时间戳与timeStamp不相等，就去下载新数据覆盖它,否则不下载
                    String dir = context.getFilesDir() + File.separator;
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The body is written to a temporary file first, so a download that fails
                    // part-way leaves the existing LapinCardCss.css untouched.
                    String tempPath = dir + "LapinCardCssTemp.css";
                    String cssPath = dir + "LapinCardCss.css";

                    BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
                    try {
                        FileOutputStream fos = new FileOutputStream(tempPath);
                        try {
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        bis.close();
                    }

                    // Replacement happens only after the temporary file is fully written and
                    // closed: the old file is deleted, then the temporary one is renamed into its
                    // place.
                    CommonTools.deleteFile(cssPath);
                    File cssFile = new File(cssPath);
                    File tempFile = new File(tempPath);
                    if (tempFile.renameTo(cssFile)) {
                        // The timestamp is saved only when the rename succeeds, so a failed swap
                        // makes the next call download again.
                        SPUtils.put(context, "lapinCardCssTimestamp", timeStamp);
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Every path, including a successful update, a non-200 status and a caught exception, ends
        // with false. Callers can see an update only through the file and the stored timestamp.
        return false;
    }
}
