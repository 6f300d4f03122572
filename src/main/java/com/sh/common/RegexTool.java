package com.sh.common;

public class RegexTool {

    /**
     * @return text with every match of regex removed
     */
    public static String get(String text, String regex) {
        // The regex is a pattern, not literal text: get("a.b", ".") returns "".
        return text.replaceAll(regex, "");
    }
}
