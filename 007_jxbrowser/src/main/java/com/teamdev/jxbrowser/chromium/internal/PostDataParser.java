/*
 * Turns a form data string into a map from each key to its values, with files parsed using a
 * boundary.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.util.List;
import java.util.Map;

public interface PostDataParser {

    public Map<String, List<String>> parseData(String dataString);

    public Map<String, List<String>> parseFiles(String dataString, String boundary);

}
