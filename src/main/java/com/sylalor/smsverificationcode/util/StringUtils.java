/*
 * Null-tolerant string checks. isNumeric rejects null, empty text, signs and decimal points, and
 * truncate passes null through unchanged.
 */
package com.sylalor.smsverificationcode.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for a non-empty run of the digits 0 to 9 only.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * Keeps the first max characters and marks the cut with "...".
     */
    public static String truncate(String text, int max) {
        // Text of exactly max characters comes back unchanged.
        if (text == null || text.length() <= max) {
            return text;
        }
        // Longer text grows to max plus three characters: max 5 on "abcdefgh" gives "abcde...".
        return text.substring(0, max) + "...";
    }
}
