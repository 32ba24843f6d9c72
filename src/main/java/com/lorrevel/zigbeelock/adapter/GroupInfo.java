package com.lorrevel.zigbeelock.adapter;

/**
 * Where a row sits in its section (e.g. one day of history), for the section decorations.
 */
public class GroupInfo {
    private final String title;
    private int position;
    private boolean lastViewInGroup;

    public GroupInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** 0 for the first row of the section, anything else for a row inside it. */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFirstViewInGroup() {
        return position == 0;
    }

    public boolean isLastViewInGroup() {
        return lastViewInGroup;
    }

    public void setLastViewInGroup(boolean lastViewInGroup) {
        this.lastViewInGroup = lastViewInGroup;
    }
}
