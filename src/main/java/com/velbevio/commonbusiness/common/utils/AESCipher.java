/*
 * Encrypts a string to Base64 text in one call, building a new Cipher each time, so calls share no
 * state.
 */
package com.velbevio.commonbusiness.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the 16-byte key as key and IV; the result is Base64.
 */
public class AESCipher {

    public static String encryptAES(String content, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The same UTF-8 bytes serve as key and IV, and CBC needs a 16-byte IV, so a key of any
        // other byte length makes init throw.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        // NO_WRAP keeps the text on one line; PKCS5 padding always adds 1 to 16 bytes, so 16 bytes
        // of input give 32 bytes, which is 44 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
