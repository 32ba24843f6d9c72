package com.lorrevel.zigbeelock.bean;

/**
 * A /thing/properties push; items has the shape of the /thing/properties/get data.
 */
public class PropertiesInfo {
    private String iotId;
    private ItemsBean items;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public ItemsBean getItems() {
        return items;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public static class ItemsBean extends DevVolumeLanguageBean {
    }
}
