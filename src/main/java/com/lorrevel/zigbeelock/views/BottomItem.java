package com.lorrevel.zigbeelock.views;

/** One entry of BottomMenuView: its title and its icons when not selected and when selected. */
public class BottomItem {
    private final String name;
    private final int icondef;
    private final int iconPre;

    public BottomItem(String name, int icondef, int iconPre) {
        this.name = name;
        this.icondef = icondef;
        this.iconPre = iconPre;
    }

    public String getName() {
        return name;
    }

    public int getIcondef() {
        return icondef;
    }

    public int getIconPre() {
        return iconPre;
    }
}
