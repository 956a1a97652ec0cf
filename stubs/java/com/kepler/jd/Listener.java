// Stand-in for the JD Kepler SDK (com.kepler.jd, not served by any registry): status callbacks of opening a JD page.
package com.kepler.jd;

public class Listener {
    public interface OpenAppAction {
        int OpenAppAction_result_NoJDAPP = 3;
        int OpenAppAction_result_APP = 5;

        void onStatus(int status, String url);
    }
}
