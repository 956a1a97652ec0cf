// Stand-in for the AliAuth member SDK (com.ali.auth.third, not served by any registry): service lookup. The login service's
// session carries the Taobao account signed in on the Baichuan stand-in (AlibcLogin); it is empty while nobody is.
package com.ali.auth.third.core;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.alibaba.alibclogin.AlibcLogin;

public class MemberSDK {

    private static final LoginService LOGIN_SERVICE = new LoginService() {
        @Override
        public Session getSession() {
            Session session = new Session();
            String[] account = AlibcLogin.account();
            if (account != null) {
                session.userid = account[0];
                session.openId = account[1];
                session.nick = account[2];
            }
            return session;
        }
    };

    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) return type.cast(LOGIN_SERVICE);
        return null;
    }
}
