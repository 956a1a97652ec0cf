// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): the page the mini-app container shows. No mini-app runs in this build,
// so the current page is a blank one with an empty address.
package com.alibaba.triver.extensions;

public class AppLifecycleExtension {

    public static class Page {
        private final String originalURI;

        Page(String originalURI) {
            this.originalURI = originalURI;
        }

        public String getOriginalURI() {
            return originalURI;
        }
    }

    public static Page getCurrentPage() {
        return new Page("");
    }
}
