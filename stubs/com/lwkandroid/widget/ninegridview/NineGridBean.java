/*
 * Replacement for NineGridView (com.lwkandroid.widget.ninegridview), which no registry serves:
 * one image of the grid, its original address and an optional thumbnail.
 */
package com.lwkandroid.widget.ninegridview;

public class NineGridBean {
    private String originUrl;
    private String thumbUrl;

    public NineGridBean(String originUrl) {
        this.originUrl = originUrl;
    }

    public NineGridBean(String originUrl, String thumbUrl) {
        this.originUrl = originUrl;
        this.thumbUrl = thumbUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
