/*
 * Holds an int result, an info string and the sex string in public fields set by the constructor.
 */
package com.jalvanex.zuihuimai.Events;

public class ModifySexFinishEvent {
    public ModifySexFinishEvent(int result, String info, String sex) {
        this.result = result;
        this.info = info;
        this.sex = sex;
    }

    public int result;
    public String info;
    public String sex;
}
