/*
 * Groups three lock properties, each wrapping one int in a value field; VolumeBean and
 * BatteryPercentageBean inherit that field from LanguageBean, and PropertiesInfo.ItemsBean reuses
 * the whole shape for pushed updates.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * Lock properties from /thing/properties/get; each property is an object {value, time}.
 */
public class DevVolumeLanguageBean {
    /**
     * Each wrapper stays null when its property is absent, so callers must null-check it before
     * calling getValue.
     */
    private LanguageBean Language;
    private VolumeBean Volume;
    private BatteryPercentageBean BatteryPercentage;

    public LanguageBean getLanguage() {
        return Language;
    }

    public void setLanguage(LanguageBean Language) {
        this.Language = Language;
    }

    public VolumeBean getVolume() {
        return Volume;
    }

    public void setVolume(VolumeBean Volume) {
        this.Volume = Volume;
    }

    public BatteryPercentageBean getBatteryPercentage() {
        return BatteryPercentage;
    }

    public void setBatteryPercentage(BatteryPercentageBean BatteryPercentage) {
        this.BatteryPercentage = BatteryPercentage;
    }

    public static class LanguageBean {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Adds nothing, so a volume value is read the same way as a language value.
     */
    public static class VolumeBean extends LanguageBean {
    }

    public static class BatteryPercentageBean extends LanguageBean {
    }
}
