/*
 * Decodes HTTP answer bodies as UTF-8 text before Auth parses them as JSON.
 */
package utility;

import java.nio.charset.Charset;

public class ByteArray {

    /** The bytes as UTF-8 text; null stays null. */
    public static String byteArrayToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }
}
