/*
 * Hides a string one character at a time. Each char code is raised by 23, its decimal text is
 * encrypted with DesUtils, and the Base64 pieces are joined with no separator. decrypt cuts the
 * joined text back into 12-character pieces and undoes both steps. This works because a decimal
 * number of at most five digits fits one 8-byte DES block, and Base64 renders 8 bytes as 12
 * characters.
 */
package com.telvirel.aizzbcommon.util.security;

/**
 * @description 加解密用工具，逐个字符偏移后进行DES加密并拼接
 */
public class EncryAndDecryAppendUtils {

    /**
     * 加密
     * @param encryptValue
     * @return
     */
    public static String encrypt(String encryptValue) {
        StringBuffer resultSb = new StringBuffer();
        char[] chars = encryptValue.toCharArray();
        for (int i = 0; i < chars.length; i++) { // 向右偏移，在加密
            // Example: 'A' is code 65, forwardFun gives 88, and the text "88" is DES-encrypted
            // into one 12-character piece.
            resultSb.append(DesUtils.encrypt(forwardFun(Integer.valueOf(chars[i])) + ""));
        }
        return resultSb.toString();
    }

    /**
     * 解密
     * @param decryptValue
     * @return
     * @throws Exception
     */
    public static String decrypt(String decryptValue) throws Exception {
        StringBuffer resultSb = new StringBuffer();
        // 每个字符的密文为12位，按12位分段解密
        for (int index = 0; index < decryptValue.length(); index += 12) {
            String childStr = decryptValue.substring(index,
                    decryptValue.length() > index + 12 ? index + 12 : decryptValue.length());
            // Example: a piece decrypts to "88", reverseFun gives 65, and the cast yields 'A'. A
            // piece that does not decrypt to digits throws NumberFormatException.
            resultSb.append((char) reverseFun(Integer.parseInt(DesUtils.decrypt(childStr))));
        }
        return resultSb.toString();
    }

    /**
     * 加密向右偏移
     * @param number
     * @return
     */
    private static int forwardFun(Integer number) {
        // Must stay the exact inverse of reverseFun, which subtracts the same 23.
        number += 23;
        return number;
    }

    /**
     * 解密向左偏移
     * @param number
     * @return
     */
    private static int reverseFun(Integer number) {
        number -= 23;
        return number;
    }

    /**
     * 测试
     * @param args
     * @throws Exception
     */
    public static void main(String args[]) throws Exception {
        // Test run covering single Chinese characters, mixed text and a long string, each printed
        // before and after the round trip.
        System.err.println("开始------------------------------");


        // 中文测试
        String str4 = "是";
        String encryptStr4 = encrypt(str4);
        System.out.println("加密后的结果---------------"+encryptStr4);
        String decryptStr4 = decrypt(encryptStr4);
        System.out.println("解密后的结果---------------"+decryptStr4);

        String str3 = "我是";
        String encryptStr3 = encrypt(str3);
        System.out.println("加密后的结果---------------"+encryptStr3);
        String decryptStr3 = decrypt(encryptStr3);
        System.out.println("解密后的结果---------------"+decryptStr3);


        String str = "我是中3的ID奶德发生了房间爱亏大发几十块打飞机克打飞机奥斯卡打飞机奥斯卡分类及奥斯卡打飞机饿哦日uewoiruewiru肯定的卡家分店空间法斯柯达积分卡的房间卡对接发世纪东方";
        String encryptStr = encrypt(str);
        System.out.println("加密后的结果---------------"+encryptStr);
        String decryptStr = decrypt(encryptStr);
        System.out.println("解密后的结果---------------"+decryptStr);

        String str2 = "中3";
        String encryptStr2 = encrypt(str2);
        System.out.println("加密后的结果---------------"+encryptStr2);
        String decryptStr2 = decrypt(encryptStr2);
        System.out.println("解密后的结果---------------"+decryptStr2);
    }
}
