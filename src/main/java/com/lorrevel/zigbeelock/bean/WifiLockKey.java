/*
 * Pairs a string U with an int N, each set and read without checks.
 */
package com.lorrevel.zigbeelock.bean;

public class WifiLockKey {
    private String U;
    private int N;

    public String getU() {
        return U;
    }

    public void setU(String keyValue) {
        U = keyValue;
    }


    public int getN() {
        return N;
    }

    public void setN(int index) {
        N = index;
    }
}
