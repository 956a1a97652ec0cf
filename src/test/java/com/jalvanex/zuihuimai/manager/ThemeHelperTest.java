package com.jalvanex.zuihuimai.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The theme colour as a page's hex string: two digits per channel, a small channel led by a zero. */
@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {

    @Test
    public void colourHexPadsEachChannelInFront() {
        assertEquals("#05A00F", ThemeHelper.getColorHexStr(0xFF05A00F));
    }
}
