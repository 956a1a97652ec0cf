package com.example.ruanmeiauthshare;

/**
 * The resources this library's classes use. The library ships no resources of its own; each
 * value is the app's resource of the same name.
 */
public final class R {
    private R() {
    }

    public static final class attr {
        public static final int colorAccent = com.jalvanex.zuihuimai.R.attr.colorAccent;
    }

    public static final class layout {
        public static final int auth_page = com.jalvanex.zuihuimai.R.layout.auth_page;
        public static final int man_machine_verfication = com.jalvanex.zuihuimai.R.layout.man_machine_verfication;
    }

    public static final class id {
        public static final int rl_main = com.jalvanex.zuihuimai.R.id.rl_main;
        public static final int main = com.jalvanex.zuihuimai.R.id.main;
        public static final int tv_title = com.jalvanex.zuihuimai.R.id.tv_title;
        public static final int iv_app = com.jalvanex.zuihuimai.R.id.iv_app;
        public static final int tv_appName = com.jalvanex.zuihuimai.R.id.tv_appName;
        public static final int btn_switch = com.jalvanex.zuihuimai.R.id.btn_switch;
        public static final int btn_login = com.jalvanex.zuihuimai.R.id.btn_login;
        public static final int btn_exit = com.jalvanex.zuihuimai.R.id.btn_exit;
        public static final int tv_nick = com.jalvanex.zuihuimai.R.id.tv_nick;
        public static final int iv_avatar = com.jalvanex.zuihuimai.R.id.iv_avatar;
        public static final int webview = com.jalvanex.zuihuimai.R.id.webview;
        public static final int pb = com.jalvanex.zuihuimai.R.id.pb;
    }
}
