/*
 * Static helpers that build delimited strings by appending a separator after every item, then
 * cutting the final one off.
 */
package com.telledor.sgl;

import java.util.Collection;

public class SGLStringUtils {
    public static String join(Collection<String> list, String delim) {
        String response = "";
        if (list.size() > 0) {
            for (String s : list) {
                response += String.format("%s%s", s, delim);
            }

            // Trims the last delim: [a, b] with "," gives "a,b," then "a,b"; an empty list skips
            // this and returns "".
            response = response.substring(0, response.length() - delim.length());
        }

        return response;
    }

    public static String commaSeparateChars(String src) {
        String response = "";

        if ((src != null) && (src.length() > 0)) {
            for (int i = 0; i < src.length(); i++) {
                response += src.substring(i, i + 1) + ",";
            }

            // "abc" becomes "a,b,c"; null or empty input returns "".
            response = response.substring(0, response.length() - 1);
        }

        return response;
    }
}
