/*
 * Drives the statistics screen. requestMonthList and requestYearData read the center id, user name
 * and password from AppPreferences and pass them to two network helpers, and each helper is given
 * this presenter through setPresenter. The public show methods turn results into view models and
 * update the StatisticsUiInterface, hiding the matching loading indicators before showing data or
 * errors. Months arrive as .NET tick counts and are converted to a UTC month and year for display.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

import android.content.Context;

import com.ixvotix.nukhbet_halab.api.MonthListCallback;
import com.ixvotix.nukhbet_halab.api.StatisticsCallback;
import com.ixvotix.nukhbet_halab.model.BEMonth;
import com.ixvotix.nukhbet_halab.util.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StatisticsPresenter implements StatisticsMangerInterface {
    private Context context;
    private MonthListCallback statisticsMonthsNetworkHelper;
    private StatisticsCallback statisticsNetworkHelper;
    private StatisticsUiInterface statisticsUiInterface;

    public StatisticsPresenter(StatisticsUiInterface statisticsUiInterface, Context context) {
        this.statisticsUiInterface = statisticsUiInterface;
        this.context = context;
        // Both helpers are created and linked back to this presenter in the constructor, so
        // requests can be made as soon as construction finishes.
        statisticsMonthsNetworkHelper = new MonthListCallback(context);
        statisticsMonthsNetworkHelper.setPresenter(this);
        statisticsNetworkHelper = new StatisticsCallback(context);
        statisticsNetworkHelper.setPresenter(this);
    }

    // Converts .NET ticks (100 ns since 01.01.0001) to a Java date and builds the month entry
    private Month convertBEMonthToMonth(long ticks , int index) {

        // One tick is 100 ns, so 10,000 ticks make one millisecond.
        long ticks_to_milleseconds = 10000;
        // This is the tick count at the Unix epoch; subtracting it makes the value epoch-relative,
        // so that adding 864000000000 ticks to it gives 86400000 ms, one day in, which is month 0
        // of year 1970.
        long ticks_from_01_01_0001_to_01_01_1970 = 621355968000000000l;
        long diff = ticks - ticks_from_01_01_0001_to_01_01_1970;
        // Integer division drops any sub-millisecond remainder.
        diff /= ticks_to_milleseconds;
        Date d = new Date(diff);

        // A fixed UTC calendar keeps the month and year independent of the device's default time
        // zone, which could otherwise shift a value near a month boundary into the next or
        // previous month.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(d);
        // Calendar.MONTH is zero-based (0 to 11), which is the range translateMonthName expects.
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        String monthName = translateMonthName(month);
        // The raw ticks are stored with the display fields, so the exact value stays available
        // next to the readable name.
        return new Month(index,monthName, year, ticks);
    }


    @Override
    public void requestMonthData(long ticks ) {
        statisticsUiInterface.showMonthLoading();
        requestYearData(ticks);
        // Zero makes no network call, so no reply comes to hide the month's loading.
        if (ticks == 0) statisticsUiInterface.hideMonthLoading();
    }

    @Override
    public void requestMonthList() {
        // Credentials are read again on every call, so changes to the stored values take effect on
        // the next request.
        statisticsUiInterface.showMonthListLoading();
        AppPreferences preferences = new AppPreferences(context);
        int center_id = preferences.getCenterId();
        String username = preferences.getUserName();
        String password = preferences.getUserPass();
        statisticsMonthsNetworkHelper.loadMonths(center_id, username, password);
    }

    @Override
    public void requestYearData(long ticks) {
        // A zero tick value skips the network and shows an all-zero YearData.
        if (ticks==0){
            YearData yearData = new YearData(0, 0, 0);
            statisticsUiInterface.showYearData(yearData);
        }else {
            AppPreferences preferences = new AppPreferences(context);
            int center_id = preferences.getCenterId();
            String username = preferences.getUserName();
            String password = preferences.getUserPass();
            statisticsNetworkHelper.loadStatistics(center_id, username, password, ticks);
        }
    }

    /**
     * All three spinners are cleared because the failure may end any request that was in flight.
     */
    public void showMonthListError() {
        statisticsUiInterface.hideMonthListLoading();
        statisticsUiInterface.hideYearLoading();
        statisticsUiInterface.hideMonthLoading();

        statisticsUiInterface.showMonthListError();

    }

    public void showMonths(List<BEMonth> beMonths) {
        List<Month> monthList = new ArrayList<>();
        // The list position becomes the Month index. An empty list produces an empty month list,
        // and the spinner is still hidden.
        for (int i = 0; i < beMonths.size(); i++) {
            monthList.add(convertBEMonthToMonth(beMonths.get(i).getValue(), i));
        }
        statisticsUiInterface.hideMonthListLoading();
        statisticsUiInterface.showMonthList(monthList);
    }

    /**
     * Differs from showMonthListError only in which error the view is asked to show.
     */
    public void showNoConnection() {
        statisticsUiInterface.hideMonthListLoading();
        statisticsUiInterface.hideYearLoading();
        statisticsUiInterface.hideMonthLoading();
        statisticsUiInterface.showMonthError();
    }

    public void showStatistics(StatisticsItem statisticsItem) {

        // The literal "NaN" maps to 0. Other text is parsed as a double and truncated toward zero,
        // so "87.9" gives 87.
        int averageAllCourses = (int) (statisticsItem.getOverallAverage().equals("NaN") ? 0 : Double.parseDouble(statisticsItem.getOverallAverage()));
        // The literal "لا يوجد" counts as 0. Any other value must be a plain integer, or parseInt
        // throws NumberFormatException.
        int stars = statisticsItem.getOverallStars().equals("لا يوجد") ? 0 : Integer.parseInt(statisticsItem.getOverallStars());
        // The star total, mark total and rank total are all passed as 0.
        int stars_of = 0;
        YearData yearData = new YearData(averageAllCourses, stars, stars_of);

        // Casting the double monthly average truncates it toward zero.
        int averageOneCourse = (int) statisticsItem.getMounthlyAverage();
        int star = statisticsItem.getStars().equals("لا يوجد") ? 0 : Integer.parseInt(statisticsItem.getStars());
        int mark_of = 0;
        // Rank follows the same placeholder rule as the star counts.
        int rank = statisticsItem.getRank().equals("لا يوجد") ? 0 : Integer.parseInt(statisticsItem.getRank());
        int rank_of = 0;
        MonthData monthData = new MonthData(averageOneCourse, star, mark_of, rank, rank_of);

        // Both spinners are hidden before the data is shown, because this one reply answers both
        // sections.
        statisticsUiInterface.hideYearLoading();
        statisticsUiInterface.hideMonthLoading();
        statisticsUiInterface.showYearData(yearData);
        statisticsUiInterface.showMonthData(monthData);

    }

    /**
     * Maps a zero-based Calendar month to an Arabic month name; any value outside 0 to 11 falls
     * through to the default branch.
     */
    private String translateMonthName(int month) {
        String monthName = "";
        switch (month) {
            case 0:
                monthName = "كانون الثاني";
                break;
            case 1:
                monthName = "شباط";
                break;
            case 2:
                monthName = "أذار";
                break;
            case 3:
                monthName = "نيسان";
                break;
            case 4:
                monthName = "أيار";
                break;
            case 5:
                monthName = "حزيران";
                break;
            case 6:
                monthName = "تموز";
                break;
            case 7:
                monthName = "آب";
                break;
            case 8:
                monthName = "أيلول";
                break;
            case 9:
                monthName = "تشرين الأول";
                break;
            case 10:
                monthName = "تشرين الثاني";
                break;
            case 11:
                monthName = "كانون الأول";
                break;
            default:
                monthName = "غير معروف";
                break;
        }
        return monthName;
    }
}
