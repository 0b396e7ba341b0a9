/*
 * Lists the requests a statistics screen makes; each answer arrives later through
 * StatisticsUiInterface callbacks.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

public interface StatisticsMangerInterface {
    void requestMonthData(long ticks);
    void requestMonthList();
    void requestYearData(long ticks);



}
