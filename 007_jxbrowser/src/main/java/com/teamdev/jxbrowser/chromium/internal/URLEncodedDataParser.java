package com.teamdev.jxbrowser.chromium.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * A simple utility class to handle URL encoded data in key-value pairs. Multiple keys allowed.<br/>
 * Expected value data format is: a=b&c=d&k=j&c=c&a=d
 * So one key could correspond to multiple values. Destination map format is: <code>{a=[b, d], c=[d, c], k=[j]}</code>.
 * Initial order of data is not taken into account.<br/>
 * This implementation does not handle files.
 */
public class URLEncodedDataParser implements PostDataParser {

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, List<String>> parseData(final String formData) {
        // TreeMap sorts by key, so the input order of keys is lost; values keep their order.
        final Map<String, List<String>> result = new TreeMap<>();
        // StringTokenizer skips empty tokens, so "a=1&&b=2" gives two pairs and an empty string
        // gives an empty map.
        final StringTokenizer pairs = new StringTokenizer(formData, "&");
        while (pairs.hasMoreTokens()) {
            final String pair = pairs.nextToken();
            final String key = decodeKey(pair);
            final String value = decodeValue(pair);
            final List<String> list = result.get(key);
            if (list != null) {
                // Arrays.asList is fixed-size, so each added value copies the list into an
                // ArrayList.
                final ArrayList<String> modifiableForm = new ArrayList<>(list);
                modifiableForm.add(value);
                result.put(key, modifiableForm);
            } else {
                result.put(key, Arrays.asList(value));
            }
        }

        return result;
    }

    private static String decodeKey(final String pair) {
        String result = "";
        final int equalsIndex = pair.indexOf('=');
        // A pair without '=' gives an empty key and an empty value.
        if (equalsIndex != -1) {
            final String key = pair.substring(0, equalsIndex);
            try {
                result = URLDecoder.decode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                /* nothing to do here */
            }
        }
        return result;
    }

    private static String decodeValue(final String pair) {
        String result = "";
        final int equalsIndex = pair.indexOf('=');
        if (equalsIndex != -1) {
            // Splits at the first '=', so "a=b=c" gives the value "b=c".
            final String value = pair.substring(equalsIndex + 1);
            try {
                result = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                /* nothing to do here */
            }
        }
        return result;
    }

    /**
     * Returns a new empty map because this implementation does not handles files parsing.
     */
    @Override
    public Map<String, List<String>> parseFiles(String formData, String separator) {
        return new HashMap<>();
    }


}
