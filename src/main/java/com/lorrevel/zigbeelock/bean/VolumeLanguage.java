package com.lorrevel.zigbeelock.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VolumeLanguage {
    private int Volume;
    private int Language;

    public void setVolume(int volume) {
        Volume = volume;
    }

    public void setLanguage(int language) {
        Language = language;
    }

    /**
     * JSONField keeps the capitalised keys "Volume" and "Language" in fastjson output instead of
     * the lowercase names derived from the getters.
     */
    @JSONField(name = "Volume")
    public int getVolume() {
        return Volume;
    }

    @JSONField(name = "Language")
    public int getLanguage() {
        return Language;
    }
}
