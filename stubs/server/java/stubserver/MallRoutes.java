// Stand-in for the app's back end: the in-app mall (mapi.shop.example, endpoints named by the mall config):
// products and their attributes, favourites, coupons, cart, checkout with coupons and coins, orders,
// pay requests, cancel/refund/confirm, after-sale returns, the address book and its regions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class MallRoutes {
    private MallRoutes() {
    }

    static final String P = "/api/mall/";

    static void register(Http.Router r, Store s) {
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject o = new JsonObject();
                o.add("Slides", s.array("mall", "slides").deepCopy());
                o.add("Promotion", s.object("mall", "promotion").deepCopy());
                o.addProperty("ShoppingCartItemCount", u == null ? 0 : cartCount(u));
                return Http.ok(o);
            }
        }, P + "gethomepagecontent");
        r.add(q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.list("mall", "products")) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", Store.num(p, "Id"));
                o.addProperty("Name", Store.str(p, "Name"));
                o.addProperty("ShortDescription", Store.str(p, "ShortDescription"));
                o.addProperty("PictureUrl", picture(p));
                o.add("ProductPrice", prices(p));
                l.add(o);
            }
            return Http.ok(Http.page(l, q.intParam("Page", 1), q.intParam("PageSize", 20)));
        }, P + "homepageproducts");
        r.add(q -> {
            JsonObject p = product(s, q.intParam("id", 0));
            return p == null ? Http.fail("商品不存在或已下架") : Http.ok(detail(p));
        }, P + "productdetail");
        r.add(q -> {
            JsonObject body = q.jsonObject();
            JsonObject p = product(s, Store.num(body, "ProductId"));
            if (p == null) return Http.fail("商品不存在");
            List<Integer> values = chosen(body);
            JsonObject o = new JsonObject();
            o.addProperty("PriceStr", money(unitPrice(p, values)));
            o.addProperty("OldPriceStr", money(Store.dbl(p, "OldPrice")));
            o.addProperty("Stock", stock(p, values));
            o.addProperty("PictureUrl", picture(p));
            return Http.ok(o);
        }, P + "productdetailsattributechange");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                int pid = q.intParam("productId", 0);
                JsonObject o = new JsonObject();
                o.addProperty("IsFavorite", u != null && has(MeRoutes.arr(u, "_mallFavorites"), pid));
                JsonArray ds = new JsonArray();
                for (JsonObject d : s.list("mall", "discounts")) {
                    if (!appliesTo(d, pid)) continue;
                    JsonObject v = Store.pub(d);
                    v.addProperty("CustomerReceivedCount", u == null ? 0 : received(u, Store.num(d, "Id")));
                    ds.add(v);
                }
                o.add("Discounts", ds);
                return Http.ok(o);
            }
        }, P + "getproductextrainfo");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject d = Store.find(s.list("mall", "discounts"), "Id", q.param("id"));
            if (d == null) return Http.fail("优惠券不存在");
            if (received(u, Store.num(d, "Id")) >= Math.max(1, Store.num(d, "LimitationTimesPerCustomer"))) return Http.fail("您已领取过该优惠券");
            JsonObject c = new JsonObject();
            c.addProperty("DiscountId", Store.num(d, "Id"));
            c.addProperty("Status", 1);
            c.addProperty("ReceivedOn", Store.now());
            MeRoutes.arr(u, "_coupons").add(c);
            return Http.envelope(true, "领取成功", "领取成功");
        }), P + "discountreceive");
        r.add(MeRoutes.user(s, (q, u) -> {
            int pid = q.intParam("productId", 0);
            if (product(s, pid) == null) return Http.fail("商品不存在");
            JsonArray fav = MeRoutes.arr(u, "_mallFavorites");
            if (!has(fav, pid)) fav.add(pid);
            return Http.envelope(true, "收藏成功", "收藏成功");
        }), P + "favoriteadd");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonArray fav = MeRoutes.arr(u, "_mallFavorites");
            return DealRoutes.remove(fav, String.valueOf(q.intParam("productId", 0))) ? Http.envelope(true, "已取消收藏", "已取消收藏") : Http.fail("没有收藏该商品");
        }), P + "favoritedel");

        // Cart.
        r.add(MeRoutes.user(s, (q, u) -> Http.ok(cartCount(u))), P + "cartcount");
        r.add(MeRoutes.user(s, (q, u) -> Http.ok(cart(s, u))), P + "shoppingcart");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject body = q.jsonObject();
            JsonArray lines = MeRoutes.arr(u, "_cart");
            if (body.has("IdsToRemove")) for (JsonElement e : body.getAsJsonArray("IdsToRemove")) removeLine(lines, e.getAsInt());
            if (body.has("ShoppingCartItemQuantities")) {
                for (JsonObject x : Store.objects(body.getAsJsonArray("ShoppingCartItemQuantities"))) {
                    JsonObject line = line(u, Store.num(x, "ShoppingCartItemId"));
                    if (line == null) continue;
                    int n = Store.num(x, "Quantity");
                    if (n <= 0) removeLine(lines, Store.num(line, "Id"));
                    else line.addProperty("Quantity", Math.min(n, 99));
                }
            }
            return Http.ok(cart(s, u));
        }), P + "updateshoppingcart");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject body = q.jsonObject();
            JsonObject p = product(s, Store.num(body, "ProductId"));
            if (p == null) return Http.fail("商品不存在");
            List<Integer> values = chosen(body);
            for (JsonObject a : Store.objects(p.getAsJsonArray("Attributes"))) {
                boolean picked = false;
                for (JsonObject v : Store.objects(a.getAsJsonArray("Values"))) if (values.contains(Store.num(v, "Id"))) picked = true;
                if (!picked) return Http.fail("请选择" + Store.str(a, "Name"));
            }
            int qty = Math.max(1, Store.num(body, "Quantity"));
            boolean buyNow = Store.bool(body, "BuyNow");
            JsonObject same = null;
            if (!buyNow) {
                for (JsonObject l : Store.objects(MeRoutes.arr(u, "_cart"))) {
                    if (Store.num(l, "ProductId") == Store.num(p, "Id") && !Store.bool(l, "_buyNow") && ids(l.getAsJsonArray("Values")).equals(new HashSet<>(values))) same = l;
                }
            }
            int have = same == null ? 0 : Store.num(same, "Quantity");
            if (stock(p, values) < have + qty) return Http.fail("库存不足");
            if (same != null) {
                same.addProperty("Quantity", have + qty);
                return Http.ok(Store.num(same, "Id"));
            }
            return Http.ok(addLine(s, u, Store.num(p, "Id"), values, qty, buyNow));
        }), P + "addproducttocartfromdetail");
        r.add(MeRoutes.user(s, (q, u) -> {
            double sum = 0;
            for (int id : intList(q.json)) {
                JsonObject l = line(u, id);
                if (l != null) sum += lineTotal(s, l);
            }
            JsonObject o = new JsonObject();
            o.addProperty("OrderTotal", money(sum));
            return Http.ok(o);
        }), P + "shoppingcartgetpice");

        // Checkout and orders.
        r.add(MeRoutes.user(s, (q, u) -> checkout(s, u, q.jsonObject())), P + "checkout");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            JsonArray ids = new JsonArray();
            for (JsonObject it : Store.objects(order.getAsJsonArray("Items"))) {
                JsonObject p = product(s, Store.num(it, "_productId"));
                if (p == null) continue;
                List<Integer> values = new ArrayList<>(ids(it.getAsJsonArray("_values")));
                ids.add(addLine(s, u, Store.num(p, "Id"), values, Store.num(it, "Quantity"), true));
            }
            if (ids.size() == 0) return Http.fail("订单中的商品都已下架");
            JsonObject post = new JsonObject();
            post.add("ShoppingCartItemIds", ids);
            return checkout(s, u, post);
        }), P + "reorder");
        r.add(MeRoutes.user(s, (q, u) -> place(s, u, q.jsonObject())), P + "orderplace");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            closeIfExpired(s, u, order);
            if (Store.num(order, "OrderStatusId") != 10) return Http.fail("订单状态已变化，无需支付");
            return Http.ok(placeRes(s, u, order));
        }), P + "orderprepay");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject body = q.jsonObject();
            JsonObject order = order(u, Store.num(body, "OrderId"));
            String method = Store.str(body, "PaymentMethodSystemName", "");
            if (order == null) return Http.fail("订单不存在");
            closeIfExpired(s, u, order);
            if (Store.num(order, "OrderStatusId") != 10) return Http.fail("订单状态已变化，无需支付");
            if (Store.find(s.list("mall", "paymentMethods"), "SystemName", method) == null) return Http.fail("请选择支付方式");
            order.addProperty("_pay", method);
            order.addProperty("PaymentMethod", Store.str(Store.find(s.list("mall", "paymentMethods"), "SystemName", method), "FriendlyName"));
            return Http.ok(payRequest(order, method));
        }), P + "orderpay");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            closeIfExpired(s, u, order);
            return Http.ok(orderDetail(s, order));
        }), P + "orderdetails");
        r.add(MeRoutes.user(s, (q, u) -> {
            int status = q.intParam("OrderStatusId", 0);
            List<JsonObject> l = new ArrayList<>();
            List<JsonObject> orders = Store.objects(MeRoutes.arr(u, "_orders"));
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                closeIfExpired(s, u, o);
                if (status == 0 || Store.num(o, "OrderStatusId") == status) l.add(orderDetail(s, o));
            }
            JsonObject res = new JsonObject();
            res.add("Orders", Http.page(l, q.intParam("Page", 1), q.intParam("PageSize", 20)));
            return Http.ok(res);
        }), P + "getorderlist");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            closeIfExpired(s, u, order);
            if (Store.num(order, "OrderStatusId") != 10) return Http.fail("订单已支付或已关闭，不能取消");
            cancel(s, u, order);
            return Http.envelope(true, "订单已取消", orderDetail(s, order));
        }), P + "ordercancel");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            if (Store.num(order, "OrderStatusId") != 20) return Http.fail("只有待发货的订单可以申请退款");
            if (Store.num(order, "CancelRequestStatusId") != 0) return Http.fail("已经申请过退款");
            order.addProperty("CancelRequestStatusId", 1);
            order.addProperty("_cancelComment", q.opt("comment", ""));
            addService(s, u, order, null, 1, q.opt("comment", ""), 0, 0, new JsonArray());
            return Http.envelope(true, "退款申请已提交", orderDetail(s, order));
        }), P + "ordercancelpaid");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            if (Store.num(order, "OrderStatusId") != 30) return Http.fail("订单还未发货");
            order.addProperty("OrderStatusId", 40);
            order.addProperty("ConfirmTime", Store.now());
            int earn = (int) Math.floor(total(order));
            if (earn > 0) MeRoutes.addCoins(u, earn, "确认收货 " + Store.str(order, "CustomOrderNumber"));
            return Http.envelope(true, "已确认收货", "已确认收货");
        }), P + "orderconfirm");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject order = order(u, q.intParam("orderId", 0));
            if (order == null) return Http.fail("订单不存在");
            if (Store.num(order, "OrderStatusId") != 30) return Http.fail("订单还未发货");
            if (Store.bool(order, "_delayed")) return Http.fail("每个订单只能延长一次");
            order.addProperty("_delayed", true);
            return Http.envelope(true, "已延长收货 3 天", "已延长收货 3 天");
        }), P + "orderdelayautoconfirm");
        r.add(q -> Http.ok(s.array("mall", "cancelReasons")), P + "getcancelrequestreasons");

        // After-sale.
        r.add(MeRoutes.user(s, (q, u) -> {
            int type = q.intParam("Type", 0);
            int item = q.intParam("OrderItemId", 0);
            List<JsonObject> l = new ArrayList<>();
            List<JsonObject> all = Store.objects(MeRoutes.arr(u, "_returns"));
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject x = all.get(i);
                if (type != 0 && Store.num(x, "Type") != type) continue;
                if (item != 0 && Store.num(x, "_itemId") != item) continue;
                l.add(service(s, u, x));
            }
            return Http.ok(Http.page(l, q.intParam("Page", 1), q.intParam("PageSize", 20)));
        }), P + "getaftersales");
        r.add(MeRoutes.user(s, (q, u) -> {
            int itemId = q.intParam("orderItemId", 0);
            JsonObject order = orderOfItem(u, itemId);
            if (order == null) return Http.fail("订单商品不存在");
            String why = returnable(order, item(order, itemId));
            if (why != null) return Http.fail(why);
            JsonObject o = new JsonObject();
            o.addProperty("OrderId", Store.num(order, "Id"));
            o.add("Item", orderItem(item(order, itemId)));
            o.add("AvailableReturnActions", s.array("mall", "returnActions").deepCopy());
            o.add("AvailableReturnReasons", s.array("mall", "returnReasons").deepCopy());
            return Http.ok(o);
        }), P + "getreturnrequest");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject body = q.jsonObject();
            JsonObject it = body.has("Item") ? body.getAsJsonObject("Item") : new JsonObject();
            int itemId = Store.num(it, "OrderItemId");
            JsonObject order = orderOfItem(u, itemId);
            if (order == null || Store.num(order, "Id") != Store.num(body, "OrderId")) return Http.fail("订单商品不存在");
            JsonObject item = item(order, itemId);
            String why = returnable(order, item);
            if (why != null) return Http.fail(why);
            int qty = Math.max(1, Store.num(it, "Quantity"));
            if (qty > Store.num(item, "Quantity")) return Http.fail("退货数量超过购买数量");
            JsonObject action = Store.find(s.list("mall", "returnActions"), "Id", Store.str(body, "ReturnRequestActionId"));
            JsonObject reason = Store.find(s.list("mall", "returnReasons"), "Id", Store.str(body, "ReturnRequestReasonId"));
            if (action == null || reason == null) return Http.fail("请选择服务类型和原因");
            item.addProperty("HasReturnRequest", true);
            addService(s, u, order, item, 2, Store.str(body, "Comments", ""), Store.num(action, "Id"), Store.num(reason, "Id"),
                    body.has("PictureIds") ? body.getAsJsonArray("PictureIds") : new JsonArray());
            return Http.envelope(true, "申请已提交", "申请已提交");
        }), P + "placereturnrequest");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject x = Store.find(Store.objects(MeRoutes.arr(u, "_returns")), "Id", q.param("id"));
            if (x == null || Store.num(x, "Type") != 2) return Http.fail("售后单不存在");
            JsonObject order = order(u, Store.num(x, "OrderId"));
            JsonObject o = new JsonObject();
            o.addProperty("Id", Store.num(x, "Id"));
            o.addProperty("CustomNumber", Store.str(x, "CustomNumber"));
            o.add("OrderItem", orderItem(item(order, Store.num(x, "_itemId"))));
            o.addProperty("ReturnAction", Store.str(Store.find(s.list("mall", "returnActions"), "Id", Store.str(x, "_action")), "Name"));
            o.addProperty("ReturnReason", Store.str(Store.find(s.list("mall", "returnReasons"), "Id", Store.str(x, "_reason")), "Name"));
            o.addProperty("Comments", Store.str(x, "_comments", ""));
            o.addProperty("ReturnRequestStatus", Store.str(x, "ReturnRequestStatus"));
            o.addProperty("StaffNotes", "");
            o.addProperty("CreatedOn", Store.str(x, "_created"));
            o.addProperty("UpdateOn", Store.str(x, "_created"));
            JsonArray pics = new JsonArray();
            for (JsonElement e : x.getAsJsonArray("_pictures")) pics.add("https://mapi.shop.example/upload/" + e.getAsInt() + ".jpg");
            o.add("PictureUrls", pics);
            return Http.ok(o);
        }), P + "getreturnrequestdetail");
        r.add(MeRoutes.user(s, (q, u) -> {
            byte[] img = multipartFile(q);
            if (img == null || img.length == 0) return Http.fail("没有收到图片");
            int id = s.nextId("upload", 0);
            s.uploads.put(id, img);
            JsonObject o = new JsonObject();
            o.addProperty("Id", id);
            o.addProperty("PictureUrl", "https://mapi.shop.example/upload/" + id + ".jpg");
            return Http.ok(o);
        }), P + "uploadpicture");
        r.add(q -> {
            String digits = q.last().replaceAll("\\D", "");
            byte[] img = digits.isEmpty() ? null : s.uploads.get(Integer.parseInt(digits));
            return img != null ? Http.Reply.bytes("image/jpeg", img) : ConfigRoutes.picture(q);
        }, "mapi.shop.example|/upload/*");

        // Address book and regions.
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject o = new JsonObject();
            o.addProperty("DefaultAddressId", Store.num(u, "_defaultAddressId"));
            JsonArray a = new JsonArray();
            for (JsonObject x : Store.objects(MeRoutes.arr(u, "_addresses"))) a.add(address(u, x));
            o.add("Addresses", a);
            return Http.ok(o);
        }), P + "customeraddresses");
        r.add(MeRoutes.user(s, (q, u) -> saveAddress(s, u, q.jsonObject(), false)), P + "addressadd");
        r.add(MeRoutes.user(s, (q, u) -> saveAddress(s, u, q.jsonObject(), true)), P + "addressedit");
        r.add(MeRoutes.user(s, (q, u) -> {
            JsonArray a = MeRoutes.arr(u, "_addresses");
            int id = q.intParam("addressId", 0);
            for (int i = 0; i < a.size(); i++) {
                if (Store.num(a.get(i).getAsJsonObject(), "Id") == id) {
                    a.remove(i);
                    if (Store.num(u, "_defaultAddressId") == id) u.addProperty("_defaultAddressId", a.size() > 0 ? Store.num(a.get(0).getAsJsonObject(), "Id") : 0);
                    return Http.envelope(true, "地址已删除", "地址已删除");
                }
            }
            return Http.fail("地址不存在");
        }), P + "addressdelete");
        r.add(q -> Http.ok(regions(s.list("mall", "regions"))), P + "province");
        r.add(q -> Http.ok(regions(children(s.list("mall", "regions"), q.param("proviceCode", "provinceCode")))), P + "city");
        r.add(q -> Http.ok(regions(children(all(s, 1), q.param("cityCode")))), P + "area");
        r.add(q -> Http.ok(regions(children(all(s, 2), q.param("areaCode")))), P + "street");

        r.add(MeRoutes.user(s, (q, u) -> {
            int status = q.intParam("DiscountStatus", 1);
            int[] counts = new int[4];
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : Store.objects(MeRoutes.arr(u, "_coupons"))) {
                int st = Store.num(c, "Status");
                if (st >= 1 && st <= 3) counts[st]++;
                JsonObject d = Store.find(s.list("mall", "discounts"), "Id", Store.str(c, "DiscountId"));
                if (st == status && d != null) l.add(Store.pub(d));
            }
            JsonObject o = new JsonObject();
            o.addProperty("ValidDiscountCount", counts[1]);
            o.addProperty("UsedDiscountCount", counts[2]);
            o.addProperty("InvalidDiscountCount", counts[3]);
            o.add("Discounts", Http.page(l, q.intParam("Page", 1), q.intParam("PageSize", 20)));
            return Http.ok(o);
        }), P + "discountget");
    }

    static JsonObject product(Store s, int id) {
        return Store.find(s.list("mall", "products"), "Id", String.valueOf(id));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "¥%.2f", v);
    }

    static String picture(JsonObject p) {
        JsonArray pics = p.getAsJsonArray("Pictures");
        return pics == null || pics.size() == 0 ? "" : pics.get(0).getAsString();
    }

    static JsonObject prices(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("Price", money(Store.dbl(p, "Price")));
        o.addProperty("OldPrice", money(Store.dbl(p, "OldPrice")));
        return o;
    }

    static List<JsonObject> values(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : Store.objects(p.getAsJsonArray("Attributes"))) l.addAll(Store.objects(a.getAsJsonArray("Values")));
        return l;
    }

    /**
     * Stock of the chosen values (the smallest of them); with chosen null, of the whole product (the
     * smallest per-attribute sum). A product without attribute values has its own "Stock" (default 99).
     */
    static int stock(JsonObject p, List<Integer> chosen) {
        if (values(p).isEmpty()) return Math.max(0, p.has("Stock") ? Store.num(p, "Stock") : 99);
        int st = Integer.MAX_VALUE;
        for (JsonObject a : Store.objects(p.getAsJsonArray("Attributes"))) {
            int sum = 0;
            for (JsonObject v : Store.objects(a.getAsJsonArray("Values"))) {
                if (chosen == null) sum += Store.num(v, "_stock");
                else if (chosen.contains(Store.num(v, "Id"))) st = Math.min(st, Store.num(v, "_stock"));
            }
            if (chosen == null) st = Math.min(st, sum);
        }
        return st == Integer.MAX_VALUE ? 0 : Math.max(0, st);
    }

    static double unitPrice(JsonObject p, List<Integer> chosen) {
        double price = Store.dbl(p, "Price");
        for (JsonObject v : values(p)) if (chosen.contains(Store.num(v, "Id"))) price += Store.dbl(v, "_priceAdjustment");
        return price;
    }

    static String attrInfo(JsonObject p, List<Integer> chosen) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject a : Store.objects(p.getAsJsonArray("Attributes"))) {
            for (JsonObject v : Store.objects(a.getAsJsonArray("Values"))) {
                if (chosen.contains(Store.num(v, "Id"))) sb.append(sb.length() == 0 ? "" : "; ").append(Store.str(a, "Name")).append(": ").append(Store.str(v, "Name"));
            }
        }
        return sb.toString();
    }

    /** Attribute value ids of a post ({ProductAttributes:[{AttributeValue:[{AttributeValueId}]}]}). */
    static List<Integer> chosen(JsonObject body) {
        List<Integer> l = new ArrayList<>();
        if (body.has("ProductAttributes")) {
            for (JsonObject a : Store.objects(body.getAsJsonArray("ProductAttributes"))) {
                if (a.has("AttributeValue")) for (JsonObject v : Store.objects(a.getAsJsonArray("AttributeValue"))) {
                    int id = Store.num(v, "AttributeValueId");
                    if (id > 0) l.add(id);
                }
            }
        }
        return l;
    }

    static JsonObject detail(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", Store.num(p, "Id"));
        o.addProperty("Name", Store.str(p, "Name"));
        o.addProperty("FullDescription", Store.str(p, "FullDescription"));
        o.addProperty("DefaultPictureUrl", picture(p));
        o.add("PictureUrls", p.get("Pictures").deepCopy());
        o.addProperty("ShareUrl", "https://mapi.shop.example/product/" + Store.num(p, "Id"));
        o.add("ProductPrice", prices(p));
        o.addProperty("IsFreeShipping", Store.bool(p, "IsFreeShipping"));
        o.addProperty("ShippingFeeStr", Store.bool(p, "IsFreeShipping") ? "包邮" : "运费 " + money(6) + "，满 49 元包邮");
        o.addProperty("ManageInventoryMethod", 1);
        int stock = stock(p, null);
        o.addProperty("TotalStockQuantity", stock);
        JsonObject add = new JsonObject();
        add.addProperty("DisableBuyButton", stock == 0);
        add.addProperty("AvailableForPreOrder", false);
        add.addProperty("PreOrderAvailabilityStartDateTime", "");
        o.add("AddToCart", add);
        JsonArray attrs = new JsonArray();
        for (JsonObject a : Store.objects(p.getAsJsonArray("Attributes"))) {
            JsonObject x = new JsonObject();
            x.addProperty("Id", Store.num(a, "Id"));
            x.addProperty("Name", Store.str(a, "Name"));
            x.addProperty("AttributeControlType", Store.num(a, "AttributeControlType"));
            JsonArray vs = new JsonArray();
            for (JsonObject v : Store.objects(a.getAsJsonArray("Values"))) {
                JsonObject y = new JsonObject();
                y.addProperty("Id", Store.num(v, "Id"));
                y.addProperty("Name", Store.str(v, "Name"));
                vs.add(y);
            }
            x.add("Values", vs);
            attrs.add(x);
        }
        o.add("ProductAttributes", attrs);
        o.add("ProductSpecifications", p.get("Specifications").deepCopy());
        return o;
    }

    static boolean appliesTo(JsonObject discount, int productId) {
        JsonArray ps = discount.getAsJsonArray("_products");
        return ps == null || ps.size() == 0 || has(ps, productId);
    }

    static int received(JsonObject u, int discountId) {
        int n = 0;
        for (JsonObject c : Store.objects(MeRoutes.arr(u, "_coupons"))) if (Store.num(c, "DiscountId") == discountId) n++;
        return n;
    }

    static boolean has(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static Set<Integer> ids(JsonArray a) {
        Set<Integer> set = new HashSet<>();
        if (a != null) for (JsonElement e : a) set.add(e.getAsInt());
        return set;
    }

    static List<Integer> intList(JsonElement e) {
        List<Integer> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsInt());
        return l;
    }

    static int addLine(Store s, JsonObject u, int productId, List<Integer> values, int qty, boolean buyNow) {
        JsonObject l = new JsonObject();
        int id = s.nextId("cart", 1000);
        l.addProperty("Id", id);
        l.addProperty("ProductId", productId);
        JsonArray vs = new JsonArray();
        for (int v : values) vs.add(v);
        l.add("Values", vs);
        l.addProperty("Quantity", qty);
        if (buyNow) l.addProperty("_buyNow", true);
        MeRoutes.arr(u, "_cart").add(l);
        return id;
    }

    static JsonObject line(JsonObject u, int id) {
        return Store.find(Store.objects(MeRoutes.arr(u, "_cart")), "Id", String.valueOf(id));
    }

    static void removeLine(JsonArray lines, int id) {
        for (int i = 0; i < lines.size(); i++) {
            if (Store.num(lines.get(i).getAsJsonObject(), "Id") == id) {
                lines.remove(i);
                return;
            }
        }
    }

    static int cartCount(JsonObject u) {
        int n = 0;
        for (JsonObject l : Store.objects(MeRoutes.arr(u, "_cart"))) if (!Store.bool(l, "_buyNow")) n += Store.num(l, "Quantity");
        return n;
    }

    static double lineTotal(Store s, JsonObject l) {
        JsonObject p = product(s, Store.num(l, "ProductId"));
        return p == null ? 0 : unitPrice(p, new ArrayList<>(ids(l.getAsJsonArray("Values")))) * Store.num(l, "Quantity");
    }

    static JsonObject cartBean(Store s, JsonObject l) {
        JsonObject p = product(s, Store.num(l, "ProductId"));
        List<Integer> values = new ArrayList<>(ids(l.getAsJsonArray("Values")));
        JsonObject o = new JsonObject();
        o.addProperty("Id", Store.num(l, "Id"));
        o.addProperty("ProductId", Store.num(l, "ProductId"));
        o.addProperty("ProductName", p == null ? "已下架商品" : Store.str(p, "Name"));
        o.addProperty("PictureUrl", p == null ? "" : picture(p));
        o.addProperty("AttributeInfo", p == null ? "" : attrInfo(p, values));
        o.addProperty("UnitPriceStr", p == null ? "" : money(unitPrice(p, values)));
        o.addProperty("Quantity", Store.num(l, "Quantity"));
        o.addProperty("MinProductQuantity", 1);
        int stock = p == null ? 0 : stock(p, values);
        o.addProperty("MaxProductQuantity", Math.max(1, Math.min(99, stock)));
        o.addProperty("NotReturnable", p != null && Store.bool(p, "NotReturnable"));
        JsonArray warn = new JsonArray();
        if (p == null) warn.add("商品已下架");
        else if (stock < Store.num(l, "Quantity")) warn.add(stock == 0 ? "库存不足" : "库存仅剩 " + stock + " 件");
        o.add("Warnings", warn);
        return o;
    }

    static JsonObject cart(Store s, JsonObject u) {
        JsonArray items = new JsonArray();
        for (JsonObject l : Store.objects(MeRoutes.arr(u, "_cart"))) if (!Store.bool(l, "_buyNow")) items.add(cartBean(s, l));
        JsonObject o = new JsonObject();
        o.add("Items", items);
        return o;
    }

    /** The totals of lines with a coupon and coins, or an error text in "_error". */
    static JsonObject totals(Store s, JsonObject u, List<JsonObject> lines, int discountId, int coins) {
        JsonObject t = new JsonObject();
        double sub = 0;
        boolean freeShip = true;
        Set<Integer> productIds = new HashSet<>();
        for (JsonObject l : lines) {
            sub += lineTotal(s, l);
            JsonObject p = product(s, Store.num(l, "ProductId"));
            if (p != null && !Store.bool(p, "IsFreeShipping")) freeShip = false;
            productIds.add(Store.num(l, "ProductId"));
        }
        JsonObject ship = s.object("mall", "shipping");
        double shipping = freeShip || sub >= Store.dbl(ship, "freeFrom") ? 0 : Store.dbl(ship, "fee");
        double discount = 0;
        if (discountId > 0) {
            JsonObject d = usableDiscount(s, u, discountId, sub, productIds);
            if (d == null) t.addProperty("_error", "优惠券不可用");
            else discount = Math.min(sub, Store.dbl(d, "DiscountAmount"));
        }
        double rate = Store.dbl(s.file("mall"), "coinRate");
        int maxCoins = maxCoins(u, sub - discount, rate);
        if (coins > maxCoins) t.addProperty("_error", "金币不足或超过可用上限");
        coins = Math.max(0, Math.min(coins, maxCoins));
        double coinAmount = coins * rate;
        double total = Math.max(0, sub - discount - coinAmount) + shipping;
        t.addProperty("_sub", sub);
        t.addProperty("_discount", discount);
        t.addProperty("_coins", coins);
        t.addProperty("_coinAmount", coinAmount);
        t.addProperty("_shipping", shipping);
        t.addProperty("_total", total);
        t.addProperty("_maxCoins", maxCoins);
        return t;
    }

    /** Coins usable on an amount: whole hundreds, at most what the user has and what the amount is worth. */
    static int maxCoins(JsonObject u, double amount, double rate) {
        int worth = rate <= 0 ? 0 : (int) Math.floor(amount / rate + 1e-6);
        return Math.max(0, Math.min(Store.num(u, "coin"), worth) / 100 * 100);
    }

    static JsonObject usableDiscount(Store s, JsonObject u, int discountId, double sub, Set<Integer> productIds) {
        boolean owned = false;
        for (JsonObject c : Store.objects(MeRoutes.arr(u, "_coupons"))) if (Store.num(c, "DiscountId") == discountId && Store.num(c, "Status") == 1) owned = true;
        JsonObject d = Store.find(s.list("mall", "discounts"), "Id", String.valueOf(discountId));
        if (!owned || d == null || sub < Store.dbl(d, "_require")) return null;
        for (int pid : productIds) if (!appliesTo(d, pid)) return null;
        return d;
    }

    static List<JsonObject> lines(JsonObject u, JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        if (ids != null) for (JsonElement e : ids) {
            JsonObject x = line(u, e.getAsInt());
            if (x != null) l.add(x);
        }
        return l;
    }

    static JsonObject addressOf(JsonObject u, int id) {
        List<JsonObject> a = Store.objects(MeRoutes.arr(u, "_addresses"));
        JsonObject x = Store.find(a, "Id", String.valueOf(id > 0 ? id : Store.num(u, "_defaultAddressId")));
        return x != null ? x : a.isEmpty() ? null : a.get(0);
    }

    static Object checkout(Store s, JsonObject u, JsonObject post) {
        List<JsonObject> lines = lines(u, post.getAsJsonArray("ShoppingCartItemIds"));
        if (lines.isEmpty()) return Http.fail("请选择要结算的商品");
        JsonObject t = totals(s, u, lines, Store.num(post, "DiscountId"), Store.num(post, "RewardPointsToUse"));
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        Set<Integer> productIds = new HashSet<>();
        for (JsonObject l : lines) {
            items.add(cartBean(s, l));
            productIds.add(Store.num(l, "ProductId"));
        }
        o.add("ShoppingCartItems", items);
        JsonObject addr = addressOf(u, Store.num(post, "AddressId"));
        if (addr != null) o.add("ShippingAddress", address(u, addr));
        o.addProperty("AddressError", addr == null ? "请添加收货地址" : "");
        double rate = Store.dbl(s.file("mall"), "coinRate");
        JsonObject rp = new JsonObject();
        int max = Store.num(t, "_maxCoins");
        rp.addProperty("CanUseRewardPoint", max >= 100);
        rp.addProperty("ExchangeRate", rate);
        rp.addProperty("CustomerCount", Store.num(u, "coin"));
        rp.addProperty("MinimumRewardPointsToUse", 100);
        rp.addProperty("MaximumRewardPointsToUse", max);
        rp.addProperty("DisplayHowMuchWillBeEarned", true);
        JsonArray units = new JsonArray();
        JsonObject unit = new JsonObject();
        unit.addProperty("Start", 100);
        unit.addProperty("End", Math.max(100, max));
        unit.addProperty("Unit", 100);
        units.add(unit);
        rp.add("RewardPointsToUseUnit", units);
        JsonArray rules = new JsonArray();
        JsonObject rule = new JsonObject();
        rule.addProperty("Title", "金币抵扣规则");
        JsonArray ri = new JsonArray();
        ri.add("100 金币抵 1 元，按整百使用");
        ri.add("确认收货后按实付金额返还金币");
        rule.add("Items", ri);
        rules.add(rule);
        rp.add("Rules", rules);
        o.add("RewardPoint", rp);
        JsonObject ot = new JsonObject();
        ot.addProperty("RequiresShipping", true);
        ot.addProperty("SubTotal", money(Store.dbl(t, "_sub")));
        ot.addProperty("OrderTotalDiscount", money(Store.dbl(t, "_discount")));
        ot.addProperty("RedeemedRewardPoints", Store.num(t, "_coins"));
        ot.addProperty("RedeemedRewardPointsAmount", money(Store.dbl(t, "_coinAmount")));
        ot.addProperty("Shipping", money(Store.dbl(t, "_shipping")));
        ot.addProperty("OrderTotal", money(Store.dbl(t, "_total")));
        ot.addProperty("WillEarnRewardPoints", (int) Math.floor(Store.dbl(t, "_total")));
        o.add("OrderTotals", ot);
        JsonArray ds = new JsonArray();
        for (JsonObject c : Store.objects(MeRoutes.arr(u, "_coupons"))) {
            if (Store.num(c, "Status") != 1) continue;
            JsonObject d = Store.find(s.list("mall", "discounts"), "Id", Store.str(c, "DiscountId"));
            if (d == null) continue;
            JsonObject x = new JsonObject();
            x.addProperty("IsValid", usableDiscount(s, u, Store.num(d, "Id"), Store.dbl(t, "_sub"), productIds) != null);
            JsonObject bean = Store.pub(d);
            bean.addProperty("checked", Store.num(d, "Id") == Store.num(post, "DiscountId"));
            x.add("Discount", bean);
            ds.add(x);
        }
        o.add("Discounts", ds);
        return Http.ok(o);
    }

    static Object place(Store s, JsonObject u, JsonObject post) {
        List<JsonObject> lines = lines(u, post.getAsJsonArray("ShoppingCartItemIds"));
        if (lines.isEmpty()) return Http.fail("请选择要结算的商品");
        JsonObject addr = addressOf(u, Store.num(post, "AddressId"));
        if (addr == null) return Http.fail("请添加收货地址");
        for (JsonObject l : lines) {
            JsonObject p = product(s, Store.num(l, "ProductId"));
            if (p == null) return Http.fail("有商品已下架，请返回购物车修改");
            if (stock(p, new ArrayList<>(ids(l.getAsJsonArray("Values")))) < Store.num(l, "Quantity")) return Http.fail(Store.str(p, "Name") + " 库存不足");
        }
        int discountId = Store.num(post, "DiscountId");
        JsonObject t = totals(s, u, lines, discountId, Store.num(post, "RewardPointsToUse"));
        if (t.has("_error")) return Http.fail(Store.str(t, "_error"));
        List<JsonObject> existing = Store.objects(MeRoutes.arr(u, "_orders"));
        int max = 9000;
        for (JsonObject o : existing) max = Math.max(max, Store.num(o, "Id"));
        int id = s.nextId("order", max);
        JsonObject order = new JsonObject();
        order.addProperty("Id", id);
        order.addProperty("CustomOrderNumber", "ZHM" + java.time.LocalDate.now(Store.ZONE).toString().replace("-", "") + String.format("%04d", id % 10000));
        order.addProperty("CreatedOn", Store.now());
        order.addProperty("_createdMillis", System.currentTimeMillis());
        order.addProperty("CancelRequestStatusId", 0);
        order.add("_address", addr.deepCopy());
        order.addProperty("CustomerNote", Store.str(post, "OrderNote", ""));
        for (String k : new String[]{"_sub", "_discount", "_coins", "_coinAmount", "_shipping"}) order.add(k, t.get(k));
        order.addProperty("_discountId", discountId);
        order.addProperty("_refunded", 0);
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonObject l : lines) {
            JsonObject p = product(s, Store.num(l, "ProductId"));
            List<Integer> values = new ArrayList<>(ids(l.getAsJsonArray("Values")));
            JsonObject it = new JsonObject();
            it.addProperty("Id", id * 10 + (++n));
            it.addProperty("_productId", Store.num(p, "Id"));
            it.add("_values", l.get("Values").deepCopy());
            it.addProperty("ProductName", Store.str(p, "Name"));
            it.addProperty("PictureUrl", picture(p));
            it.addProperty("AttributeInfo", attrInfo(p, values));
            it.addProperty("_unit", unitPrice(p, values));
            it.addProperty("Quantity", Store.num(l, "Quantity"));
            it.addProperty("IsDownload", false);
            it.addProperty("NotReturnable", Store.bool(p, "NotReturnable"));
            items.add(it);
            takeStock(p, values, Store.num(l, "Quantity"));
            removeLine(MeRoutes.arr(u, "_cart"), Store.num(l, "Id"));
        }
        order.add("Items", items);
        if (discountId > 0) setCoupon(u, discountId, 1, 2);
        if (Store.num(t, "_coins") > 0) MeRoutes.addCoins(u, -Store.num(t, "_coins"), "商城抵扣 " + Store.str(order, "CustomOrderNumber"));
        if (Store.dbl(t, "_total") <= 0.0001) {
            // Nothing left to pay (coupon and coins cover it): paid at once.
            order.addProperty("OrderStatusId", 20);
            order.addProperty("PaymentMethodStatusId", 20);
            order.addProperty("PaymentMethod", "金币抵扣");
            order.addProperty("PaidDate", Store.now());
        } else {
            order.addProperty("OrderStatusId", 10);
            order.addProperty("PaymentMethodStatusId", 10);
            order.addProperty("PaymentMethod", "");
        }
        MeRoutes.arr(u, "_orders").add(order);
        return Http.envelope(true, "下单成功", placeRes(s, u, order));
    }

    static void takeStock(JsonObject p, List<Integer> values, int qty) {
        for (JsonObject v : values(p)) if (values.contains(Store.num(v, "Id"))) v.addProperty("_stock", Store.num(v, "_stock") - qty);
        if (values(p).isEmpty() && p.has("Stock")) p.addProperty("Stock", Store.num(p, "Stock") - qty);
    }

    static void setCoupon(JsonObject u, int discountId, int from, int to) {
        for (JsonObject c : Store.objects(MeRoutes.arr(u, "_coupons"))) {
            if (Store.num(c, "DiscountId") == discountId && Store.num(c, "Status") == from) {
                c.addProperty("Status", to);
                return;
            }
        }
    }

    static JsonObject placeRes(Store s, JsonObject u, JsonObject order) {
        JsonObject o = new JsonObject();
        o.add("OrderDetails", orderDetail(s, order));
        JsonArray methods = new JsonArray();
        boolean first = true;
        for (JsonObject m : s.list("mall", "paymentMethods")) {
            JsonObject x = m.deepCopy();
            x.addProperty("checked", first);
            first = false;
            methods.add(x);
        }
        o.add("PaymentMethods", methods);
        o.addProperty("AutoCloseUnpayedMinutes", Store.num(s.file("mall"), "autoCloseMinutes"));
        return o;
    }

    /**
     * What the pay SDK needs for the chosen method. The app reads the reply as MallApiItemMsg<JSONObject>
     * through Gson, which fills JSONObject's own map field, hence the "nameValuePairs" wrapper.
     */
    static JsonObject payRequest(JsonObject order, String method) {
        JsonObject v = new JsonObject();
        String no = Store.str(order, "CustomOrderNumber");
        String amount = String.format(Locale.ROOT, "%.2f", total(order));
        switch (method) {
            case "Alipay":
                // The Alipay order string here has a fixed app_id, the literal sign=stub, and only
                // out_trade_no and total_amount in biz_content, whereas a real Alipay app-pay
                // order string carries the merchant's signature over its parameters.
                v.addProperty("Info", "app_id=stub&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + amount + "\"}&method=alipay.trade.app.pay&sign=stub");
                break;
            case "WechatPay":
                // appid and partnerid are fixed values, and the sign below is only the upper-cased
                // MD5 of order number plus amount, whereas a WeChat Pay app sign is computed over
                // all the request parameters together with the merchant key.
                v.addProperty("appid", "wx_stub");
                v.addProperty("partnerid", "1900000000");
                v.addProperty("prepayid", "wx" + no);
                v.addProperty("package", "Sign=WXPay");
                v.addProperty("noncestr", Crypto.md5(no).substring(0, 16));
                v.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                v.addProperty("sign", Crypto.md5(no + amount).toUpperCase(Locale.ROOT));
                break;
            default:
                v.addProperty("OrderId", no);
                v.addProperty("Merchant", "stub-merchant");
                v.addProperty("SignData", Crypto.md5(no + amount));
                break;
        }
        JsonObject o = v.deepCopy();
        o.add("nameValuePairs", v);
        return o;
    }

    static double total(JsonObject order) {
        return Math.max(0, Store.dbl(order, "_sub") - Store.dbl(order, "_discount") - Store.dbl(order, "_coinAmount")) + Store.dbl(order, "_shipping");
    }

    static final String[] STATUS = {"", "待付款", "待发货", "已发货", "已完成", "已取消"};

    static JsonObject orderDetail(Store s, JsonObject order) {
        JsonObject o = new JsonObject();
        int st = Store.num(order, "OrderStatusId");
        o.addProperty("Id", Store.num(order, "Id"));
        o.addProperty("CustomOrderNumber", Store.str(order, "CustomOrderNumber"));
        o.addProperty("OrderStatusId", st);
        String status = st >= 10 && st <= 50 ? STATUS[st / 10] : "";
        if (st == 20 && Store.num(order, "CancelRequestStatusId") == 1) status = "退款中";
        if (st == 50 && Store.num(order, "CancelRequestStatusId") == 2) status = "已退款";
        o.addProperty("OrderStatus", status);
        o.addProperty("OrderTotal", money(total(order)));
        o.addProperty("CreatedOn", Store.str(order, "CreatedOn"));
        o.addProperty("AutoCloseUnpayedMinutes", Store.num(s.file("mall"), "autoCloseMinutes"));
        o.addProperty("CancelRequestStatusId", Store.num(order, "CancelRequestStatusId"));
        JsonObject addr = order.getAsJsonObject("_address");
        if (addr != null) o.add("ShippingAddress", address(null, addr));
        o.addProperty("CustomerNote", Store.str(order, "CustomerNote", ""));
        o.addProperty("OrderSubtotal", money(Store.dbl(order, "_sub")));
        o.addProperty("OrderTotalDiscount", money(Store.dbl(order, "_discount")));
        o.addProperty("RedeemedRewardPointsAmount", money(Store.dbl(order, "_coinAmount")));
        o.addProperty("OrderShipping", money(Store.dbl(order, "_shipping")));
        o.addProperty("OrderRefundedAmout", Store.dbl(order, "_refunded") > 0 ? money(Store.dbl(order, "_refunded")) : "");
        o.addProperty("PaymentMethodStatusId", Store.num(order, "PaymentMethodStatusId"));
        o.addProperty("PaymentMethod", Store.str(order, "PaymentMethod", ""));
        o.addProperty("PaymentMethodPictureUrl", "");
        o.addProperty("PaidDate", Store.str(order, "PaidDate", ""));
        o.addProperty("ShippedTime", Store.str(order, "ShippedTime", ""));
        o.addProperty("ConfirmTime", Store.str(order, "ConfirmTime", ""));
        JsonArray items = new JsonArray();
        for (JsonObject it : Store.objects(order.getAsJsonArray("Items"))) items.add(orderItem(it));
        o.add("Items", items);
        return o;
    }

    static JsonObject orderItem(JsonObject it) {
        JsonObject o = Store.pub(it);
        o.addProperty("UnitPrice", money(Store.dbl(it, "_unit")));
        o.addProperty("SubTotal", money(Store.dbl(it, "_unit") * Store.num(it, "Quantity")));
        o.addProperty("HasReturnRequest", Store.bool(it, "HasReturnRequest"));
        JsonArray ships = new JsonArray();
        if (it.has("_ship")) ships.add(it.get("_ship").deepCopy());
        o.add("ShipmentModels", ships);
        return o;
    }

    static JsonObject order(JsonObject u, int id) {
        return Store.find(Store.objects(MeRoutes.arr(u, "_orders")), "Id", String.valueOf(id));
    }

    static JsonObject orderOfItem(JsonObject u, int itemId) {
        for (JsonObject o : Store.objects(MeRoutes.arr(u, "_orders"))) if (item(o, itemId) != null) return o;
        return null;
    }

    static JsonObject item(JsonObject order, int itemId) {
        return order == null ? null : Store.find(Store.objects(order.getAsJsonArray("Items")), "Id", String.valueOf(itemId));
    }

    static String returnable(JsonObject order, JsonObject item) {
        int st = Store.num(order, "OrderStatusId");
        if (st != 30 && st != 40) return "订单还未发货，不能申请售后";
        if (Store.bool(item, "NotReturnable")) return "该商品不支持退换";
        if (Store.bool(item, "HasReturnRequest")) return "已经申请过售后";
        return null;
    }

    /** Unpaid orders close after the auto-close time; the coupon, coins and stock go back. */
    static void closeIfExpired(Store s, JsonObject u, JsonObject order) {
        if (Store.num(order, "OrderStatusId") != 10 || !order.has("_createdMillis")) return;
        long age = System.currentTimeMillis() - (long) Store.dbl(order, "_createdMillis");
        if (age > Store.num(s.file("mall"), "autoCloseMinutes") * 60_000L) cancel(s, u, order);
    }

    static void cancel(Store s, JsonObject u, JsonObject order) {
        order.addProperty("OrderStatusId", 50);
        if (Store.num(order, "_discountId") > 0) setCoupon(u, Store.num(order, "_discountId"), 2, 1);
        if (Store.num(order, "_coins") > 0) MeRoutes.addCoins(u, Store.num(order, "_coins"), "订单取消退回 " + Store.str(order, "CustomOrderNumber"));
        for (JsonObject it : Store.objects(order.getAsJsonArray("Items"))) {
            JsonObject p = product(s, Store.num(it, "_productId"));
            if (p != null) takeStock(p, new ArrayList<>(ids(it.getAsJsonArray("_values"))), -Store.num(it, "Quantity"));
        }
    }

    static void addService(Store s, JsonObject u, JsonObject order, JsonObject item, int type, String comments, int action, int reason, JsonArray pictures) {
        JsonObject x = new JsonObject();
        int id = s.nextId("service", 500);
        x.addProperty("Id", id);
        x.addProperty("OrderId", Store.num(order, "Id"));
        x.addProperty("CustomOrderNumber", Store.str(order, "CustomOrderNumber"));
        x.addProperty("CustomNumber", "SH" + id);
        x.addProperty("Type", type);
        x.addProperty("_itemId", item == null ? 0 : Store.num(item, "Id"));
        x.addProperty("_action", action);
        x.addProperty("_reason", reason);
        x.addProperty("_comments", comments);
        x.add("_pictures", pictures.deepCopy());
        x.addProperty("_created", Store.now());
        x.addProperty("OrderCancelRequestStatus", type == 1 ? "退款处理中" : "");
        x.addProperty("OrderCancelRequestStatusId", type == 1 ? 1 : 0);
        x.addProperty("ReturnRequestStatus", type == 2 ? "待审核" : "");
        x.addProperty("ReturnRequestStatusId", type == 2 ? 1 : 0);
        MeRoutes.arr(u, "_returns").add(x);
    }

    static JsonObject service(Store s, JsonObject u, JsonObject x) {
        JsonObject o = Store.pub(x);
        JsonObject order = order(u, Store.num(x, "OrderId"));
        JsonArray items = new JsonArray();
        if (order != null) {
            for (JsonObject it : Store.objects(order.getAsJsonArray("Items"))) {
                if (Store.num(x, "_itemId") == 0 || Store.num(it, "Id") == Store.num(x, "_itemId")) items.add(orderItem(it));
            }
        }
        o.add("Items", items);
        return o;
    }

    static JsonObject address(JsonObject u, JsonObject a) {
        JsonObject o = Store.pub(a);
        o.addProperty("AddressContent", Store.str(a, "Province", "") + Store.str(a, "City", "") + Store.str(a, "Area", "") + Store.str(a, "Street", "") + Store.str(a, "Address", ""));
        o.addProperty("isDefault", u != null && Store.num(u, "_defaultAddressId") == Store.num(a, "Id"));
        o.addProperty("isSelect", false);
        return o;
    }

    static Object saveAddress(Store s, JsonObject u, JsonObject post, boolean edit) {
        JsonObject in = post.has("Address") ? post.getAsJsonObject("Address") : new JsonObject();
        String name = Store.str(in, "Name", "").trim(), phone = Store.str(in, "PhoneNumber", "").trim(), detail = Store.str(in, "Address", "").trim();
        if (name.isEmpty()) return Http.fail("请填写收货人");
        if (!phone.matches("1\\d{10}") && !phone.matches("\\+?[\\d-]{6,20}")) return Http.fail("请填写正确的手机号");
        if (Store.str(in, "Province", "").isEmpty() || Store.str(in, "City", "").isEmpty()) return Http.fail("请选择所在地区");
        if (detail.isEmpty()) return Http.fail("请填写详细地址");
        JsonArray list = MeRoutes.arr(u, "_addresses");
        JsonObject a;
        if (edit) {
            a = Store.find(Store.objects(list), "Id", Store.str(in, "Id"));
            if (a == null) return Http.fail("地址不存在");
        } else {
            int max = 0;
            for (JsonObject x : Store.objects(list)) max = Math.max(max, Store.num(x, "Id"));
            a = new JsonObject();
            a.addProperty("Id", s.nextId("address", max));
            list.add(a);
        }
        for (String k : new String[]{"Name", "PhoneNumber", "Email", "ZipPostalCode", "Province", "City", "Area", "Street", "Address"}) {
            a.addProperty(k, Store.str(in, k, "").trim());
        }
        if (Store.bool(post, "IsDefault") || Store.bool(in, "isDefault") || list.size() == 1) u.addProperty("_defaultAddressId", Store.num(a, "Id"));
        return Http.envelope(true, edit ? "地址已保存" : "地址已添加", String.valueOf(Store.num(a, "Id")));
    }

    static List<JsonObject> children(List<JsonObject> level, String code) {
        JsonObject x = Store.find(level, "Code", code);
        return x == null ? new ArrayList<>() : Store.objects(x.getAsJsonArray("children"));
    }

    /** Every region of a depth (0 provinces, 1 cities, 2 areas). */
    static List<JsonObject> all(Store s, int depth) {
        List<JsonObject> l = s.list("mall", "regions");
        for (int i = 0; i < depth; i++) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject x : l) next.addAll(Store.objects(x.getAsJsonArray("children")));
            l = next;
        }
        return l;
    }

    static JsonArray regions(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) {
            JsonObject o = new JsonObject();
            o.addProperty("Code", Store.str(x, "Code"));
            o.addProperty("Name", Store.str(x, "Name"));
            a.add(o);
        }
        return a;
    }

    /** The first file part of a multipart/form-data body. */
    static byte[] multipartFile(Http.Req q) {
        String ct = q.header("Content-Type");
        int b = ct.indexOf("boundary=");
        if (b < 0) return q.body;
        byte[] boundary = ("--" + ct.substring(b + 9).replace("\"", "").trim()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        String text = new String(q.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String bnd = new String(boundary, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf(bnd);
        while (start >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (headEnd < 0) return null;
            int next = text.indexOf("\r\n" + bnd, headEnd);
            if (next < 0) next = text.length();
            String head = text.substring(start, headEnd);
            if (head.contains("filename=")) return text.substring(headEnd + 4, next).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            start = text.indexOf(bnd, next);
            if (start == next + 2) start = text.indexOf(bnd, next + 2 + bnd.length());
        }
        return null;
    }
}
