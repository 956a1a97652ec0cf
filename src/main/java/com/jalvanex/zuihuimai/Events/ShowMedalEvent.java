/*
 * Carries two lists of string maps, lightList and unlightList, plus a medalValue string.
 */
package com.jalvanex.zuihuimai.Events;

import java.util.ArrayList;
import java.util.Map;

public class ShowMedalEvent {
    /**
     * Keeps both list references uncopied.
     */
    public ShowMedalEvent(ArrayList<Map<String, String>> lightList, ArrayList<Map<String, String>> unlightList, String medalValue) {
        this.lightList = lightList;
        this.unlightList = unlightList;
        this.medalValue = medalValue;
    }

    /**
     * All three fields are public and non-final, so any holder can reassign them after
     * construction.
     */
    public ArrayList<Map<String, String>> lightList;
    public ArrayList<Map<String, String>> unlightList;
    public String medalValue;
}
