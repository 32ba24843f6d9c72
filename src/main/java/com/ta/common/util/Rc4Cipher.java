/*
 * Decrypts a byte array with RC4 keyed by a fixed string; the same call also encrypts, because RC4
 * only XORs a keystream. decrypt schedules a fresh state on each call, then crypt runs the
 * keystream over the array in place. The caller's array is therefore overwritten and returned, and
 * null input gives null.
 */
package com.ta.common.util;

public class Rc4Cipher {
    public static byte[] decrypt(byte[] data) {
        byte[] result = null;
        if (data != null) {
            Rc4State state = initState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
            if (state != null)
                result = crypt(data, state);
        }
        return result;
    }

    // RC4 key scheduling; returns null if the key cannot be read
    private static Rc4State initState(String key) {
        if (key != null) {
            Rc4State state = new Rc4State();
            for (int i = 0; i < 256; ++i)
                state.sbox[i] = i;
            state.x = 0;
            state.y = 0;
            int keyIndex = 0;
            int j = 0;
            try {
                for (int i = 0; i < 256; ++i) {
                    // Each key character is taken as its char code and the key is read cyclically.
                    // The sum is never negative, so modulo 256 keeps j a valid index. An empty key
                    // makes charAt throw, and the method then returns null.
                    j = (key.charAt(keyIndex) + state.sbox[i] + j) % 256;
                    int swap = state.sbox[i];
                    state.sbox[i] = state.sbox[j];
                    state.sbox[j] = swap;
                    keyIndex = (keyIndex + 1) % key.length();
                }
                return state;
            } catch (Exception e) {
            }
        }
        return null;
    }

    // RC4 keystream applied in place
    private static byte[] crypt(byte[] data, Rc4State state) {
        if ((data != null) && (state != null)) {
            int x = state.x;
            int y = state.y;
            for (int i = 0; i < data.length; ++i) {
                x = (x + 1) % 256;
                y = (state.sbox[x] + y) % 256;
                int swap = state.sbox[x];
                state.sbox[x] = state.sbox[y];
                state.sbox[y] = swap;
                int streamIndex = (state.sbox[x] + state.sbox[y]) % 256;
                byte value = data[i];
                data[i] = (byte) (value ^ state.sbox[streamIndex]);
            }
            // Saving x and y lets a further call with the same state continue the keystream
            // instead of restarting it.
            state.x = x;
            state.y = y;
            return data;
        }
        return null;
    }

    static class Rc4State {
        public int[] sbox = new int[256];
        public int x;
        public int y;

        private Rc4State() {}
    }
}
