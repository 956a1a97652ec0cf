/*
 * Holds an int result, an info string and the qq string. All three are public fields set in the
 * constructor.
 */
package com.jalvanex.zuihuimai.Events;

public class BindQQFinishedEvent {
    public int result;
    public String info;
    public String qq;

    public BindQQFinishedEvent(int result, String info, String qq) {
        this.result = result;
        this.info = info;
        this.qq = qq;
    }
}
