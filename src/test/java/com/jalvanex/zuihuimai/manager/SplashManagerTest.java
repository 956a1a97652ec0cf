/*
 * Checks SplashManager.getNext against a splash list written under sp_splash as a full success
 * response. Only items whose StartTime–EndTime window holds the current time are picked. Rule 0
 * hands them out in turn, and Rule 1 picks them by Weight. store writes the whole response and
 * item builds one entry, so each block of assertions replaces the list the block before it used.
 */
package com.jalvanex.zuihuimai.manager;

import com.jalvanex.zuihuimai.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Which downloaded splash MainActivity shows next: only items in their time window, in turn or by weight. */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    /**
     * LIVE's window holds the current time, while ENDED's lies wholly in the past.
     */
    private static final String LIVE = "\"StartTime\":\"2020-01-01T00:00:00\",\"EndTime\":\"2099-12-31T23:59:59\"";
    private static final String ENDED = "\"StartTime\":\"2000-01-01T00:00:00\",\"EndTime\":\"2001-01-01T00:00:00\"";

    @Test
    public void nextSplashTakesLiveItemsInTurnOrByWeight() {
        // Rule 0 with item 2 ended: the turn goes 1, 3 and wraps back to 1, always skipping 2.
        store(0, item(1, LIVE, 1), item(2, ENDED, 1), item(3, LIVE, 1));
        assertEquals(1, SplashManager.INSTANCE.getNext().getId());
        assertEquals(3, SplashManager.INSTANCE.getNext().getId());
        assertEquals(1, SplashManager.INSTANCE.getNext().getId());

        // Rule 1: weight 0 gives item 1 no share, so all five draws give 3.
        store(1, item(1, LIVE, 0), item(3, LIVE, 5));
        for (int i = 0; i < 5; i++) assertEquals(3, SplashManager.INSTANCE.getNext().getId());

        // With only an ended item stored, getNext gives null rather than that item.
        store(0, item(2, ENDED, 1));
        assertNull(SplashManager.INSTANCE.getNext());
    }

    private static void store(int rule, String... items) {
        SPUtils.put("sp_splash", "{\"success\":true,\"message\":\"\",\"result\":{\"Rule\":" + rule
                + ",\"AppSplashes\":[" + String.join(",", items) + "]}}");
    }

    /**
     * Only id, window and weight matter to these checks; image, show time and link just need to
     * parse.
     */
    private static String item(int id, String window, int weight) {
        return "{\"Id\":" + id + ",\"Image16_9\":\"https://img.coupons.example/splash/" + id + ".png\",\"ShowTime\":3," + window
                + ",\"OpenInBrowser\":false,\"Weight\":" + weight + ",\"Link\":\"zuihuimai://zuihuimai.com/?productid=100" + id + "\"}";
    }
}
