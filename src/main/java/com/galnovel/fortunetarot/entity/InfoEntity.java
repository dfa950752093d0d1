package com.galnovel.fortunetarot.entity;

/**
 * A tarot news item (title, summary, page url); the reading of the daily card comes as content.
 */
public class InfoEntity extends BaseEntity {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
