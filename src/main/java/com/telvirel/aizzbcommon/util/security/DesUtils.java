/*
 * Encrypts strings with DES and returns Base64 text, and decrypt reverses that. Both methods use
 * one static key, built once in the static block from the UTF-8 bytes of SEC_KEY, so text from
 * encrypt only decrypts through decrypt. Cipher.getInstance("DES") takes the provider's default
 * mode and padding for DES, and both methods rely on that same default.
 */
package com.telvirel.aizzbcommon.util.security;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @description Des加解密工具
 */
public class DesUtils {

    /**
     * DESKeySpec needs at least 8 bytes of this text and uses only the first 8 of them as the key.
     */
    private static final String SEC_KEY = "changeme";

    private static final String BYTE_ENCODING = "utf-8";

    private static final String ALGORITHM_NAME = "DES";

    /**
     * Assigned only in the static block. If key creation throws, the exception is only printed and
     * this stays null, so every later cipher.init call fails.
     */
    private static SecretKey secretKey;

    static {
        try {
            DESKeySpec desKey = new DESKeySpec(SEC_KEY.getBytes(BYTE_ENCODING));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM_NAME);
            secretKey = keyFactory.generateSecret(desKey);
        } catch (InvalidKeySpecException | InvalidKeyException
                | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对字符串进行加密
     * @param encryptValue 待加密字符串
     * @return 对加密后的字符串进行base64编码后结果
     */
    public static String encrypt(String encryptValue) {
        Base64.Encoder encoder = Base64.getEncoder();
        try {
            // The random source is handed to init. The ciphertext depends only on the key and the
            // input bytes.
            SecureRandom random = new SecureRandom();
            Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
            // 用密匙初始化Cipher对象,ENCRYPT_MODE用于将 Cipher 初始化为加密模式的常量
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
            // 对字符串进行加密
            byte[] encryptByte = cipher.doFinal(encryptValue.getBytes(BYTE_ENCODING));
            // 对字符串进行base64编码
            return encoder.encodeToString(encryptByte);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when any Throwable is caught, including a null input failing at getBytes, so
        // callers must treat null as "no ciphertext".
        return null;
    }

    /**
     * 对字符串进行解密
     * @param decryptValue 待解密字符串
     * @return 解密后结果
     * @throws Exception
     */
    public static String decrypt(String decryptValue) throws Exception {
        // A null input returns null. Bad Base64 or ciphertext with the wrong padding throws out of
        // this method, unlike encrypt, which swallows its errors.
        if (decryptValue != null) {
            Base64.Decoder decoder = Base64.getDecoder();
            //把字符串进行base64解密
            byte[] src = decoder.decode(decryptValue.getBytes(BYTE_ENCODING));
            SecureRandom random = new SecureRandom();
            Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
            // 用密匙初始化Cipher对象,DECRYPT_MODE用于将 Cipher 初始化为解密模式的常量
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            // 对字符串进行解密
            byte[] decryptByte = cipher.doFinal(src);
            // Decodes with the same UTF-8 charset that encrypt used to get the bytes, so the text
            // round-trips.
            return new String(decryptByte, Charset.forName(BYTE_ENCODING));
        }
        return null;
    }

    /**
     * 调用加密、解密示例
     * @param args
     */
    public static void main(String args[]) {
        // Demo round trip: the value is encrypted, printed, then decrypted back and printed.
        String encryptValue = "123456";
        System.out.println("加密前 : " + encryptValue);
        String enresult = DesUtils.encrypt(encryptValue);
        System.out.println("加密后 : " + enresult);
        // 密文解密
        try {
            String decryResult = DesUtils.decrypt(enresult);
            System.out.println("解密后："+ decryResult);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
