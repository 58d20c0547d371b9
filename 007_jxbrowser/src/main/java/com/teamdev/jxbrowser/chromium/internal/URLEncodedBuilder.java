package com.teamdev.jxbrowser.chromium.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class URLEncodedBuilder implements UploadDataBuilder {

    /**
     * URL encoding encoding.
     */
    private static final String URL_ENCODING = "UTF-8";

    /**
     * Parameters line separator.
     */
    private static final Character PARAMETERS_SEPARATOR = '&';

    /**
     * Key value separator.
     */
    private static final Character KEY_VALUE_SEPARATOR = '=';


    /**
     * Create a string representation of key-value pairs.
     * Destination format is: {key1=value1&key1=value2&key2=value1&key2=value2} where the order of output is equal to the order of input data.
     *
     * @param keyValuePairs map with key-value pairs for data.
     * @return string with URL encoded key-value pairs.
     */
    @Override
    public String buildKeyValues(final Map<String, List<String>> keyValuePairs) {
        // Each value repeats its key, so {a=[1, 2]} yields a=1&a=2, in the map's iteration order.
        final StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : keyValuePairs.entrySet()) {
            // Only an unknown charset is caught, and UTF-8 is a standard Java charset.
            try {
                final String key = URLEncoder.encode(entry.getKey(), URL_ENCODING);
                final List<String> list = entry.getValue();
                // A key with an empty value list contributes nothing.
                for (final String value : list) {
                    final String encodedValue = URLEncoder.encode(value, URL_ENCODING);
                    result.append(key);
                    result.append(KEY_VALUE_SEPARATOR);
                    result.append(encodedValue);
                    // Every pair ends with '&'; the trailing one is cut below.
                    result.append(PARAMETERS_SEPARATOR);
                }
            } catch (UnsupportedEncodingException e) {
                /* nothing to do here */
            }
        }
        final String resultString = result.toString();
        // URLEncoder turns '&' inside keys and values into %26, so the last '&' is always the
        // trailing separator: "a=1&b=2&" becomes "a=1&b=2". An empty map gives an empty string.
        return resultString.isEmpty() ? resultString :
                resultString.substring(0, resultString.lastIndexOf(PARAMETERS_SEPARATOR.charValue())); // remove separator at the end of the string
    }

    /**
     * Not supported by this builder.
     *
     * @param keyValuePairs map with key-value pairs for data.
     * @param fileList      map with key - file name and value - file data.
     * @return null in all cases.
     */
    @Override
    public String buildKeyValues(final Map<String, List<String>> keyValuePairs, final Map<String, List<String>> fileList) {
        return null;
    }

    /**
     * Not supported by this builder.
     *
     * @param fileList map with key - file name and value - file data.
     * @return null in all cases.
     */
    @Override
    public String buildFileList(final Map<String, List<String>> fileList) {
        return null;
    }

}
