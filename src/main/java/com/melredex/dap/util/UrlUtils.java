package com.melredex.dap.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {
    /**
     * Keys keep their order of appearance, and a repeated key keeps only its last value. Both
     * names and values are decoded as UTF-8. A URL without a query gives an empty map.
     */
    public static Map<String, String> parseQuery(URL url)
            throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // A pair without "=" (idx -1) is a name with an empty value.
            int idx = pair.indexOf("=");
            query_pairs.put(
                    URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(idx < 0 ? "" : pair.substring(idx + 1), "UTF-8")
            );
        }
        return query_pairs;
    }
}
