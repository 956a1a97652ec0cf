// Stand-in for the AliAuth member SDK (com.ali.auth.third, not served by any registry): the sign-in service.
package com.ali.auth.third.login;

import com.ali.auth.third.core.model.Session;

public interface LoginService {
    Session getSession();
}
