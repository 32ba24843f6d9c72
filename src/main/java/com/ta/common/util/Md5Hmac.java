/*
 * Computes a keyed MD5 digest (the HMAC construction) of a string and returns it as lowercase hex.
 * The public entry derives a key from a fixed seed. The private overload then runs the inner and
 * outer MD5 passes and hex-encodes the 16-byte result into 32 characters. Any failure along the
 * way is logged and replaced by a fixed 16-character string of zeros.
 */
package com.ta.common.util;

import java.security.MessageDigest;

public class Md5Hmac {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String hmacHex(String data) {
        // The key is derived again on every call, since deriveKey keeps no state.
        return hmacHex(deriveKey(), data);
    }

    private static String hmacHex(String key, String data) {
        try {
            // A null key from deriveKey, or a null inner digest from md5, surfaces as an exception
            // that is caught below, so callers get the zero string rather than null.
            byte[] mac = hmac(key.getBytes(), data.getBytes());
            if (mac != null)
                return toHex(mac);
        } catch (Exception e) {
            Logger.log("", new Object[]{e});
        }
        return "0000000000000000";
    }

    private static byte[] md5(byte[] input) {
        byte[] digest = null;
        if (input != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(input);
                digest = messageDigest.digest();
            } catch (Exception e) {
                Logger.logException("", e, new Object[0]);
            }
        }
        return digest;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuilder builder = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            // Example: byte 0xA7 (-89) masks to 0xA0 and shifts to 10, giving 'a', and its low
            // nibble gives 7, so it becomes "a7". Masking before the unsigned shift drops the
            // sign-extended bits.
            builder.append(HEX_DIGITS[(0xF0 & bytes[i]) >>> 4]);
            builder.append(HEX_DIGITS[(bytes[i] & 0xF)]);
        }
        return builder.toString();
    }

    // HMAC-MD5 over a 64-byte block: inner pad 0x36, outer pad 0x5c
    private static byte[] hmac(byte[] key, byte[] data) {
        byte[] innerPad = new byte[64];
        byte[] outerPad = new byte[64];
        for (int i = 0; i < 64; ++i) {
            innerPad[i] = 54;
            outerPad[i] = 92;
        }
        byte[] paddedKey = new byte[64];
        // Keys longer than one block are hashed down to 16 bytes and then zero-filled to 64.
        if (key.length > 64)
            key = md5(key);
        for (int i = 0; i < key.length; ++i)
            paddedKey[i] = key[i];
        if (key.length < 64)
            for (int i = key.length; i < paddedKey.length; ++i)
                paddedKey[i] = 0;
        byte[] innerKey = new byte[64];
        for (int i = 0; i < 64; ++i)
            innerKey[i] = (byte) (paddedKey[i] ^ innerPad[i]);
        byte[] innerInput = new byte[innerKey.length + data.length];
        for (int i = 0; i < innerKey.length; ++i)
            innerInput[i] = innerKey[i];
        for (int i = 0; i < data.length; ++i)
            innerInput[(paddedKey.length + i)] = data[i];
        byte[] innerHash = md5(innerInput);
        byte[] outerKey = new byte[64];
        for (int i = 0; i < 64; ++i)
            outerKey[i] = (byte) (paddedKey[i] ^ outerPad[i]);
        byte[] outerInput = new byte[outerKey.length + innerHash.length];
        for (int i = 0; i < outerKey.length; ++i)
            outerInput[i] = outerKey[i];
        for (int i = 0; i < innerHash.length; ++i)
            outerInput[(paddedKey.length + i)] = innerHash[i];
        return md5(outerInput);
    }

    // Shifts each byte of the seed by its index and hex-encodes the result
    private static String deriveKey() {
        String str = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn";
        byte[] bytes = str.getBytes();
        try {
            for (int i = 0; i < str.length(); ++i)
                bytes[i] += i;
            return toHex(bytes);
        } catch (Exception e) {
        }
        return null;
    }
}
