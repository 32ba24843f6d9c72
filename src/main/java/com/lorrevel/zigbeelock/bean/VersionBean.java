/*
 * Carries an update offer: the version code and name, an int type, the release notes and a
 * download address.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * The latest app version offered for update.
 */
public class VersionBean {
    /**
     * As a string, "10" sorts before "9" under compareTo, so numeric order needs Integer.parseInt
     * first.
     */
    private String verCode;
    private String verName;
    /**
     * Primitive int, so a type that was never set reads 0.
     */
    private int type;
    private String updateContent;
    private String updateUrl;

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
