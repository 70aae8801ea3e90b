/*
 * Stand-in for the maker's common library (not served by any registry): the one member the app
 * calls.
 */
package cn.evledex.common.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
