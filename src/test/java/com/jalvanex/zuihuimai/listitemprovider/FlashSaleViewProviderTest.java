package com.jalvanex.zuihuimai.listitemprovider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The flash-sale countdown text: hours only when there are any, days left out. */
public class FlashSaleViewProviderTest {

    @Test
    public void countdownShowsHoursOnlyWhenNeededAndDropsDays() {
        assertEquals("02:05", FlashSaleViewProvider.Companion.formatTime(125_000));
        assertEquals("00:00", FlashSaleViewProvider.Companion.formatTime(999));
        assertEquals("01:02:03", FlashSaleViewProvider.Companion.formatTime(3_723_000));
        assertEquals("59:59", FlashSaleViewProvider.Companion.formatTime(3_599_999));
        // one day and one hour: the day part is not shown
        assertEquals("01:00:00", FlashSaleViewProvider.Companion.formatTime(90_000_000));
    }
}
