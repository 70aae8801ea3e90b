/*
 * Stand-in for the maker's codec library (not served by any registry): the stored passwords are
 * Base64, handed on to android.util.Base64.
 */
package cn.evledex.common.codec;

import android.util.Base64;

public class CodecUtils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
