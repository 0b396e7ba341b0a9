/*
 * A mutable holder of one month's figures, stored as five ints in constructor order. The
 * statistics fragment shows totalAverage as both the month progress and its number, fullMarksCount
 * as the full-marks number, and classOrder as the class position.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

public class MonthData {

    private int totalAverage,fullMarksCount,totalFullMarksCount,classOrder,classCount;

    /**
     * Arguments map to fields in declared order. For example, MonthData(70,9,13,2,20) gives
     * totalAverage 70, fullMarksCount 9, totalFullMarksCount 13, classOrder 2 and classCount 20.
     */
    public MonthData(int totalAverage, int fullMarksCount, int totalFullMarksCount, int classOrder, int classCount) {
        this.totalAverage = totalAverage;
        this.fullMarksCount = fullMarksCount;
        this.totalFullMarksCount = totalFullMarksCount;
        this.classOrder = classOrder;
        this.classCount = classCount;
    }

    public int getClassCount() {
        return classCount;
    }

    public int getClassOrder() {
        return classOrder;
    }

    public int getFullMarksCount() {
        return fullMarksCount;
    }

    public int getTotalAverage() {
        return totalAverage;
    }

    public int getTotalFullMarksCount() {
        return totalFullMarksCount;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }

    public void setClassOrder(int classOrder) {
        this.classOrder = classOrder;
    }

    public void setFullMarksCount(int fullMarksCount) {
        this.fullMarksCount = fullMarksCount;
    }

    public void setTotalAverage(int totalAverage) {
        this.totalAverage = totalAverage;
    }

    public void setTotalFullMarksCount(int totalFullMarksCount) {
        this.totalFullMarksCount = totalFullMarksCount;
    }
}
