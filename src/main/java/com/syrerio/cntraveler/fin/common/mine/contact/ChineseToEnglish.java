package com.syrerio.cntraveler.fin.common.mine.contact;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Helps sort Chinese names by their pinyin initial: GB2312 orders its first-level Chinese
 * characters by pinyin, so the code of a character tells which initial it has.
 */
public class ChineseToEnglish {

    private static final String GB2312 = "GB2312";

    /**
     * Returns the GB2312 code of a character: the two bytes as one unsigned number (high byte
     * first, e.g. 0xB0A1 for the first first-level character), or the character itself when it is
     * a single-byte (ASCII) character, so 'A' gives 65. Returns 0 for a character GB2312 cannot
     * encode.
     */
    public static int getCnAscii(char cn) {
        byte[] bytes;
        try {
            CharsetEncoder encoder = Charset.forName(GB2312).newEncoder();
            // getBytes would turn an unmappable character into '?', which is not its code.
            if (!encoder.canEncode(cn)) {
                return 0;
            }
            bytes = String.valueOf(cn).getBytes(GB2312);
        } catch (UnsupportedEncodingException e) {
            return 0;
        } catch (IllegalArgumentException e) {
            // the charset is not available on this runtime
            return 0;
        }
        if (bytes.length == 1) {
            return bytes[0] & 0xff;
        }
        if (bytes.length == 2) {
            return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        }
        return 0;
    }
}
