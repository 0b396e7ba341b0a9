/*
 * Holds mutable integer figures for the year section of the statistics screen.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

public class YearData {
    private int average;
    /**
     * StatisticsPresenter fills this with the parsed overall star count and always passes 0 for
     * fullMarksTotal.
     */
    private int fullMarks;
    private int fullMarksTotal;

    public YearData(int average, int fullMarks, int fullMarksTotal) {
        this.average = average;
        this.fullMarks = fullMarks;
        this.fullMarksTotal = fullMarksTotal;
    }

    public int getAverage() {
        return average;
    }

    public int getFullMarks() {
        return fullMarks;
    }

    public int getFullMarksTotal() {
        return fullMarksTotal;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setFullMarks(int fullMarks) {
        this.fullMarks = fullMarks;
    }

    public void setFullMarksTotal(int fullMarksTotal) {
        this.fullMarksTotal = fullMarksTotal;
    }


}
