// Stand-in for the AliAuth member SDK (com.ali.auth.third, not served by any registry): the signed-in Taobao user (all fields null when nobody is).
package com.ali.auth.third.core.model;

public class Session {
    public String userid;
    public String avatarUrl;
    public String nick;
    public String openId;
}
