/*
 * A plain mutable record of one month entry: an id, the month's display name, its year, and a
 * ticks value.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

public class Month {

    private int id, year;
    private String month;
    /**
     * The statistics fragment sends this value to requestMonthData when this month is chosen or is
     * first in the list.
     */
    private long ticks;

    public Month(int id, String month, int year, long ticks) {
        this.id = id;
        this.month = month;
        this.year = year;
        this.ticks = ticks;
    }

    public int getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public long getTicks() {
        return ticks;
    }

    public int getYear() {
        return year;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
