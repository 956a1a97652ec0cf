package com.jalvanex.zuihuimai.utils;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The IP check behind the QR scan's link-or-text choice: IPv4 with or without a port, and full-form IPv6; and which links are the app's. */
@RunWith(RobolectricTestRunner.class)
public class UrlToolsTest {
    @Test
    public void recognisesIpv4AndFullFormIpv6() {
        assertTrue(UrlTools.checkIfIsIpAddress("http://192.168.1.20:8080/index.html"));
        assertTrue(UrlTools.checkIfIsIpAddress("2001:0db8:0000:0000:0000:ff00:0042:8329"));
        assertFalse(UrlTools.checkIfIsIpAddress("shop.example:80"));
    }

    // A link without a scheme on a host that isn't the app's is no app link.
    @Test
    public void aLinkWithoutSchemeOnAnotherHostIsNoAppLink() {
        assertFalse(UrlTools.isJalvanexUri(Uri.parse("other.example/page")));
    }
}
