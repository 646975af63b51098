/*
 * Accumulates pairs in call order in one StringBuilder; build can be called at any time and
 * returns the pairs added so far.
 */
package com.ixraro.cyisdk.pay.onestoreutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Joins OneStore request parameters into "key=value&key=value", each part URL-encoded.
 */
public class ParamsBuilder {
    private final StringBuilder mParams = new StringBuilder();

    public ParamsBuilder put(String key, String value) {
        // The separator goes only between pairs, so the result never starts or ends with '&'.
        if (mParams.length() > 0) {
            mParams.append('&');
        }
        mParams.append(encode(key)).append('=').append(encode(value));
        return this;
    }

    public String build() {
        return mParams.toString();
    }

    private static String encode(String s) {
        try {
            // Null becomes empty, so put("k", null) adds k=, and put("a b", "x&y") adds a+b=x%26y.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
