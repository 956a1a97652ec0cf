/*
 * Wraps a suggestion response whose result is a list of lists of strings, and flattens it for
 * display.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.ArrayList;
import java.util.List;

public class SuggestTaobao {
    private String tmall;
    private List<List<String>> result;

    public String getTmall() {
        return tmall;
    }

    public void setTmall(String tmall) {
        this.tmall = tmall;
    }

    /**
     * Takes element 0 of every inner list into a new list, so [["macbook pro"], ["macbook air"]]
     * gives ["macbook pro", "macbook air"]. A null or empty result gives an empty list. A null or
     * empty inner list throws, the exception is caught, and the entries gathered before it are
     * returned.
     */
    public List<String> getResult() {
        List<String> suggestions = new ArrayList<>();
        try {
            if (result != null && !result.isEmpty()) {
                for (List<String> list : this.result) {
                    suggestions.add(list.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suggestions;
    }


    //result    Array[4]
    //0    Array[1]
    //0    "macbook pro"
    //1    Array[1]
    //0    "macbook air"
    //2    Array[1]
    //0    "macbook"
    //3    Array[1]
    //0    "macbook pro 13"
}
