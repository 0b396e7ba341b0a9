/*
 * Pairs a month's display text with a long value; StatisticsPresenter reads only the value and
 * treats it as .NET ticks.
 */
package com.ixvotix.nukhbet_halab.model;

/**
 * BEMonth -> BackEndMonth
 */
public class BEMonth {
    private String display_value;
    private long value;

    public BEMonth(String display_value, long value) {
        this.display_value = display_value;
        this.value = value;
    }

    public String getDisplay_value() {
        return display_value;
    }

    public long getValue() {
        return value;
    }

    public void setDisplay_value(String display_value) {
        this.display_value = display_value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
