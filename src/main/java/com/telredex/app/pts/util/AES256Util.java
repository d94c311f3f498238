package com.telredex.app.pts.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) of the account fields the app sends encoded ("encode"=1,
 * isEncode): the result is Base64 without line breaks. The key is this app's own; the
 * replacement server decodes with the same key and IV (the key's first 16 bytes).
 */
public class AES256Util {
    private static final String KEY = "PhoneThemeShop-AES256-Account-K1";

    private final SecretKeySpec keySpec;
    private final IvParameterSpec iv;

    public AES256Util() throws UnsupportedEncodingException {
        byte[] key = KEY.getBytes("UTF-8");
        keySpec = new SecretKeySpec(key, "AES");
        iv = new IvParameterSpec(key, 0, 16);
    }

    public String aesEncode(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
