package com.elrara.apps.vtr.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static Key createKey() {
        try {
            return new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String encryptToBase64(String text) {
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        byte[] result = encrypt(data);
        return result == null? null : Base64.encodeToString(result, Base64.DEFAULT);
    }

    public static byte[] encrypt(byte[] data) {
        byte[] encrypedData = null;
        try {
            Key key = createKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encrypedData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypedData;
    }

}
