/*
 * Encrypts strings with AES through Hutool's SecureUtil into hex, and decrypts hex back to text.
 * The key is the bytes of SEC_KEY in the platform default charset, and a new AES instance is built
 * on every call.
 */
package com.telvirel.aizzbcommon.util.security;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SecureUtil;

/**
 * AES加解密
 */
public class MultipleDesUtils {

    private static final String SEC_KEY = "CHANGE_ME_KEY_16";

    /**
     * 加密
     *
     * @param oriStr 原加密内容
     * @return
     */
    public static String encryptString(String oriStr) {
        return SecureUtil.aes(SEC_KEY.getBytes()).encryptHex(oriStr);
    }

    /**
     * 解密
     *
     * @param content 解密内容
     * @return 解密失败时返回空字符串
     */
    public static String decrypt(String content) {
        try {
            return SecureUtil.aes(SEC_KEY.getBytes()).decryptStr(HexUtil.decodeHex(content));
        } catch (Exception e) {
            System.out.println("===================== " + content);
            e.printStackTrace();
            // The input is printed and the error is mapped to "", so callers cannot tell a failure
            // apart from an empty plaintext.
            return "";
        }
    }

}
