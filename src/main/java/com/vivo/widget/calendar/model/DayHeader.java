package com.vivo.widget.calendar.model;

/**
 * The header of one day in an agenda list: its Julian day and its label.
 */
public class DayHeader {
    public final int julianDay;
    public final String label;

    public DayHeader(int julianDay, String label) {
        this.julianDay = julianDay;
        this.label = label;
    }
}
