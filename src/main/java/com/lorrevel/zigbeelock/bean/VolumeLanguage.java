package com.lorrevel.zigbeelock.bean;

import java.util.HashMap;

/**
 * The items of a /thing/properties/set: only the properties that are set ("Volume", "Language") are sent, so setting
 * one leaves the other as the lock has it.
 */
public class VolumeLanguage extends HashMap<String, Object> {

    public void setVolume(int volume) {
        put("Volume", volume);
    }

    public void setLanguage(int language) {
        put("Language", language);
    }
}
