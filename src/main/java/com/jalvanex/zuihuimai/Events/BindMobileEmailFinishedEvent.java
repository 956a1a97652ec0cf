/*
 * Carries type, an int result, an info message and the mobileEmail string in public fields. No
 * constants here define the result codes.
 */
package com.jalvanex.zuihuimai.Events;

public class BindMobileEmailFinishedEvent {
    public int type;
    public int result;
    public String info;
    public String mobileEmail;

    public BindMobileEmailFinishedEvent(int type, int result, String info, String mobileEmail) {
        this.type = type;
        this.result = result;
        this.info = info;
        this.mobileEmail = mobileEmail;
    }
}
