/*
 * Checks OrderItemViewProvider.getRemainTime, which takes an order's creation time string and a
 * pay window in minutes and gives the pay time left, or 交易关闭 once the window has passed. The
 * helper builds creation times relative to the current clock, so the expected texts hold whenever
 * the test runs.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The pay time left of an unpaid order (order list and order detail), from its server creation time. */
@RunWith(RobolectricTestRunner.class)
public class OrderItemViewProviderTest {

    private static String createdSecondsAgo(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // A fixed zone keeps the string independent of the machine's default zone.
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void remainTimeCountsDownToClosed() {
        // Ten seconds into a 30-minute window reads 29 minutes. Twenty seconds left still reads
        // 01分, not 00分.
        assertEquals("支付剩余29分", OrderItemViewProvider.getRemainTime(createdSecondsAgo(10), 30));
        assertEquals("支付剩余01时29分", OrderItemViewProvider.getRemainTime(createdSecondsAgo(10), 90));
        assertEquals("支付剩余01分", OrderItemViewProvider.getRemainTime(createdSecondsAgo(30 * 60 - 20), 30));
        assertEquals("交易关闭", OrderItemViewProvider.getRemainTime(createdSecondsAgo(31 * 60), 30));
    }
}
