/*
 * Finds the names a script declares with const, let, var or function outside brace blocks.
 * getTopLevelCode keeps the text around the outermost brace blocks. The regex then picks out each
 * keyword, the identifier and the following =, ; or (, and findTopLevelNames keeps only the
 * identifier.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.script;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ScriptUtils {
    public static final String PREFIX = "(const|let|var|function)\\s+";
    public static final String POSTFIX = "\\s*(=|;|\\()";
    public static final String DEFINITIONS_EXTRACTION_PATTERN = "(const|let|var|function)\\s+\\w+\\s*(=|;|\\()";

    public static List<String> findTopLevelNames(String script) {
        List<String> res = runMatcher(getTopLevelCode(script), DEFINITIONS_EXTRACTION_PATTERN)
                .stream()
                .map(s -> s.split("\\W+")[1])
                .collect(Collectors.toList());

        return res;
    }

    // Keeps only the code outside of brace blocks.
    public static String getTopLevelCode(String script) {
        StringBuilder builder = new StringBuilder();
        // level counts open braces. Only an opening brace at level zero copies the text since the
        // last block ended, and only the closing brace that brings level back to zero moves end,
        // so nested braces are skipped. A closing brace at level zero is ignored.
        int level = 0;
        int start = 0, end = 0;
        for (int i = 0; i < script.length(); i++) {
            if ((script.charAt(i) == '{') && (level++ == 0)) {
                start = i;
                builder.append(script.substring(end, start));
            } else if ((script.charAt(i) == '}') && (level > 0) && (--level == 0)) {
                end = i - 1;
            }
        }
        // Appends the text from where the last closed block ended up to the end of the script.
        builder.append(script.substring(end, script.length()));

        return builder.toString();
    }


    private static List<String> runMatcher(String script, String pattern) {
        List<String> entyes = new ArrayList<>();

        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(script);
        // Collects each non-overlapping match whole, in the order it appears.
        while (m.find()) {
            entyes.add(m.group());
        }

        return entyes;
    }
}
