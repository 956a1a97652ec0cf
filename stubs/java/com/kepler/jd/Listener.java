// Stand-in for the JD Kepler SDK (com.kepler.jd, not served by any registry): status callbacks of opening a JD page.
package com.kepler.jd;

public class Listener {
    public interface OpenAppAction {
        int OpenAppAction_start = 1;
        int OpenAppAction_result_ErrorScheme = 2;
        int OpenAppAction_result_NoJDAPP = 3;
        int OpenAppAction_result_BlackUrl = 4;
        int OpenAppAction_result_APP = 5;

        void onStatus(int status, String url);
    }
}
