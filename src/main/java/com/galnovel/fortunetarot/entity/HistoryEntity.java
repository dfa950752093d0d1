package com.galnovel.fortunetarot.entity;

/**
 * An event that happened on today's date in an earlier year.
 */
public class HistoryEntity extends BaseEntity {

    private String year;
    private String title;

    public String getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }
}
