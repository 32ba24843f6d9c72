/*
 * Callback pair reporting whether something checked exists or not.
 */
package com.lorrevel.zigbeelock.ui;

public interface FilterCallBack {
    void onExist();
    void onNotExist();

}
