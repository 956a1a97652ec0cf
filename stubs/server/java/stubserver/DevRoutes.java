// Stand-in for the app's back end: the test endpoints of the developer tools (api.dealapp.example), which
// undo a user's Taobao private-domain binding or PDD binding so the binding flows can be tried again.
package stubserver;

import com.google.gson.JsonObject;

final class DevRoutes {
    private DevRoutes() {
    }

    static void register(Http.Router r, Store s) {
        r.add(q -> clear(s, q, "HasBindTaobao"), "/api/test/cleartaobaosiyu");
        r.add(q -> clear(s, q, "HasBindPdd"), "/api/test/clearpddbind");
    }

    private static Object clear(Store s, Http.Req q, String flag) {
        synchronized (s) {
            JsonObject u = Store.find(s.list("users", "users"), "userid", q.opt("userId", ""));
            if (u == null) return Http.fail("用户不存在");
            JsonObject z = MeRoutes.obj(u, "zhmUserInfo");
            z.addProperty(flag, false);
            if ("HasBindTaobao".equals(flag)) z.addProperty("RelationId", 0);
            return Http.envelope(true, "已解绑", null);
        }
    }
}
