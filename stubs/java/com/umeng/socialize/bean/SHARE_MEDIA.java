// Stand-in for the Umeng share SDK (com.umeng.socialize; share-core is not served by any registry): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, DINGTALK, SMS, EMAIL, MORE
}
