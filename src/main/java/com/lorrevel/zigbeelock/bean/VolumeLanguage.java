package com.lorrevel.zigbeelock.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** The /thing/properties/set items: only the property that is set is sent. */
public class VolumeLanguage {
    private Integer Volume;
    private Integer Language;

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
    public Integer getVolume() {
        return Volume;
    }

    @JSONField(name = "Language")
    public Integer getLanguage() {
        return Language;
    }
}
