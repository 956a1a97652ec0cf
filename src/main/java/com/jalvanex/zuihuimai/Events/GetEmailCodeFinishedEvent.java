/*
 * Holds one public info string given to the constructor.
 */
package com.jalvanex.zuihuimai.Events;

public class GetEmailCodeFinishedEvent {
    public GetEmailCodeFinishedEvent(String info) {
        this.info = info;
    }

    public String info;
}
