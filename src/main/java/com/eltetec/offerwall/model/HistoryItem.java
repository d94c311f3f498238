package com.eltetec.offerwall.model;

import java.io.Serializable;

/**
 * One row of the point history: the offer's name, the date it was completed and the points earned.
 */
public class HistoryItem implements Serializable {
    private final String title;
    private final String date;
    private final String point;

    public HistoryItem(String title, String date, String point) {
        this.title = title;
        this.date = date;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPoint() {
        return point;
    }
}
