/*
 * Holds one public info string given to the constructor.
 */
package com.jalvanex.zuihuimai.Events;

public class GetSmsCodeFinishedEvent {
    public GetSmsCodeFinishedEvent(String info) {
        this.info = info;
    }

    public String info;
}
