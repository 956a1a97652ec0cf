// Stand-in for the app's back end: accounts. Logins check the MD5 of the password the app sends (the
// user hash is DES("YOUR_KEY") of "account \f md5(password)", as MallDetailActivity builds it), SMS
// codes are made here and kept per phone, and profile edits change what later reads return.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account routes for the stub server: each handler finds the caller by the user hash in the
 * request, reads or changes that user's JsonObject in the shared Store, and answers in the JSON,
 * SOAP or HTML form the calling screen reads. Handlers that read and then write the store do both
 * inside synchronized (s), so two requests cannot interleave a check and its change.
 */
final class UserRoutes {
    private UserRoutes() {
    }

    /**
     * Error texts reused below: wrong user name or password, and please log in first.
     */
    static final String WRONG = "用户名或密码错误";
    static final String NEED_LOGIN = "请先登录";

    /**
     * Adds every account route to the router. The registration order is kept as written.
     */
    static void register(Http.Router r, Store s) {
        // UserManager's account API (user.asmx, JSON over GET): the login is GetUserInfo with the user hash.
        r.add(q -> {
            synchronized (s) {
                // A null user here covers both an undecodable hash and a hash whose password MD5
                // no longer matches.
                JsonObject u = byHash(s, q);
                JsonObject o = new JsonObject();
                o.addProperty("ok", u == null ? 0 : 1);
                // The message tells the two failures apart: the hash decodes to an account that
                // exists, so the password is wrong; otherwise the account does not exist. A
                // logged-in user gets an empty message.
                o.addProperty("msg", u == null ? (accountOfHash(q) != null && find(s, accountOfHash(q)[0]) != null ? WRONG : "账户不存在") : "");
                if (u != null) o.add("userinfo", mask(u));
                return o;
            }
        }, "/api/user.asmx/GetUserInfo");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = byHash(s, q);
                // Answers the raw zhmUserInfo object, not the masked view that GetUserInfo builds.
                return u == null ? Http.fail(NEED_LOGIN) : Http.ok(u.getAsJsonObject("zhmUserInfo"));
            }
        }, "/api/user/zhmuserinfo");
        // Nickname rules in order: not blank, at most 20 characters after trimming, not used by
        // another user (case is ignored), and a rename card left. The stored nickname is the
        // trimmed text.
        r.add(q -> edit(s, q, u -> {
            String nick = q.param("nickname");
            if (nick == null || nick.trim().isEmpty()) return "昵称不能为空";
            if (nick.trim().length() > 20) return "昵称过长";
            for (JsonObject o : s.list("users", "users")) {
                // The o != u test lets users save their own nickname again, even with different
                // case.
                if (o != u && nick.trim().equalsIgnoreCase(Store.str(o, "nickname"))) return "昵称已被使用";
            }
            // each change uses up one rename card (modifycountremain)
            int cards = Store.num(u, "modifycountremain");
            // modifycountremain is stored as a string and read through Store.num. For example "1"
            // becomes "0", and the next rename fails here.
            if (cards <= 0) return "暂无更名卡";
            u.addProperty("modifycountremain", String.valueOf(cards - 1));
            u.addProperty("nickname", nick.trim());
            return null;
        }, "昵称修改成功"), "/api/user.asmx/ModifyNickname");
        r.add(q -> edit(s, q, u -> {
            // datahash: the user hash made with the new password, i.e. DES(account \f md5(new))
            String[] ap = decodeHash(q.param("datahash"));
            // decodeHash only accepts an account, a form feed and 32 hex digits, so ap[1] is the
            // new password's MD5.
            if (ap == null || ap[1].isEmpty()) return "参数错误";
            if (find(s, ap[0]) != u) return "账户不符";
            // Storing _pwdMd5 and dropping _password changes what pwdMd5 returns. From then on
            // only hashes made with the new password pass byHash.
            u.addProperty("_pwdMd5", md5Of(ap[1]));
            u.remove("_password");
            return null;
        }, "密码修改成功"), "/api/user.asmx/ModifyPassword");
        r.add(q -> edit(s, q, u -> {
            String acc = q.param("alipay");
            String name = q.param("alipayname");
            // Only missing parameters are refused; empty strings are stored.
            if (acc == null || name == null) return "请填写支付宝账号和姓名";
            u.addProperty("alipay", acc);
            u.addProperty("alipayname", name);
            // The pair is also copied into zhmUserInfo under its own key names, so both views
            // return it.
            u.getAsJsonObject("zhmUserInfo").addProperty("AlipayAccount", acc);
            u.getAsJsonObject("zhmUserInfo").addProperty("AlipayName", name);
            return null;
        }, "支付宝绑定成功"), "/api/user.asmx/ModifyAlipay");
        r.add(q -> edit(s, q, u -> set(u, "qq", q.param("qq"), "请输入QQ号"), "QQ绑定成功"), "/api/user.asmx/BindQQ");
        r.add(q -> edit(s, q, u -> set(u, "sex", q.param("sex"), "请选择性别"), "性别已保存"), "/api/user.asmx/ModifySex");
        r.add(q -> edit(s, q, u -> set(u, "birthday", q.param("birthday"), "请选择生日"), "生日已保存"), "/api/user.asmx/ModifyBirthday");
        r.add(q -> edit(s, q, u -> {
            // The code is checked before the check that the phone belongs to another user. The
            // number is stored split at the first '-' of its normalized form, for example
            // "86-13800000000" gives nationcode "86" and mobile "13800000000".
            String phone = q.param("mobile", "phone");
            if (phone == null) return "请输入手机号码";
            if (!s.useSmsCode(phone, q.param("code", "smscode"))) return "验证码错误";
            JsonObject other = find(s, phone);
            if (other != null && other != u) return "该手机号已绑定其他账户";
            String n = Store.normPhone(phone);
            u.addProperty("nationcode", n.substring(0, n.indexOf('-')));
            u.addProperty("mobile", n.substring(n.indexOf('-') + 1));
            return null;
        }, "手机绑定成功"), "/api/user.asmx/BindMobile");
        r.add(q -> edit(s, q, u -> {
            String email = q.param("email");
            // Binding an e-mail replaces username, which find then matches for "@" accounts. mask
            // reports ise from this field.
            if (email == null || !s.useEmailCode(email, q.param("code"))) return "验证码错误";
            JsonObject other = find(s, email);
            if (other != null && other != u) return "该邮箱已绑定其他账户";
            u.addProperty("username", email.trim());
            return null;
        }, "邮箱绑定成功"), "/api/user.asmx/BindEmail");
        r.add(q -> edit(s, q, u -> {
            // A JPEG starts with the bytes FF D8; anything shorter than 4 bytes or not starting
            // this way is refused. The image is kept in memory under the userid.
            if (q.body.length < 4 || (q.body[0] & 0xff) != 0xff || (q.body[1] & 0xff) != 0xd8) return "请上传 JPEG 图片";
            s.avatars.put(Store.str(u, "userid"), q.body);
            return null;
        }, "头像已更新"), "/api/user.asmx/UploadAvatar");
        r.add(q -> {
            String email = q.param("email");
            JsonObject o = new JsonObject();
            boolean ok = email != null && email.contains("@");
            // The only check is that the address contains "@".
            if (ok) s.newEmailCode(email);
            o.addProperty("ok", ok ? 1 : 0);
            o.addProperty("msg", ok ? "验证码已发送到邮箱" : "请输入正确的邮箱");
            return o;
        }, "/api/Sms/SendEmailCheck");
        r.add(q -> {
            // avatars (CommonTools.getAvatarAddress): the uploaded one, else a generated picture
            String digits = q.path.replaceAll("_60\\.jpg$", "").replaceAll("\\D", "");
            byte[] img = digits.isEmpty() ? null : s.avatars.get(String.valueOf(Long.parseLong(digits)));
            // With no upload, or a path with no digits, the reply comes from ConfigRoutes.picture.
            return img != null ? Http.Reply.bytes("image/jpeg", img) : ConfigRoutes.picture(q);
        }, "/avatars/*", "/images/upload/avatars/*");

        // SMS login (SmsLoginHelper): time stamp, send a code, then code -> account.
        r.add(q -> {
            // The server's own clock goes back to the app. sendSms later refuses request times
            // more than 10 minutes off this clock.
            JsonObject c = new JsonObject();
            c.addProperty("timestamp", System.currentTimeMillis());
            c.addProperty("vid", "");
            return Http.ok(c);
        }, "/api/sms/timestamp");
        r.add(q -> sendSms(s, q), "/api/sms/sendsmscode");
        r.add(q -> smsLogin(s, q), "/api/user/reglogin");
        // The list is served straight from the seed data.
        r.add(q -> Http.ok(s.array("home", "countryCodes")), "/api/sms/countrycodes");
        // Plain form of the same (a phone and a type), for the profile pages: bind mobile, cancel account.
        r.add(q -> {
            // This form has no hash and no type, so it sends a code to any number without checking
            // who owns it.
            String phone = q.param("mobile", "phone", "phonenumber");
            if (phone == null) return Http.fail("请输入手机号码");
            s.newSmsCode(phone);
            return Http.envelope(true, "验证码已发送", null);
        }, "/api/user/sendsmscode");

        // Cancel account: datahash = DES("YOUR_KEY") of "account \f code" (SMS code, e-mail code or md5(password)).
        r.add(q -> {
            synchronized (s) {
                JsonObject u = byHash(s, q);
                if (u == null) return Http.fail(NEED_LOGIN);
                // The code part is accepted if it equals the password MD5 (case is ignored), or as
                // an SMS or e-mail code for the account named in the datahash. Because ||
                // short-circuits, a matching MD5 leaves pending codes unused.
                String plain = Crypto.decryptText(q.param("datahash"), Crypto.USER_HASH_KEY);
                if (plain == null || !plain.contains("\f")) return Http.fail("参数错误");
                String who = plain.substring(0, plain.indexOf('\f'));
                String code = plain.substring(plain.indexOf('\f') + 1);
                boolean ok = code.equalsIgnoreCase(pwdMd5(u)) || s.useSmsCode(who, code) || s.useEmailCode(who, code);
                if (!ok) return Http.fail("验证码错误");
                // Removes the account from the store's users array, so later hashes for it no
                // longer find a user.
                s.array("users", "users").remove(u);
                return Http.envelope(true, "注销成功", null);
            }
        }, "/api/user/deleteuser");

        r.add(q -> {
            synchronized (s) {
                JsonObject u = byHash(s, q);
                String code = q.param("invitecode");
                JsonObject inviter = null;
                // Codes are compared trimmed and without case. The loop keeps the last user whose
                // _inviteCode matches.
                for (JsonObject o : s.list("users", "users")) if (code != null && code.trim().equalsIgnoreCase(Store.str(o, "_inviteCode"))) inviter = o;
                // Errors are checked in this order: not logged in, no code, unknown code, own
                // code, already bound. Only the first one that applies is reported.
                String err = u == null ? NEED_LOGIN : code == null ? "请输入邀请码" : inviter == null ? "邀请码不存在"
                        : inviter == u ? "不能填写自己的邀请码" : u.has("_invitedBy") ? "已填写过邀请码" : null;
                if (err != null) return Http.fail(err);
                // The bind goes both ways: the user records the inviter's id, and the inviter's
                // _fans array gets the user's id.
                u.addProperty("_invitedBy", Store.str(inviter, "userid"));
                MeRoutes.arr(inviter, "_fans").add(Store.str(u, "userid"));
                return Http.envelope(true, "绑定成功", null);
            }
        }, "/api/user/bindinvitecode");
        // Taobao authorisation (TaobaoLoginManager): the oauth page sends the code back to the app's
        // redirect page, which binds Taobao to the user whose hash is in "state".
        r.add(q -> {
            String redirect = q.param("redirect_uri");
            if (redirect == null) return Http.Reply.status(400, "redirect_uri missing");
            String state = q.opt("state", "");
            // The code depends on the state and System.nanoTime, so each call gives a new one. It
            // is the first 16 hex digits of an MD5 and is not stored.
            String code = Crypto.md5(state + System.nanoTime()).substring(0, 16);
            // Uses '&' if the redirect already has a query, else '?'. The state goes back
            // unchanged, and the callback below reads it.
            return Http.Reply.status(302, "").header("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + state);
        }, "oauth.m.taobao.com|/authorize");
        r.add(q -> {
            synchronized (s) {
                String state = q.opt("state", "");
                // The state may be "hash_a_extra"; only the part before "_a_" is used. It is
                // written into params as userhash so that byHash finds the user as for any other
                // request.
                q.params.put("userhash", state.contains("_a_") ? state.substring(0, state.indexOf("_a_")) : state);
                JsonObject u = byHash(s, q);
                if (u == null || q.param("code") == null) return Http.html("淘宝授权", "<p>授权失败，请重新登录后再试</p>");
                JsonObject zhm = u.getAsJsonObject("zhmUserInfo");
                zhm.addProperty("HasBindTaobao", true);
                // The relation id is derived from the userid: user 100001 gets 2000100001.
                zhm.addProperty("RelationId", 2000000000L + Store.num(u, "userid"));
                binds(u).addProperty("taobao", "tb" + Store.str(u, "userid"));
                return Http.html("淘宝授权", "<p>授权成功</p>");
            }
        }, "/m/user/bindtaobao");

        // Social accounts: SOAP IsBind, OpenplatInfo / UnBind, and the web bind page.
        r.add(q -> soap(s, q), "/api/applogin.asmx", "/api/user.asmx", "/api/sms.asmx", "/api/task.asmx");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = byHash(s, q);
                if (u == null) return Http.fail(NEED_LOGIN);
                JsonObject o = new JsonObject();
                JsonObject binds = binds(u);
                // Gives one boolean per social type; only the presence of a key in _binds counts,
                // not its value.
                for (String k : new String[]{"qq", "weixin", "weibo", "taobao"}) o.addProperty(k, binds.has(k));
                return o;
            }
        }, "/api/User.asmx/OpenplatInfo");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = byHash(s, q);
                JsonObject o = new JsonObject();
                String type = q.opt("type", "");
                // Succeeds only if a bind of that type existed. Unbinding taobao also clears the
                // flag that the oauth callback and bindPage set.
                boolean ok = u != null && binds(u).remove(type) != null;
                if (ok && "taobao".equals(type)) u.getAsJsonObject("zhmUserInfo").addProperty("HasBindTaobao", false);
                o.addProperty("ok", ok);
                // Messages in order: not logged in, unbound, or nothing bound of that type.
                o.addProperty("msg", u == null ? NEED_LOGIN : ok ? "解绑成功" : "未绑定");
                return o;
            }
        }, "/api/User.asmx/UnBind");
        r.add(q -> bindPage(s, q), "/openplat/app/callback.aspx");
        // The account site's pages (UserInfoActivityNew's forget link): reset the password or register
        // with an SMS code; on success the page reports back through the app's login bridge.
        r.add(q -> accountPage(s, q), "account.example|/");
    }

    /**
     * Serves the password reset and register pages as one multi-step form. The first post sends a
     * code, the second checks code and password, then sets the password. The page parameter "reg"
     * picks register; any other value resets a password.
     */
    private static Object accountPage(Store s, Http.Req q) {
        boolean reg = "reg".equals(q.param("page"));
        String title = reg ? "注册账号" : "找回密码";
        String account = q.param("account", "mobile");
        String code = q.param("code");
        String password = q.param("password");
        String other = reg ? "" : "<p><a href=\"?page=reg\">注册新账号</a></p>";
        synchronized (s) {
            JsonObject u = find(s, account);
            // An account with "@" is an e-mail address and has no phone.
            String phone = account == null || account.contains("@") ? null : account;
            if (account == null || account.trim().isEmpty()) return Http.html(title, accountForm(q, false, null) + other);
            // Registering needs a phone with no account; resetting needs an existing account.
            if (reg ? u != null || phone == null : u == null) return Http.html(title, accountForm(q, false, reg ? "该手机号已注册或号码有误" : "账户不存在") + other);
            // For a reset, the code goes to the stored number (nationcode "86" if none is set)
            // rather than the number as typed, or to the e-mail address if an e-mail was typed.
            // For register, phone stays as typed.
            if (!reg && account.contains("@")) phone = null;
            else if (!reg) phone = Store.str(u, "nationcode", "86") + "-" + Store.str(u, "mobile");
            // Missing code or password means this is the first step: a new code is sent and the
            // form is shown again with code and password fields.
            if (code == null || password == null) {
                if (phone != null) s.newSmsCode(phone);
                else s.newEmailCode(account);
                return Http.html(title, "<p>验证码已发送</p>" + accountForm(q, true, null));
            }
            if (password.length() < 6) return Http.html(title, accountForm(q, true, "密码至少 6 位"));
            // The code goes through the same phone or e-mail choice as the sending step above.
            if (phone != null ? !s.useSmsCode(phone, code) : !s.useEmailCode(account, code)) return Http.html(title, accountForm(q, true, "验证码错误"));
            if (reg) u = register(s, phone);
            // md5Of is used, so a password of exactly 32 hex digits is stored as given rather than
            // hashed. Removing _smsOnly makes mask report isc as "1".
            u.addProperty("_pwdMd5", md5Of(password));
            u.remove("_smsOnly");
            // The app defines RegOK / ForgetPwdOK once the page has loaded (RMWebView's onPageFinished): the
            // page waits for them.
            String fn = reg ? "RegOK" : "ForgetPwdOK";
            // Account and password are JSON-encoded, so quotes in them stay inside the JavaScript
            // string literals.
            String call = fn + "(" + Http.GSON.toJson(account) + "," + Http.GSON.toJson(password) + ")";
            // The script checks every 100 ms until the app has defined the callback, then calls it
            // once.
            return Http.html(reg ? "注册成功" : "密码已重置", "<script>(function done(){if(window." + fn + ")" + call + ";else setTimeout(done,100);})();</script>");
        }
    }

    /**
     * Builds the form, escaping every value it echoes back. The page parameter defaults to
     * "forgetpsw" so the post returns to the same page.
     */
    private static String accountForm(Http.Req q, boolean withCode, String error) {
        String page = q.opt("page", "forgetpsw");
        return (error == null ? "" : "<p class=\"error\">" + Http.esc(error) + "</p>")
                + "<form method=\"post\" action=\"?page=" + Http.esc(page) + "\"><input name=\"account\" placeholder=\"手机号\" value=\""
                + Http.esc(q.opt("account", "")) + "\">" + (withCode ? "<input name=\"code\" placeholder=\"验证码\"><input name=\"password\" type=\"password\">" : "")
                + "<button type=\"submit\">" + (withCode ? "提交" : "获取验证码") + "</button></form>";
    }

    /**
     * Account lookup order: "userid:" prefix, then an address with "@" by username, then a phone
     * compared with each user's nationcode (default "86") and mobile, both normalized. If no phone
     * matches, the text is tried as a username and last as a userid.
     */
    static JsonObject find(Store s, String account) {
        if (account == null) return null;
        String a = account.trim();
        List<JsonObject> users = s.list("users", "users");
        if (a.startsWith("userid:")) return Store.find(users, "userid", a.substring(7));
        if (a.contains("@")) return Store.find(users, "username", a);
        String phone = Store.normPhone(a);
        for (JsonObject u : users) {
            String m = Store.str(u, "mobile");
            // Users with an empty mobile are skipped, so an empty number never matches.
            if (m != null && !m.isEmpty() && Store.normPhone(Store.str(u, "nationcode", "86") + "-" + m).equals(phone)) return u;
        }
        JsonObject u = Store.find(users, "username", a);
        return u != null ? u : Store.find(users, "userid", a);
    }

    /**
     * Users who have only a plaintext _password get its MD5 on each call; a missing one hashes the
     * empty string.
     */
    static String pwdMd5(JsonObject u) {
        String m = Store.str(u, "_pwdMd5");
        return m != null ? m : Crypto.md5(Store.str(u, "_password", ""));
    }

    /** A 32-character hex value is taken as the MD5 already (as the app sends it); anything else is hashed. */
    static String md5Of(String p) {
        // For example "123456" is hashed. A 32-character hex string is only lowercased, so both
        // hashed and raw passwords compare against pwdMd5.
        return p.matches("[0-9A-Fa-f]{32}") ? p.toLowerCase() : Crypto.md5(p);
    }

    /**
     * Returns null for an unknown account, a null password or a wrong password, without telling
     * which.
     */
    static JsonObject check(Store s, String account, String password) {
        JsonObject u = find(s, account);
        return u != null && password != null && md5Of(password).equalsIgnoreCase(pwdMd5(u)) ? u : null;
    }

    static String[] accountOfHash(Http.Req q) {
        // The hash may come as "userhash" or as "hash".
        return decodeHash(q.param("userhash", "hash"));
    }

    /** "account \f md5" of a user hash; the app makes it with either of its two user-hash keys. */
    static String[] decodeHash(String hash) {
        // Both keys are tried in turn. The pattern decides that a key fits: no control characters
        // or U+FFFD in the account, then a form feed and 32 hex digits. Text decrypted with the
        // wrong key is unlikely to pass it.
        for (String key : new String[]{Crypto.USER_HASH_KEY, Crypto.SMS_HASH_KEY}) {
            String plain = Crypto.decryptText(hash, key);
            // The limit of 2 keeps any further form feed inside the second part. The pattern above
            // allows only one anyway.
            if (plain != null && plain.matches("[^\\x00-\\x1f\\uFFFD]+\f[0-9A-Fa-f]{32}")) return plain.split("\f", 2);
        }
        return null;
    }

    /** The user of the request's user hash (checked against the current password), or null. */
    static JsonObject byHash(Store s, Http.Req q) {
        String[] ap = accountOfHash(q);
        return ap == null ? null : check(s, ap[0], ap[1]);
    }

    /** The user as UserManager reads it (UserInfoEntity.UserInfoMask). */
    static JsonObject mask(JsonObject u) {
        // Text fields default to "" and number fields go through Store.num, so a user made by
        // register and one from the seed give the same set of keys.
        JsonObject o = new JsonObject();
        for (String k : new String[]{"device", "username", "nickname", "rankdays", "medal", "modifycountremain", "userreg", "t",
                "mobile", "sex", "birthday", "alipay", "alipayname", "qq", "nationcode"}) o.addProperty(k, Store.str(u, k, ""));
        for (String k : new String[]{"userid", "usergroup", "coin", "lpcld", "rank", "exp", "remainexp", "tougaolevel", "rewardlevel"}) o.addProperty(k, Store.num(u, k));
        // conldays and qcld both carry the same streak value.
        o.addProperty("conldays", MeRoutes.streak(u));
        o.addProperty("qcld", MeRoutes.streak(u));
        o.addProperty("m", Store.bool(u, "m"));
        o.addProperty("nocity", Store.bool(u, "nocity"));
        o.addProperty("isverify", Store.bool(u, "isverify") ? "1" : "0");
        o.addProperty("ism", Store.str(u, "mobile", "").isEmpty() ? "0" : "1");
        o.addProperty("ise", Store.str(u, "username", "").contains("@") ? "1" : "0");
        o.addProperty("isn", "1");
        // isc is "1" when the user has a usable password: a plaintext one not marked SMS-only, or
        // a stored MD5. SMS-registered users stay "0" until they set one.
        o.addProperty("isc", u.has("_password") && !Store.bool(u, "_smsOnly") || u.has("_pwdMd5") ? "1" : "0");
        return o;
    }

    /**
     * An edit returns null when it succeeds or the error text to show; it may throw.
     */
    interface Edit {
        String apply(JsonObject user) throws Exception;
    }

    /** Runs an edit for the user of the request (the edit returns an error text or null); answers {"ok":1|0,"msg":..}. */
    static JsonObject edit(Store s, Http.Req q, Edit e, String okText) throws Exception {
        // The lookup and the edit run under the store's lock, so checks such as nickname
        // uniqueness see no concurrent change.
        synchronized (s) {
            JsonObject u = byHash(s, q);
            String err = u == null ? NEED_LOGIN : e.apply(u);
            JsonObject o = new JsonObject();
            o.addProperty("ok", err == null ? 1 : 0);
            o.addProperty("msg", err == null ? okText : err);
            return o;
        }
    }

    /**
     * Stores the trimmed value, or returns the missing text for a null or blank value.
     */
    static String set(JsonObject u, String key, String value, String missing) {
        if (value == null || value.trim().isEmpty()) return missing;
        u.addProperty(key, value.trim());
        return null;
    }

    private static Object sendSms(Store s, Http.Req q) {
        // the key is cb.loginSmsKey of the config the app holds: the served one, or the bundled asset's
        String plain = null;
        // Tries the served config's cb.loginSmsKey first, then the fixed key. The loop does not
        // stop early, so if both keys give a plaintext in the right form, the second one is used.
        for (String key : new String[]{Store.str(s.object("config", "cloud").getAsJsonObject("cb"), "loginSmsKey", ""), "SMS_KEY_PLACEHOLDER"}) {
            String p = Crypto.decryptText(q.param("hash"), key);
            // The plaintext is "phone|type|time|rest", for example "86-13800000000|3|<millis>|x",
            // with an optional "+" before the phone.
            if (p != null && p.matches("\\+?\\d+-\\d+\\|\\d\\|\\d+\\|.*")) plain = p;
        }
        if (plain == null) return Http.fail("参数错误");
        String[] p = plain.split("\\|");
        String phone = p[0];
        int type;
        long time;
        try {
            type = Integer.parseInt(p[1].trim());
            time = Long.parseLong(p[2].trim());
        } catch (NumberFormatException e) {
            return Http.fail("参数错误");
        }
        // The time sent must be within 10 minutes, ahead or behind, of this server's clock.
        if (Math.abs(System.currentTimeMillis() - time) > 10 * 60_000L) return Http.fail("请求已过期，请重试");
        synchronized (s) {
            JsonObject owner = find(s, phone);
            // Type 3 requires a free number, type 2 a registered one, and type 4 the number of the
            // user in the hash. Any other type sends a code without these checks.
            if (type == 3 && owner != null) return Http.fail("该手机号已绑定其他账户");
            if (type == 2 && owner == null) return Http.fail("该手机号未注册");
            if (type == 4 && (owner == null || owner != byHash(s, q))) return Http.fail("手机号与当前账户不符");
        }
        // The code is made outside the lock, after the ownership checks have released it.
        s.newSmsCode(phone);
        return Http.envelope(true, "验证码已发送", null);
    }

    private static Object smsLogin(Store s, Http.Req q) {
        // The hash is "phone \f code" under the SMS key. The code is checked before the lock is
        // taken.
        String plain = Crypto.decryptText(q.param("userhash", "hash"), Crypto.SMS_HASH_KEY);
        if (plain == null || !plain.contains("\f")) return Http.fail("参数错误");
        String phone = plain.substring(0, plain.indexOf('\f'));
        String code = plain.substring(plain.indexOf('\f') + 1);
        if (!s.useSmsCode(phone, code)) return Http.fail("验证码错误或已过期");
        synchronized (s) {
            JsonObject u = find(s, phone);
            // A first SMS login creates the account.
            if (u == null) u = register(s, phone);
            String n = Store.normPhone(phone);
            // The reply names the account the way find reads it back: "86-13800000000" becomes
            // "13800000000", and another country such as "44-7700900000" becomes "+44-7700900000".
            String account = n.startsWith("86-") ? n.substring(3) : "+" + n;
            // The returned hash is account, form feed and pwdMd5 under the SMS key, which
            // decodeHash accepts, so it serves as the user hash for later requests.
            String hash = Crypto.encryptText(account + "\f" + pwdMd5(u), Crypto.SMS_HASH_KEY);
            return Http.envelope(true, "登录成功", hash);
        }
    }

    /** A new account for a phone that logs in by SMS the first time. */
    static JsonObject register(Store s, String phone) {
        JsonArray users = s.array("users", "users");
        // The floor passed to nextId is at least 100000 and the highest existing userid.
        int max = 100000;
        for (JsonObject o : Store.objects(users)) max = Math.max(max, Store.num(o, "userid"));
        String id = String.valueOf(s.nextId("user", max));
        String n = Store.normPhone(phone);
        JsonObject u = new JsonObject();
        // Sets every field mask reads, so a new account reads like a seeded one.
        for (String k : new String[]{"sex", "birthday", "alipay", "alipayname", "qq", "medal", "device", "t"}) u.addProperty(k, "");
        for (String k : new String[]{"rank", "exp", "remainexp", "lpcld", "usergroup", "tougaolevel", "rewardlevel"}) u.addProperty(k, 0);
        u.addProperty("rankdays", "0");
        u.addProperty("modifycountremain", "1");
        u.addProperty("userid", id);
        u.addProperty("username", "user" + id);
        u.addProperty("nickname", "用户" + id);
        u.addProperty("mobile", n.substring(n.indexOf('-') + 1));
        u.addProperty("nationcode", n.substring(0, n.indexOf('-')));
        // A random password the user does not know; _smsOnly marks it, and mask then reports isc
        // "0".
        u.addProperty("_password", Long.toHexString(Double.doubleToLongBits(Math.random())));
        u.addProperty("_smsOnly", true);
        u.addProperty("userreg", Store.now());
        u.addProperty("coin", "0");
        u.addProperty("avatarUrl", "https://avatars.example/" + id + ".png");
        // The invite code other users enter at bindinvitecode is "ZHM" plus the userid.
        u.addProperty("_inviteCode", "ZHM" + id);
        u.add("_income", Http.GSON.toJsonTree(Map.of("Balance", "0.00", "WaitBalance", "0.00", "AllAmount", "0.00",
                "BackCommission", "0.00", "InviteUserCommission", "0.00", "WaitBalanceBackCommission", "0.00", "WaitBalanceInviteUserCommission", "0.00")));
        JsonObject zhm = new JsonObject();
        zhm.addProperty("Level", 0);
        u.add("zhmUserInfo", zhm);
        users.add(u);
        return u;
    }

    /**
     * Creates an empty _binds object on first use. Callers may add to or remove from the returned
     * object in place.
     */
    static JsonObject binds(JsonObject u) {
        if (!u.has("_binds")) u.add("_binds", new JsonObject());
        return u.getAsJsonObject("_binds");
    }

    /** The openid (taobao: the taobao id) a bind code stands for: DES of it with the app's key for that type. */
    static String openId(String code, String type) {
        if (code == null) return null;
        // Decrypts with the taobao key or the open-id key depending on type, and keeps only the
        // text before the first '|'. If decryption fails, the code itself is used as the id.
        String id = Crypto.decryptText(code, "taobao".equals(type) ? Crypto.TAOBAO_KEY : Crypto.OPENID_KEY);
        if (id != null && id.contains("|")) id = id.substring(0, id.indexOf('|'));
        return id == null ? code : id;
    }

    /**
     * Maps the app's other names onto the stored keys: wx to weixin and sina to weibo. Other
     * values pass through, and null becomes "".
     */
    static String bindType(String t) {
        if (t == null) return "";
        switch (t) {
            case "wx":
            case "weixin":
                return "weixin";
            case "sina":
            case "weibo":
                return "weibo";
            default:
                return t;
        }
    }

    static JsonObject boundUser(Store s, String type, String openid) {
        // Returns the first user whose bind of this type equals the openid. binds(u) adds an empty
        // _binds to each user scanned that had none.
        for (JsonObject u : s.list("users", "users")) {
            JsonObject b = binds(u);
            if (openid != null && b.has(type) && openid.equals(b.get(type).getAsString())) return u;
        }
        return null;
    }

    /** The account and password as AccountBindCheck.de reads them: DES(DES(account) \f DES(md5)). */
    static String appLogin(JsonObject u) {
        // Uses username, not mobile, as the account.
        String account = Store.str(u, "username");
        // Account and password MD5 are each encrypted, joined with a form feed, and the whole is
        // encrypted again, all with BIND_KEY.
        String inner = Crypto.encryptText(account, Crypto.BIND_KEY) + "\f" + Crypto.encryptText(pwdMd5(u), Crypto.BIND_KEY);
        return Crypto.encryptText(inner, Crypto.BIND_KEY);
    }

    private static Object bindPage(Store s, Http.Req q) {
        String type = bindType(q.param("type"));
        // For taobao the id comes from tbuserid, else from code; other types use code.
        String openid = openId("taobao".equals(type) ? q.param("tbuserid", "code") : q.param("code"), type);
        synchronized (s) {
            JsonObject u = boundUser(s, type, openid);
            // An open id that is not bound yet needs a valid account and password. Only then is it
            // bound, and for taobao the flag the app reads is set too.
            if (u == null && q.param("account") != null) {
                u = check(s, q.param("account"), q.param("password"));
                if (u == null) return Http.html("绑定账户", "<p class=\"error\">" + WRONG + "</p>" + bindForm(q));
                binds(u).addProperty(type, openid);
                if ("taobao".equals(type)) u.getAsJsonObject("zhmUserInfo").addProperty("HasBindTaobao", true);
            }
            // The first visit, with no account posted, only shows the form.
            if (u == null) return Http.html("绑定账户", bindForm(q));
            String applogin = appLogin(u);
            // once loaded, the page hands the hash to the app's bridge (AppLogin, which the app defines when the page has finished)
            return Http.html("绑定成功", "<p>已绑定账户 " + Http.esc(Store.str(u, "nickname")) + "</p><input type=\"hidden\" id=\"applogin\" value=\""
                    + applogin + "\"><script>window.applogin='" + applogin + "';"
                    + "window.onload=function send(){if(window.AppLogin)AppLogin(window.applogin);else setTimeout(send,100);};</script>");
        }
    }

    private static String bindForm(Http.Req q) {
        StringBuilder hidden = new StringBuilder();
        // Keeps every request parameter except account and password as hidden fields. The posted
        // form then still carries the type and code that bindPage needs.
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("account") && !e.getKey().equalsIgnoreCase("password")) {
                hidden.append("<input type=\"hidden\" name=\"").append(Http.esc(e.getKey())).append("\" value=\"").append(Http.esc(e.getValue())).append("\">");
            }
        }
        return "<form method=\"post\">" + hidden + "<input name=\"account\" placeholder=\"手机号/邮箱\"><input name=\"password\" type=\"password\"><button type=\"submit\">绑定并登录</button></form>";
    }

    private static Object soap(Store s, Http.Req q) throws Exception {
        // A request with no SOAP method falls through to the fault reply.
        String m = q.soapMethod == null ? "" : q.soapMethod;
        synchronized (s) {
            switch (m) {
                case "IsBind": {
                    String type = bindType(q.param("bindType"));
                    JsonObject u = boundUser(s, type, openId(q.param("code"), type));
                    // A bound user gets the nested login string from appLogin; an unbound one gets
                    // the text "not bound".
                    return Soap.reply(m, u == null ? "未绑定" : appLogin(u));
                }
                case "MP": {
                    // Modify nickname or password: dataHash = DES("YOUR_KEY") of "nickname" or "old \f new".
                    JsonObject u = byHash(s, q);
                    Map<String, Object> res = new LinkedHashMap<>();
                    String plain = Crypto.decryptText(q.param("dataHash"), Crypto.USER_HASH_KEY);
                    String err = u == null ? NEED_LOGIN : plain == null ? "参数错误" : null;
                    // A form feed means "old \f new password", and the old one must match. Without
                    // one, the whole text becomes the nickname; the length, uniqueness and
                    // rename-card checks of ModifyNickname are not applied here.
                    if (err == null && plain.contains("\f")) {
                        String[] p = plain.split("\f", 2);
                        if (!md5Of(p[0]).equalsIgnoreCase(pwdMd5(u))) err = "原密码错误";
                        else u.addProperty("_pwdMd5", md5Of(p[1]));
                    } else if (err == null) {
                        u.addProperty("nickname", plain.trim());
                    }
                    res.put("result", err == null ? 1 : 0);
                    res.put("info", err == null ? "修改成功" : err);
                    return Soap.reply(m, res);
                }
                case "DoNewsTask": {
                    JsonObject u = byHash(s, q);
                    // The task type defaults to 0, and the reply is false when no user is found.
                    boolean ok = u != null && MeRoutes.coinTask(s, u, q.intParam("type", 0));
                    return Soap.reply(m, ok ? "true" : "false");
                }
                case "SendMobileCode":
                case "BindMobile":
                    // These two SOAP methods are handled by CommentRoutes, still under the store's
                    // lock.
                    return CommentRoutes.soap(s, q);
                default:
                    return Soap.fault("no such method: " + m);
            }
        }
    }
}
