/*
 * Holds an int result, an info string and the birthdate string; all three are public fields set by
 * the constructor.
 */
package com.jalvanex.zuihuimai.Events;

public class ModifyBirthdateFinishEvent {
    public ModifyBirthdateFinishEvent(int result, String info, String birthdate) {
        this.result = result;
        this.info = info;
        this.birthdate = birthdate;
    }

    public int result;
    public String info;
    public String birthdate;
}
