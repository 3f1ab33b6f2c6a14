/*
 * Base64 encoding and decoding with NO_WRAP, so no line breaks are written or expected.
 */
package com.cydavio.library.utils;

import android.util.Base64;

public class BASE64 {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
