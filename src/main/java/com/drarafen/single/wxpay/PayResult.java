/*
 * Pulls resultStatus and result out of an Alipay result string; each value is the text between
 * "key={" and the next "};", or the last "}" when no "};" follows.
 */
package com.drarafen.single.wxpay;

/**
 * Parses the Alipay result string: resultStatus={...};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example with "resultStatus={ab};memo={};result={cd}": the prefix "resultStatus={" is 14
        // characters long, so start is 14 and end is 16, giving "ab". For result, no "};" follows,
        // so the value ends at the last "}", giving "cd".
        int start = content.indexOf(prefix) + prefix.length();
        int end = content.indexOf("};", start);
        return content.substring(start, end < 0 ? content.lastIndexOf("}") : end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
