/*
 * Answers the three data requests with fixed values, reporting each through the
 * StatisticsUiInterface it was built with. Each request first calls the matching show-loading
 * callback right away. It then posts a Runnable that hides the loading state and delivers the
 * result one or two seconds later.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class StatisticsManger implements StatisticsMangerInterface {

    StatisticsUiInterface statisticsUiInterface;

    public StatisticsManger(StatisticsUiInterface statisticsUiInterface) {
        this.statisticsUiInterface = statisticsUiInterface;
    }

    @Override
    public void requestMonthData(long ticks) {
        MonthData monthData;
        // ticks 1 to 6 each pick their own figures. Any other value, including the 0 carried by
        // the only month in requestMonthList, falls to the last branch and yields (80,10,13,4,20).
        if(ticks == 1) {
            monthData = new MonthData(70,9,13,2,20);
        }else if(ticks == 2){
            monthData = new MonthData(60,10,13,6,20);
        }else if(ticks == 3){
            monthData = new MonthData(80,10,13,4,20);
        }else if(ticks == 4){
            monthData = new MonthData(70,5,13,9,20);
        }else if(ticks == 5){
            monthData = new MonthData(50,2,13,12,20);
        }else if (ticks == 6){
            monthData = new MonthData(40,0,13,17,20);
        }else {
            monthData = new MonthData(80,10,13,4,20);

        }


        statisticsUiInterface.showMonthLoading();
        // The no-argument Handler binds to the calling thread's Looper, so the delayed callbacks
        // run on the thread that made the request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                statisticsUiInterface.hideMonthLoading();
                statisticsUiInterface.showMonthData(monthData);
            }
        },1000);
    }

    @Override
    public void requestMonthList() {
        List<Month> months = new ArrayList<>();
        months.add(new Month(1,"كانون الاول",2019,0));

        statisticsUiInterface.showMonthListLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                statisticsUiInterface.showMonthList(months);
                statisticsUiInterface.hideMonthListLoading();
            }
        },2000);
    }

    @Override
    public void requestYearData(long ticks) {
        YearData yearData = new YearData(45,9,13);
        statisticsUiInterface.showYearLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                statisticsUiInterface.hideYearLoading();
                statisticsUiInterface.showYearData(yearData);
            }
        },1000);

    }
}
