/*
 * Callbacks that the statistics presenter makes on its view: showing the month list, year data and
 * month data, three error states, and a show/hide loading pair for each section.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

import java.util.List;

public interface StatisticsUiInterface {
    void showMonthList(List<Month> monthList);
    void showYearData(YearData yearData);
    void showMonthData(MonthData monthData);
    void showMonthError();
    void showMonthListError();
    void showYearError();
    void showMonthLoading();
    void hideMonthLoading();
    void showMonthListLoading();
    void hideMonthListLoading();
    void showYearLoading();
    void hideYearLoading();
}
