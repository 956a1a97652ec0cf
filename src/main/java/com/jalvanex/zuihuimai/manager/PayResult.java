package com.jalvanex.zuihuimai.manager;

import android.text.TextUtils;

/**
 * The Alipay SDK result string, e.g. "resultStatus={9000};memo={};result={...}", split into its
 * three parts (9000 = paid, 8000 = processing, 6001 = cancelled, 4000 = failed). The field names
 * are the JSON the mall pages receive through AlipayResultWrapper.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Split only before a known key, so ';' inside result stays part of it.
        for (String part : rawResult.split(";(?=(resultStatus|result|memo)=\\{)")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result=")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo=")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private static String getValue(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
