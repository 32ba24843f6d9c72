package com.lorrevel.zigbeelock;

/**
 * Derives the temporary password a lock accepts from the lock's OTP random and the validity window.
 */
public class LorrevelEncrypt {

    /**
     * The code is the 32-bit FNV-1a hash (offset 0x811C9DC5, prime 0x01000193) of the 14 bytes
     * random6, start4, end4 in that order (the low 8 bits of each char), read unsigned, modulo
     * 1 000 000 and written as 6 digits with leading zeros. A lock checks a typed code the same way.
     */
    public static String generatePassword(char[] random6, char[] start4, char[] end4) {
        int hash = 0x811C9DC5;
        for (char[] part : new char[][]{random6, start4, end4}) {
            for (char c : part) {
                hash ^= c & 0xFF;
                hash *= 0x01000193;
            }
        }
        return String.format(java.util.Locale.US, "%06d", (hash & 0xFFFFFFFFL) % 1000000);
    }
}
