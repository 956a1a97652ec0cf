package com.jalvanex.zuihuimai.Events;

import java.util.ArrayList;
import java.util.Map;

public class ShowMedalEvent {
    /**
     * Keeps both list references uncopied; the third argument stays a String, not a boolean.
     */
    public ShowMedalEvent(ArrayList<Map<String, String>> lightList, ArrayList<Map<String, String>> unlightList, String isMedalMnablede) {
        this.lightList = lightList;
        this.unlightList = unlightList;
        this.isMedalMnablede = isMedalMnablede;
    }

    public ArrayList<Map<String, String>> lightList;
    public ArrayList<Map<String, String>> unlightList;
    public String isMedalMnablede;
}
