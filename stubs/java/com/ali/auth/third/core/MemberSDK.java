// Stand-in for the AliAuth member SDK (com.ali.auth.third, not served by any registry): service lookup. The login service has no signed-in user, so its session
// is empty.
package com.ali.auth.third.core;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;

public class MemberSDK {

    private static final LoginService LOGIN_SERVICE = new LoginService() {
        @Override
        public Session getSession() {
            return new Session();
        }
    };

    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) return type.cast(LOGIN_SERVICE);
        return null;
    }
}
