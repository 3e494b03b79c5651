/*
 * Exercises three cipher helpers on one mixed Chinese and ASCII string, checking that each
 * round-trips and pinning the output shapes that other code depends on.
 */
package com.telvirel.aizzbcommon.util.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class CipherUtilsTest {

    private static final String TEXT = "我是中3的ID奶德uewoiruewiru";

    @Test
    void desRoundTripsThroughBase64() throws Exception {
        String encrypted = DesUtils.encrypt(TEXT);
        // decode throws IllegalArgumentException unless the ciphertext is valid Base64, so this
        // line is itself an assertion.
        Base64.getDecoder().decode(encrypted);
        assertNotEquals(TEXT, encrypted);
        assertEquals(TEXT, DesUtils.decrypt(encrypted));
        assertNull(DesUtils.decrypt(null));
    }

    @Test
    void appendCipherGivesOneTwelveCharBlockPerCharacter() throws Exception {
        String encrypted = EncryAndDecryAppendUtils.encrypt(TEXT);
        assertEquals(12 * TEXT.length(), encrypted.length());
        // '我' + 23 is int arithmetic, so the first block is the DES ciphertext of the decimal text
        // "25128" (25105 + 23), not of a shifted character.
        assertEquals(DesUtils.encrypt(String.valueOf('我' + 23)), encrypted.substring(0, 12));
        assertEquals(TEXT, EncryAndDecryAppendUtils.decrypt(encrypted));
    }

    @Test
    void aesHexIsStableAndBadInputDecryptsToEmpty() {
        String encrypted = MultipleDesUtils.encryptString(TEXT);
        // Equal ciphertexts for equal input show the scheme is deterministic, which is what lets a
        // lookup by an encrypted value match the stored one.
        assertEquals(encrypted, MultipleDesUtils.encryptString(TEXT));
        assertEquals(TEXT, MultipleDesUtils.decrypt(encrypted));
        assertEquals("", MultipleDesUtils.decrypt("not a ciphertext"));
    }
}
