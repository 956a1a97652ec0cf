/*
 * Robolectric tests that drive the mall's screens end to end, from the mall home, product detail
 * and cart through checkout, payment, orders, after-sale, addresses and coupons. setUp starts the
 * server through TestApp, clears the static cart selection and logs a user in. Most tests seed
 * state over HTTP with the mall helper, open a screen and follow each started activity with
 * TestApp.next or reach. They tap through the views with click and clickText, then check both the
 * texts shown and what the server reports back through the same helper. click spaces every tap 420
 * ms after the one before through the static lastClick, which all tests share; waitText and
 * dialogView poll until the asynchronous UI catches up.
 */
package com.jalvanex.zuihuimai.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.CartActivity;
import com.jalvanex.zuihuimai.activity.DetailMallActivity;
import com.jalvanex.zuihuimai.activity.MallDetailActivity;
import com.jalvanex.zuihuimai.activity.OrderCheckoutActivity;
import com.jalvanex.zuihuimai.activity.OrderDetailActivity;
import com.jalvanex.zuihuimai.activity.OrderPayActivity;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.CartDataController;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app mall, from its home to orders, after-sale, addresses and coupons. The WeChat
 * SDK's classes carry no stack map frames, so the JVM verifier refuses them unless Robolectric
 * rewrites (instruments) them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp", instrumentedPackages = "com.tencent.mm.opensdk")
public class MallTest {
    @Before
    public void setUp() {
        // The server has to be up before login, because login itself makes a request to it.
        TestApp.server();
        // mCheckItem is static and outlives each test, so rows checked in one test would otherwise
        // start out selected in the next.
        CartDataController.mCheckItem.clear();
        // The password goes in as its MD5 digest from DESTools, and login completes
        // asynchronously, so the next line polls until isLogin turns true.
        UserManager.getInstance().login("13800138000", DESTools.getMD5("zhm123456"));
        TestApp.waitFor("login", () -> UserManager.getInstance().isLogin());
    }

    @Test
    public void mallHomeListsProductsWithCartBadge() {
        // Two bags are put in the cart on the server before any screen opens, so the badge checked
        // at the end should read 2.
        addToCart(3001, 111, 2);
        // The deep link opens a first screen that starts the mall home later; reach follows up to
        // five such hops until it gets a DetailMallActivity.
        DetailMallActivity home = reach(TestApp.openLink("zuihuimai://zuihuimai.com/?appinsidepage=lapinmallindex"), DetailMallActivity.class);
        waitText(home, "最惠买帆布袋");
        assertTrue(TestApp.texts(home).toString(), TestApp.texts(home).contains("¥29.90"));
        // Tapping the product row opens its detail screen; 剩余: 80 is the stock text it shows once
        // loaded.
        clickText(home.findViewById(R.id.rcv_mall), "最惠买帆布袋");
        MallDetailActivity detail = (MallDetailActivity) TestApp.next(home);
        waitText(detail, "剩余: 80");
        // the cart count reaches the badge of the mall home's menu (the page asks the server for it too)
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The badge sits inside the action view of the cart menu item, not directly in the
        // toolbar.
        TextView badge = toolbar.getMenu().findItem(R.id.action_cart).getActionView().findViewById(R.id.tv_cart_count);
        // Both the text and the visibility are checked, since a badge can hold a count while it is
        // still hidden.
        TestApp.waitFor("cart badge", () -> "2".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);
    }

    // A swipe back from the first slide lands on the wrap-around copy of the last one; a tap
    // right then opens the last slide.
    @Test
    public void mallSlideSwipedBackAndTappedAtOnceOpensTheLastSlide() {
        DetailMallActivity home = reach(TestApp.openLink("zuihuimai://zuihuimai.com/?appinsidepage=lapinmallindex"), DetailMallActivity.class);
        waitText(home, "最惠买帆布袋");
        // The slide pager is one row of the list and gets bound only after the list loads, so it
        // may not exist yet.
        TestApp.waitFor("slides", () -> home.findViewById(R.id.rcv_mall).findViewById(R.id.vp_slide) != null);
        ViewPager pager = home.findViewById(R.id.rcv_mall).findViewById(R.id.vp_slide);
        // The jump is made without animation, so the pager is already at item 0 when the touch
        // events arrive.
        pager.setCurrentItem(0, false);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point (10, 10) 50 ms apart make a tap, not a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The started WebBrowserActivity carries the link of product 3004 in its Msg extra; the
        // test expects that to be the last slide's link.
        assertEquals("https://mapi.shop.example/product/3004",
                ((WebBrowserActivity.Msg) opened.getSerializableExtra(WebBrowserActivity.EXTRA_MSG)).getOpenLink());
    }

    @Test
    public void productDetailCouponFavouriteAndAddToCart() {
        MallDetailActivity detail = openDetail(3001);
        waitText(detail, "剩余: 80");
        // a coupon from the coupon sheet
        TestApp.waitFor("coupon row", () -> detail.findViewById(R.id.rl_detail_getCoupon).getVisibility() == View.VISIBLE);
        // The coupon row only shows once the product's coupons load, which is why the line above
        // waits for it to be visible.
        click(detail.findViewById(R.id.rl_detail_getCoupon));
        View coupons = dialogView(detail, "DiscountGetFragment");
        waitText(coupons, "点击领取");
        clickText(coupons, "点击领取");
        // coupons(1) counts the valid coupons the server holds for the user, so a count of 1
        // proves the claim reached the server.
        TestApp.waitFor("coupon received", () -> coupons(1) == 1);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DiscountGetFragment")).dismiss();
        // specifications
        click(detail.findViewById(R.id.rl_detail_specification));
        // Each sheet is dismissed after its check so that the next dialogView lookup does not find
        // a stale dialog still showing.
        waitText(dialogView(detail, "MallSpecificationAttrFragment"), "帆布");
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MallSpecificationAttrFragment")).dismiss();
        // favourite
        click(detail.findViewById(R.id.ll_detail_favorite));
        // The favourite is checked on the server through getproductextrainfo, not through the
        // heart icon.
        TestApp.waitFor("favourite saved", () -> mall("getproductextrainfo?productId=3001", null).getAsJsonObject("content").get("IsFavorite").getAsBoolean());
        // add to cart: the attribute sheet asks for a colour first
        click(detail.findViewById(R.id.btn_detail_addCart));
        View attrs = dialogView(detail, "MallSelectProductAttrFragment");
        click(attrs.findViewById(R.id.btn_detail_confirm));
        // Confirming before any colour is picked is refused with a toast, and nothing is added to
        // the cart.
        assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
        clickText(attrs, "黑色");
        // Picking a colour loads that colour's stock, here 30 pieces; confirming before that could
        // add the line with the wrong attribute.
        TestApp.waitFor("stock of the colour", () -> TestApp.findText(attrs, "库存30件") != null);
        click(attrs.findViewById(R.id.btn_detail_confirm));
        TestApp.waitFor("cart line", () -> cartItems().size() == 1);
        // The cart line stores the chosen attribute as text, so it reads 颜色: 黑色.
        assertEquals("颜色: 黑色", cartItems().get(0).getAsJsonObject().get("AttributeInfo").getAsString());
        TestApp.waitFor("detail cart badge", () -> "1".contentEquals(((TextView) detail.findViewById(R.id.tv_cart_count)).getText()));
    }

    @Test
    public void cartChangesQuantityRemovesAndChecksOut() {
        // One bag (value 112) and one speaker (value 411) go into the cart on the server before
        // the cart screen opens.
        addToCart(3001, 112, 1);
        addToCart(3004, 411, 1);
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_cart));
        CartActivity cart = (CartActivity) TestApp.next(main);
        waitText(cart, "便携蓝牙音箱");
        // Nothing is selected when the cart opens, so select-all is tapped before totals and the
        // checkout count appear.
        click(cart.findViewById(R.id.ll_cb_all));
        // ¥228.90 is the bag's ¥29.90 plus ¥199.00 for the speaker.
        waitText(cart, "合计: ¥228.90");
        waitText(cart, "去结算 (2)");
        // one more bag
        View bagRow = row(cart.findViewById(R.id.rcv_cart), "最惠买帆布袋");
        click(bagRow.findViewById(R.id.iv_cart_item_add));
        TestApp.waitFor("quantity 2 on the server", () -> cartItems().get(0).getAsJsonObject().get("Quantity").getAsInt() == 2);
        // A second bag adds ¥29.90: 228.90 + 29.90 = ¥258.80.
        waitText(cart, "合计: ¥258.80");
        // the speaker goes
        click(row(cart.findViewById(R.id.rcv_cart), "便携蓝牙音箱").findViewById(R.id.tv_cart_item_delete));
        TestApp.waitFor("speaker removed on the server", () -> cartItems().size() == 1);
        waitText(cart, "去结算 (1)");
        click(cart.findViewById(R.id.btn_order));
        OrderCheckoutActivity checkout = (OrderCheckoutActivity) TestApp.next(cart);
        // Only the two bags remain, so checkout shows 2 × 29.90 = ¥59.80.
        waitText(checkout, "合计: ¥59.80");
    }

    // Offline, a tap on a row's box is refused: the box stays unchecked, as the selection does.
    @Test
    public void cartRowBoxStaysUncheckedOffline() {
        addToCart(3001, 112, 1);
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_cart));
        CartActivity cart = (CartActivity) TestApp.next(main);
        waitText(cart, "最惠买帆布袋");
        // With no active network info, the connectivity manager reports the device as offline.
        shadowOf(cart.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        android.widget.CheckBox box = row(cart.findViewById(R.id.rcv_cart), "最惠买帆布袋").findViewById(R.id.cb_cart_item);
        box.performClick();
        // settle lets any work the tap posted run before the checks.
        TestApp.settle(100);
        // Both the controller's static selection and the box's own checked state are checked,
        // since either could change without the other.
        assertTrue(CartDataController.mCheckItem.isEmpty());
        assertTrue(!box.isChecked());
    }

    // The password was reset on the account site from another device, so the server refuses this
    // device's cart request: the cart shows the failure tip instead of loading on.
    @Test
    public void cartRefusedByTheServerShowsTheFailureTip() throws Exception {
        Activity main = TestApp.start();
        String site = "https://account.example/?page=forgetpsw";
        // The first form post asks for a code for the account, and the second sends that code with
        // a new password.
        form(site, "account=13800138000");
        // lastSmsCode reads the code the server last issued for this phone number.
        form(site, "account=13800138000&code=" + stubserver.StubServer.lastSmsCode("13800138000") + "&password=newpass88");
        click(main.findViewById(R.id.ll_action_mall_cart));
        CartActivity cart = (CartActivity) TestApp.next(main);
        waitText(cart, "服务器开小差了，点击重试");
    }

    @Test
    public void buyNowChecksOutWithCouponAndCoins() {
        // Claiming coupon 102 before checkout makes it the one usable coupon shown as 1张可用.
        assertTrue(mall("discountreceive?id=102", "{}").get("success").getAsBoolean());
        MallDetailActivity detail = openDetail(3001);
        waitText(detail, "剩余: 80");
        click(detail.findViewById(R.id.btn_detail_buy));
        View attrs = dialogView(detail, "MallSelectProductAttrFragment");
        clickText(attrs, "米白");
        click(attrs.findViewById(R.id.btn_detail_confirm));
        // Checkout is started only once the server accepts the buy-now item, so the test waits for
        // the started intent before taking it.
        TestApp.waitFor("checkout opened", () -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        OrderCheckoutActivity checkout = (OrderCheckoutActivity) TestApp.next(detail);
        // ¥35.90 is the checkout total with the 米白 option before any coupon or coins.
        waitText(checkout, "合计: ¥35.90");
        waitText(checkout, "1张可用");
        waitText(checkout, "共120金币，最多可用100金币，抵 ¥1");
        // the coupon
        click(checkout.findViewById(R.id.ll_check_select_coupon));
        View coupons = dialogView(checkout, "DiscountSelectFragment");
        waitText(coupons, "无门槛2元券");
        clickText(coupons, "无门槛2元券");
        click(coupons.findViewById(R.id.btn_confirm));
        // The ¥2 coupon brings the total to 35.90 − 2 = ¥33.90.
        waitText(checkout, "合计: ¥33.90");
        waitText(checkout, "优惠2元");
        // the coins: 120 held, whole hundreds usable
        click(checkout.findViewById(R.id.rl_cb_coin));
        // Of the 120 coins, 100 are usable and are worth ¥1, so 33.90 − 1 = ¥32.90.
        waitText(checkout, "合计: ¥32.90");
        click(checkout.findViewById(R.id.btn_order_submit));
        TestApp.waitFor("pay screen", () -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        Activity pay = TestApp.next(checkout);
        assertTrue(pay instanceof OrderPayActivity);
        waitText(pay, "确认支付: ¥32.90");
        // a new order: half an hour left to pay, and the pay button takes taps
        String left = ((TextView) pay.findViewById(R.id.tv_order_time)).getText().toString();
        // The pattern accepts 30:00 and any 29:xx, since the countdown may already have ticked by
        // the time it is read.
        assertTrue(left, left.matches("支付剩余时间 00:(29:\\d\\d|30:00)"));
        assertTrue(pay.findViewById(R.id.btn_order_pay).isClickable());
        JsonObject order = orders(10).get(0).getAsJsonObject();
        assertEquals("¥32.90", order.get("OrderTotal").getAsString());
        // coupons(2) counts used coupons, so coupon 102 now counts as used.
        assertEquals(1, coupons(2));
        // The buy-now line is taken out of the cart once the order is placed.
        assertEquals(0, cartItems().size());
    }

    @Test
    public void paidOrderNotYetShippedIsRefundedWithAReason() {
        // coins cover the whole order: paid at placement
        int line = mall("addproducttocartfromdetail", "{ProductId:3003,Quantity:1,BuyNow:true}").get("content").getAsInt();
        // orderplace returns the new order under OrderDetails; its Id is what orderRow and the
        // detail screen look up.
        int orderId = mall("orderplace", "{RewardPointsToUse:100,ShoppingCartItemIds:[" + line + "]}")
                .getAsJsonObject("content").getAsJsonObject("OrderDetails").get("Id").getAsInt();
        // Me → 我的订单 → the order
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_order));
        Activity orders = TestApp.next(main);
        ViewGroup all = currentPage(orders.findViewById(R.id.viewPager));
        // This order number showing means the order list has loaded before a row is looked up.
        waitText(all, "订单号: ZHM20240101001");
        click(orderRow(all, orderId).findViewById(R.id.rl_container));
        OrderDetailActivity detail = (OrderDetailActivity) TestApp.next(orders);
        waitText(detail, "待发货");
        // a paid order not yet shipped can be refunded, with a reason
        click(detail.findViewById(R.id.btn_order_left));
        View reasons = dialogView(detail, "RefundReasonFragment");
        waitText(reasons, "地址填错了");
        click(reasons.findViewById(R.id.btn_confirm));
        // Confirming with no reason chosen is refused with a toast, so nothing has been sent yet.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        clickText(reasons, "地址填错了");
        click(reasons.findViewById(R.id.btn_confirm));
        waitText(detail, "退款处理中");
        // orders(20) lists paid orders, and CancelRequestStatusId 1 marks the refund request on
        // the server.
        assertEquals(1, orders(20).get(0).getAsJsonObject().get("CancelRequestStatusId").getAsInt());
    }

    @Test
    public void payingWithoutAlipayOrWechatLeavesTheOrderUnpaid() {
        // The order is placed without coins or coupon, so it stays unpaid (status 10) with a
        // 30-minute window, shown as 支付剩余29分.
        int orderId = placeOrder(3002, 211);
        Activity main = TestApp.start();
        OrderDetailActivity.open(main, orderId);
        OrderDetailActivity detail = (OrderDetailActivity) TestApp.next(main);
        waitText(detail, "去支付");
        waitText(detail, "支付剩余29分");
        // On an unpaid order, the right-hand button opens the pay screen.
        click(detail.findViewById(R.id.btn_order_right));
        OrderPayActivity pay = (OrderPayActivity) TestApp.next(detail);
        View methods = pay.findViewById(R.id.rcv_pay_method);
        waitText(methods, "微信支付");
        // WeChat: not installed, nothing starts
        clickText(methods, "微信支付");
        click(pay.findViewById(R.id.btn_order_pay));
        TestApp.waitFor("WeChat refused", () -> "请先安装微信应用".equals(ShadowToast.getTextOfLatestToast()));
        // When WeChat is refused, the pay screen stays open so another method can be picked.
        assertTrue(!pay.isFinishing());
        // Alipay: the SDK answers without a payment
        clickText(methods, "支付宝");
        click(pay.findViewById(R.id.btn_order_pay));
        TestApp.waitFor("Alipay answered", pay::isFinishing);
        JsonObject order = mall("orderdetails?orderId=" + orderId, null).getAsJsonObject("content");
        // Status 10 is unpaid: the Alipay reply closed the screen, but the order is still unpaid.
        assertEquals(10, order.get("OrderStatusId").getAsInt());
        // The server has still recorded Alipay as the order's payment method.
        assertEquals("支付宝", order.get("PaymentMethod").getAsString());
    }

    @Test
    public void orderDetailTheServerRefusesShowsTheFailureTip() {
        Activity main = TestApp.start();
        // 424242 is an order id the server refuses, which leads to the failure tip.
        OrderDetailActivity.open(main, 424242);
        OrderDetailActivity detail = (OrderDetailActivity) TestApp.next(main);
        waitText(detail, "服务器开小差了，点击重试");
        // The loading text has to be gone as well, so the failure tip does not sit on top of a
        // spinner still showing.
        assertNull(TestApp.findText(detail.getWindow().getDecorView(), "正在加载…"));
    }

    @Test
    public void myOrdersCancelDelayAndConfirm() {
        int unpaid = placeOrder(3002, 211);
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_order));
        Activity orders = TestApp.next(main);
        ViewGroup all = currentPage(orders.findViewById(R.id.viewPager));
        waitText(all, "订单号: ZHM20240101001");
        // cancel the unpaid order from its row
        click(orderRow(all, unpaid).findViewById(R.id.btn_order_left));
        confirmDialog();
        // orders(50) lists cancelled orders, so one entry means the cancellation reached the
        // server.
        TestApp.waitFor("order cancelled", () -> orders(50).size() == 1);
        // the shipped order: one delay, then receipt
        click(orderRow(all, 9001).findViewById(R.id.rl_container));
        OrderDetailActivity detail = (OrderDetailActivity) TestApp.next(orders);
        waitText(detail, "延长收货");
        click(detail.findViewById(R.id.btn_order_left));
        TestApp.waitFor("delayed", () -> "已延长收货 3 天".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.btn_order_left));
        // A second delay on the same order is refused with a toast.
        TestApp.waitFor("only once", () -> "每个订单只能延长一次".equals(ShadowToast.getTextOfLatestToast()));
        click(detail.findViewById(R.id.btn_order_right));
        confirmDialog();
        waitText(detail, "已完成");
        // orders(40) lists completed orders; the test expects two once this receipt is confirmed.
        assertEquals(2, orders(40).size());
    }

    @Test
    public void afterSaleApplicationIsListedAndShown() throws Exception {
        Activity main = TestApp.start();
        OrderDetailActivity.open(main, 9001);
        OrderDetailActivity detail = (OrderDetailActivity) TestApp.next(main);
        waitText(detail, "申请售后");
        // The after-sale entry is a button on the product row, not on the order.
        clickText(detail.findViewById(R.id.rcv_order_product), "申请售后");
        Activity apply = TestApp.next(detail);
        waitText(apply, "退货退款");
        click(apply.findViewById(R.id.btn_submit));
        // Submitting before an action is picked is refused with a toast.
        assertEquals("请选择申请操作", ShadowToast.getTextOfLatestToast());
        clickText(apply.findViewById(R.id.fl_return_action), "退货退款");
        click(apply.findViewById(R.id.ll_reason));
        View reasons = dialogView(apply, "ServiceReasonFragment");
        clickText(reasons, "质量问题");
        click(reasons.findViewById(R.id.btn_confirm));
        waitText(apply, "质量问题");
        ((TextView) apply.findViewById(R.id.et_description)).setText("杯盖漏水");
        // a photo picked from the gallery is uploaded and shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Registering Gallery under the MediaStore authority sends the album's image query to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // An 8×8 JPEG is written as gallery.jpg in the cache dir, the path Gallery's single row
        // points to.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(apply.getCacheDir(), "gallery.jpg"));
        click(apply.findViewById(R.id.iv_photo_pick));
        Activity album = TestApp.next(apply);
        RecyclerView grid = album.findViewById(R.id.rcv_album);
        TestApp.waitFor("gallery", () -> grid.getChildCount() == 1);
        click(grid.getChildAt(0));
        // Menu.FIRST is the album's confirm item; performIdentifierAction returns true only if an
        // item with that id was handled.
        assertTrue(((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(Menu.FIRST, 0));
        // The album is finished and its result is handed back by hand, after which the app uploads
        // the picked photo.
        returnResult(apply, album);
        TestApp.waitFor("uploaded", () -> ((RecyclerView) apply.findViewById(R.id.rcv_picture)).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_picture).getVisibility());
        click(apply.findViewById(R.id.btn_submit));
        // A successful submit finishes the apply screen.
        TestApp.waitFor("applied", apply::isFinishing);
        // the order's after-sale progress
        waitText(detail, "售后进度");
        clickText(detail.findViewById(R.id.rcv_order_product), "售后进度");
        Activity progress = TestApp.next(detail);
        waitText(progress, "待审核");
        // the after-sale list of the Me tab
        click(main.findViewById(R.id.ll_action_mall_service));
        Activity services = TestApp.next(main);
        ViewGroup page = currentPage(services.findViewById(R.id.viewPager));
        waitText(page, "待审核");
        clickText(page, "待审核");
        Activity shown = TestApp.next(services);
        waitText(shown, "杯盖漏水");
        assertTrue(TestApp.texts(shown).contains("质量问题"));
        // 复制 copies the after-sale number shown
        String number = ((TextView) shown.findViewById(R.id.tv_return_number)).getText().toString();
        // The after-sale number is expected to start with SH.
        assertTrue(number, number.startsWith("SH"));
        click(shown.findViewById(R.id.btn_copy));
        // The copy button has to put exactly the shown number on the clipboard.
        assertEquals(number, ((ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(shown.getString(R.string.tip_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressAddedAtCheckoutIsChosenThenDeleted() {
        // The helper returns checkout first and the address book opened from it second.
        Activity[] opened = addressBookFromCheckout();
        Activity checkout = opened[0], book = opened[1];
        waitText(book, "广东省深圳市南山区粤海街道科技园 1 号");
        click(book.findViewById(R.id.btn_address_add));
        Activity edit = TestApp.next(book);
        ((TextView) edit.findViewById(R.id.et_address_name)).setText("李四");
        ((TextView) edit.findViewById(R.id.et_address_phone)).setText("13900139000");
        click(edit.findViewById(R.id.btn_address_save));
        // Saving before a district is chosen is refused with the district tip.
        assertEquals(edit.getString(R.string.address_tip_district), ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.rl_address_district));
        View regions = dialogView(edit, "AddressFragment");
        // Four levels are picked: province, city, district and street; Beijing appears at both the
        // province and the city level, so 北京市 is tapped twice.
        for (String level : new String[]{"北京市", "北京市", "朝阳区", "建外街道"}) {
            waitText(regions, level);
            clickText(regions, level);
        }
        // The four levels joined together appear on the edit screen.
        waitText(edit, "北京市北京市朝阳区建外街道");
        ((TextView) edit.findViewById(R.id.et_address_detail)).setText("光华路 9 号");
        click(edit.findViewById(R.id.btn_address_save));
        TestApp.waitFor("saved", edit::isFinishing);
        waitText(book, "北京市北京市朝阳区建外街道光华路 9 号");
        // Tapping an address row picks it and finishes the book, since it was opened from
        // checkout.
        clickText(book.getWindow().getDecorView(), "李四");
        assertTrue(book.isFinishing());
        returnResult(checkout, book);
        waitText(checkout, "李四");
        // the new address goes again, from its edit screen
        click(checkout.findViewById(R.id.rl_address));
        Activity book2 = TestApp.next(checkout);
        waitText(book2, "李四");
        // The edit icon of 李四's row opens the edit screen for that address, where the delete
        // button sits.
        click(row(book2.findViewById(R.id.fl_list_container), "李四").findViewById(R.id.iv_edit));
        Activity edit2 = TestApp.next(book2);
        click(edit2.findViewById(R.id.btn_address_delete));
        TestApp.waitFor("deleted", edit2::isFinishing);
        // Only the seeded address 张三 is left on the server.
        assertEquals(1, mall("customeraddresses", null).getAsJsonObject("content").getAsJsonArray("Addresses").size());
    }

    /** Saving an address without retyping its postal code keeps the stored one. */
    @Test
    public void addressSavedUntouchedKeepsItsPostalCode() {
        Activity[] opened = addressBookFromCheckout();
        Activity checkout = opened[0], book = opened[1];
        waitText(book, "张三");
        click(row(book.findViewById(R.id.fl_list_container), "张三").findViewById(R.id.iv_edit));
        Activity edit = TestApp.next(book);
        // Saving with no field touched must keep the stored postal code rather than blank it out.
        click(edit.findViewById(R.id.btn_address_save));
        TestApp.waitFor("saved", edit::isFinishing);
        JsonObject saved = mall("customeraddresses", null).getAsJsonObject("content").getAsJsonArray("Addresses").get(0).getAsJsonObject();
        // 518057 is the postal code stored for 张三.
        assertEquals("518057", saved.get("ZipPostalCode").getAsString());
    }

    /** When the chosen address is deleted in the book, back hands checkout the one now marked. */
    @Test
    public void deletingTheChosenAddressHandsCheckoutTheMarkedOne() {
        // Gson's lenient parsing in mall turns these unquoted keys and single-quoted values into
        // strict JSON.
        assertTrue(mall("addressadd", "{Address:{Name:'李四',PhoneNumber:'13900139000',Province:'北京市',City:'北京市',"
                + "Area:'朝阳区',Street:'建外街道',Address:'光华路 9 号'}}").get("success").getAsBoolean());
        Activity[] opened = addressBookFromCheckout();
        Activity checkout = opened[0], book = opened[1];
        waitText(book, "李四");
        click(row(book.findViewById(R.id.fl_list_container), "张三").findViewById(R.id.iv_edit));
        Activity edit = TestApp.next(book);
        click(edit.findViewById(R.id.btn_address_delete));
        TestApp.waitFor("deleted", edit::isFinishing);
        // 张三 disappearing shows the book has reloaded after the delete, so back now hands over the
        // address left marked.
        TestApp.waitFor("book reloaded", () -> TestApp.findText(book.getWindow().getDecorView(), "张三") == null);
        waitText(book, "李四");
        // Back, not a row tap, finishes the book here; its result must still carry an address.
        book.onBackPressed();
        assertTrue(book.isFinishing());
        returnResult(checkout, book);
        waitText(checkout, "李四");
    }

    @Test
    public void myCouponsListReceivedAndUsed() {
        // Both coupons are claimed, and 102 is then spent on an order.
        mall("discountreceive?id=101", "{}");
        mall("discountreceive?id=102", "{}");
        placeOrder(3004, 411, 102);
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_discount));
        Activity mine = TestApp.next(main);
        // The used tab's count shows in its title as 已使用(1).
        waitText(mine, "已使用(1)");
        ViewPager pager = mine.findViewById(R.id.viewPager);
        waitText(currentPage(pager), "满30减5");
        // The first page lists the user's valid coupons, so no 领取 (claim) button shows and the
        // spent ¥2 coupon is not listed.
        assertNull(TestApp.findText(currentPage(pager), "领取"));
        assertNull(TestApp.findText(currentPage(pager), "无门槛2元券"));
        pager.setCurrentItem(1, false);
        // Changing page without animation still needs the new page to lay out before currentPage
        // can find it.
        TestApp.settle(200);
        // The second page lists the spent coupon.
        waitText(currentPage(pager), "无门槛2元券");
    }

    @Test
    public void quantityOfTenDigitsIsCappedInTheAttributeSheet() {
        MallDetailActivity detail = openDetail(3001);
        waitText(detail, "剩余: 80");
        click(detail.findViewById(R.id.btn_detail_addCart));
        TextView quantity = dialogView(detail, "MallSelectProductAttrFragment").findViewById(R.id.et_attr_num);
        quantity.setText("9999999999");
        // The ten digits come back as eight: setText runs the field's input filters, which keep
        // 99999999.
        assertEquals("99999999", quantity.getText().toString());
    }

    @Test
    public void refundDialogClosedBeforeTheReplyStillRefunds() {
        int line = mall("addproducttocartfromdetail", "{ProductId:3003,Quantity:1,BuyNow:true}").get("content").getAsInt();
        int orderId = mall("orderplace", "{RewardPointsToUse:100,ShoppingCartItemIds:[" + line + "]}")
                .getAsJsonObject("content").getAsJsonObject("OrderDetails").get("Id").getAsInt();
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_order));
        Activity orders = TestApp.next(main);
        ViewGroup all = currentPage(orders.findViewById(R.id.viewPager));
        waitText(all, "订单号: ZHM20240101001");
        click(orderRow(all, orderId).findViewById(R.id.rl_container));
        OrderDetailActivity detail = (OrderDetailActivity) TestApp.next(orders);
        waitText(detail, "待发货");
        click(detail.findViewById(R.id.btn_order_left));
        View reasons = dialogView(detail, "RefundReasonFragment");
        waitText(reasons, "地址填错了");
        clickText(reasons, "地址填错了");
        // The settle leaves time for the tapped reason to register before confirm.
        TestApp.settle(500);
        // submitted, then the dialog closed at once, before the server answers
        assertTrue(reasons.findViewById(R.id.btn_confirm).performClick());
        assertTrue(reasons.findViewById(R.id.iv_back).performClick());
        // The request sent by confirm must still reach the server after the dialog has closed.
        TestApp.waitFor("refund requested", () -> orders(20).get(0).getAsJsonObject().get("CancelRequestStatusId").getAsInt() == 1);
        TestApp.settle(500);
        // The detail screen must stay open once the reply arrives to a dialog that is already
        // gone.
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void regionTappedTwiceWhileItsCitiesLoadIsPickedOnce() {
        addToCart(3002, 211, 1);
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_cart));
        CartActivity cart = (CartActivity) TestApp.next(main);
        // Product 3002 with value 211 is shown as 不锈钢保温杯 480ml, at ¥89.00.
        waitText(cart, "不锈钢保温杯 480ml");
        click(cart.findViewById(R.id.ll_cb_all));
        waitText(cart, "合计: ¥89.00");
        click(cart.findViewById(R.id.btn_order));
        OrderCheckoutActivity checkout = (OrderCheckoutActivity) TestApp.next(cart);
        waitText(checkout, "张三");
        click(checkout.findViewById(R.id.rl_address));
        Activity book = TestApp.next(checkout);
        waitText(book, "广东省深圳市南山区粤海街道科技园 1 号");
        click(book.findViewById(R.id.btn_address_add));
        Activity edit = TestApp.next(book);
        click(edit.findViewById(R.id.rl_address_district));
        View regions = dialogView(edit, "AddressFragment");
        waitText(regions, "广东省");
        // a double tap: the second lands on the province list that still shows
        View province = TestApp.findText(regions, "广东省");
        // Two direct performClick calls with no gap land the second tap on the province list while
        // its cities are still loading.
        assertTrue(province.performClick());
        assertTrue(province.performClick());
        // The rest of the chain still works only if the province was picked once.
        for (String level : new String[]{"深圳市", "南山区", "粤海街道"}) {
            waitText(regions, level);
            clickText(regions, level);
        }
        waitText(edit, "广东省深圳市南山区粤海街道");
    }

    // ---- helpers ----

    static void addToCart(int productId, int valueId, int quantity) {
        // The body uses unquoted keys; mall turns it into strict JSON, and a reply without success
        // fails the test with the reply as its message.
        JsonObject r = mall("addproducttocartfromdetail", "{ProductId:" + productId + ",Quantity:" + quantity
                + ",ProductAttributes:[{AttributeValue:[{AttributeValueId:" + valueId + "}]}]}");
        assertTrue(r.toString(), r.get("success").getAsBoolean());
    }

    /** Places an order of one item (bought at once) on the server; its id. */
    static int placeOrder(int productId, int valueId) {
        // A discount id of 0 is passed when no coupon is used.
        return placeOrder(productId, valueId, 0);
    }

    static int placeOrder(int productId, int valueId, int discountId) {
        // BuyNow puts the line in for an immediate order; the reply's content is the cart line id
        // that orderplace needs.
        JsonObject r = mall("addproducttocartfromdetail", "{ProductId:" + productId + ",Quantity:1,BuyNow:true"
                + ",ProductAttributes:[{AttributeValue:[{AttributeValueId:" + valueId + "}]}]}");
        JsonObject placed = mall("orderplace", "{DiscountId:" + discountId + ",ShoppingCartItemIds:[" + r.get("content").getAsInt() + "]}");
        return placed.getAsJsonObject("content").getAsJsonObject("OrderDetails").get("Id").getAsInt();
    }

    /** The user's orders of a status on the server (10 unpaid, 20 paid, 30 shipped, 40 done, 50 cancelled). */
    static JsonArray orders(int status) {
        // The status filter goes in the query, and the orders come back under content.Orders.
        return mall("getorderlist?OrderStatusId=" + status, null).getAsJsonObject("content").getAsJsonArray("Orders");
    }

    static JsonArray cartItems() {
        // content.Items lists the cart lines in the order the server returns them; tests read the
        // first as the earliest line added.
        return mall("shoppingcart", null).getAsJsonObject("content").getAsJsonArray("Items");
    }

    /** How many coupons of a status (1 valid, 2 used, 3 expired) the user holds on the server. */
    static int coupons(int status) {
        // The count is the size of content.Discounts for that status.
        return mall("discountget?DiscountStatus=" + status, null).getAsJsonObject("content").getAsJsonArray("Discounts").size();
    }

    /** The page a view pager shows now. */
    static ViewGroup currentPage(ViewPager pager) {
        // A pager that has not yet built any page would leave nothing to pick from.
        TestApp.waitFor("a page", () -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager lays its pages side by side and scrolls to the current one, so that
            // page's left edge equals scrollX; for example, page 1 of a 360-px-wide pager has left
            // 360 when scrollX is 360.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ViewGroup) pager.getChildAt(i);
        }
        // If no page lines up, for example mid-scroll, the first child is used.
        return (ViewGroup) pager.getChildAt(0);
    }

    /** The row of an order in a list of orders. */
    static View orderRow(View page, int orderId) {
        // Order rows show the custom order number, not the id, so the number is fetched from the
        // server first.
        String number = mall("orderdetails?orderId=" + orderId, null).getAsJsonObject("content").get("CustomOrderNumber").getAsString();
        return row(page, "订单号: " + number);
    }

    /** Taps the positive button of the dialog showing now. */
    static void confirmDialog() {
        // Only a dialog still showing counts; one that is already closed may still be the latest.
        TestApp.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The app may show either the AndroidX or the platform AlertDialog, and each has its own
        // getButton.
        View yes = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE);
        click(yes);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    /** A cup in the cart, checked out (张三 is the chosen address), and the address book opened from checkout. */
    static Activity[] addressBookFromCheckout() {
        // The cup goes in the cart, every row is selected and checkout is opened; the address book
        // is opened from checkout's address row, once 张三 shows as the chosen address.
        addToCart(3002, 211, 1);
        Activity main = TestApp.start();
        click(main.findViewById(R.id.ll_action_mall_cart));
        CartActivity cart = (CartActivity) TestApp.next(main);
        waitText(cart, "不锈钢保温杯 480ml");
        click(cart.findViewById(R.id.ll_cb_all));
        click(cart.findViewById(R.id.btn_order));
        Activity checkout = TestApp.next(cart);
        waitText(checkout, "张三");
        click(checkout.findViewById(R.id.rl_address));
        // The book is returned still open, so tests can act on it and later hand its result back
        // with returnResult.
        return new Activity[]{checkout, TestApp.next(checkout)};
    }

    /**
     * Intents the parent started for a result are taken from its queue until one targets the
     * child's class; the child's result code and intent are then delivered to the parent as if the
     * child had returned. The parent must have started the child for a result, and entries for
     * other screens ahead of it are dropped.
     */
    static void returnResult(Activity parent, Activity child) {
        ShadowActivity.IntentForResult started;
        do {
            started = Shadows.shadowOf(parent).getNextStartedActivityForResult();
        } while (!child.getComponentName().equals(started.intent.getComponent()));
        Shadows.shadowOf(parent).receiveResult(started.intent, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        // The settle lets the parent act on the result, for example by reloading the address.
        TestApp.settle(200);
    }

    /** The list row that shows this text (the child of the nearest list around it). */
    static View row(View root, String text) {
        View v = TestApp.findText(root, text);
        assertNotNull("no row \"" + text + "\" in " + TestApp.texts(root), v);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static MallDetailActivity openDetail(int productId) {
        Activity main = TestApp.start();
        // The detail is started from the main screen, so TestApp.next can take the started
        // activity from it.
        MallDetailActivity.open(main, productId);
        return (MallDetailActivity) TestApp.next(main);
    }

    /** Calls a mall endpoint of the stand-in server as the logged-in user (GET, or POST with a body). */
    static JsonObject mall(String endpoint, String body) {
        try {
            // userhash is added with & when the endpoint already has a query and with ? otherwise:
            // discountreceive?id=102 becomes discountreceive?id=102&userhash=….
            String url = "https://mapi.shop.example/api/mall/" + endpoint + (endpoint.contains("?") ? "&" : "?")
                    + "userhash=" + UserManager.getInstance().getUserHash(true);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // A body turns the request into a POST; with null it stays a GET.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    // Gson's lenient parser accepts the compact bodies the tests write, such as
                    // {ProductId:3001}, and toString writes them back as strict JSON,
                    // {"ProductId":3001}.
                    out.write(JsonParser.parseString(body).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // An error status makes getInputStream throw, which like every other failure here ends
            // as an AssertionError that fails the test.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to a web page of the stand-in server. */
    static void form(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the whole response makes sure the request has completed before the test goes on.
        c.getInputStream().readAllBytes();
    }

    /** The device's gallery as MediaStore answers it: one picture, gallery.jpg in the cache. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true tells the system the provider has started.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{1L, new File(getContext().getCacheDir(), "gallery.jpg").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This is the time of the last tap made by click; it is static, so the spacing also holds
     * across tests.
     */
    private static long lastClick;

    /** A tap, at least 400 ms after the one before (the app drops a tap that follows another sooner). */
    static void click(View view) {
        // The wait makes up the rest of 420 ms since the last tap: a tap 150 ms after the one
        // before waits 270 ms. With lastClick still 0, the difference is negative and max clamps
        // the wait to 0.
        TestApp.settle(Math.max(0, 420 - (System.currentTimeMillis() - lastClick)));
        lastClick = System.currentTimeMillis();
        // performClick returns false when the view has no click listener, which fails the test
        // with the view in its message.
        assertTrue("click " + view, view.performClick());
        TestApp.settle(100);
    }

    /** Taps the row or button that shows this text. */
    static void clickText(View root, String text) {
        View v = TestApp.findText(root, text);
        assertNotNull("no \"" + text + "\" in " + TestApp.texts(root), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    static void waitText(Activity activity, String text) {
        // The decor view covers the whole window, toolbar included.
        waitText(activity.getWindow().getDecorView(), text);
    }

    static void waitText(View root, String text) {
        try {
            // A timeout is rethrown with every text in the tree added, to show what was on screen
            // instead.
            TestApp.waitFor("\"" + text + "\"", () -> TestApp.findText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " among " + TestApp.texts(root));
        }
    }

    /** The content of a dialog fragment the activity shows under this tag. */
    static View dialogView(Activity activity, String tag) {
        // The fragment is looked up again on each poll, since it is added asynchronously and its
        // dialog is created later still.
        TestApp.waitFor(tag, () -> {
            DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        Dialog d = ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // The decor view of the dialog's own window is returned, because a dialog's views are not
        // part of the activity's tree.
        return d.getWindow().getDecorView();
    }

    static <T extends Activity> T reach(Activity from, Class<T> type) {
        // Each hop waits for the screen it stands on to start another; the cast then throws if
        // five hops have not reached the type.
        for (int i = 0; i < 5 && !type.isInstance(from); i++) from = later(from);
        return type.cast(from);
    }

    /** What an activity starts after a delay (MainActivity hands a link on after 200 ms), launched. */
    static Activity later(Activity from) {
        TestApp.waitFor("a screen started by " + from.getClass().getSimpleName(), () -> {
            // Each poll runs 100 ms of the main looper, so posts delayed on it, such as the 200 ms
            // link hand-off, get to run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(from).peekNextStartedActivity() != null;
        });
        return TestApp.next(from);
    }
}
