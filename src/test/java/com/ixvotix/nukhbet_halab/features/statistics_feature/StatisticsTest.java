/*
 * Drives the statistics screen through the app and also checks its presenter directly. The screen
 * tests log in as ahmad, open the screen from home and compare a one-line summary built by
 * figures() with expected strings. They wait with awaitFigures because the month list and each
 * month's figures arrive from the server. The presenter test swaps the UI for a recording proxy,
 * so every presenter call can be read back by method name. Stopping the server partway through
 * shows which data the screen already holds and which it must still fetch.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.model.BEMonth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StatisticsTest extends AppTestBase {

    // ahmad (center 1) has marks in January, February and March 2026. January: 83/90 = 92.2 %, one
    // full mark, sara (100 %) ahead of him; March: 14/20 = 70 %, no full mark, alone so first.
    // Over the year: 154.5/180 = 85.83 % and two full marks.
    private static final String JANUARY = "92 1 2 | 85 2", MARCH = "70 0 1 | 85 2";

    /**
     * The login is stored before launch, so the home card leads straight to the statistics screen
     * and not to a login form.
     */
    private void openStatistics() {
        storeLogin("ahmad", 1);
        launch();
        click(R.id.cardHomeStatistics);
        assertTrue(shown() instanceof StatisticsFragment);
    }

    /** Month average, full marks and class order | year average and full marks, as shown. */
    private String figures() {
        // While the figures are hidden the result is "hidden", which never equals an expected
        // line, so awaitFigures keeps waiting and does not match a half-filled screen.
        if (!view(R.id.txtStatisticsMonthAverage).isShown()) return "hidden";
        return text(R.id.txtStatisticsMonthAverage) + " " + text(R.id.txtStatisticsFullMarks) + " "
                + text(R.id.txtStatisticsClassOrder) + " | " + text(R.id.txtStatisticsYearAverage) + " "
                + text(R.id.txtStatisticsYearFullMarks);
    }

    private void awaitFigures(String expected) {
        // settle returns without failing when its condition never holds, since the tests here also
        // use it as a plain wait. The assertion after it is what fails, and it reports the figures
        // last seen.
        settle(() -> expected.equals(figures()), 10000);
        assertEquals(expected, figures());
    }

    @Test
    public void monthsFromTheServerFillTheSpinnerAndEachMonthShowsItsFigures() {
        openStatistics();
        awaitFigures(JANUARY);

        Spinner spinner = view(R.id.spinnerStatisticsMonth);
        List<String> rows = new ArrayList<>();
        // The dropdown views hold the labels as the user sees them, month name then year.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            rows.add(((TextView) spinner.getAdapter().getDropDownView(i, null, spinner)).getText().toString());
        }
        assertEquals(Arrays.asList("كانون الثاني 2026", "شباط 2026", "أذار 2026"), rows);
        // The first month is selected on load, and its figures are the JANUARY line awaited above.
        assertEquals(0, spinner.getSelectedItemPosition());
        assertTrue(shows("كانون الثاني 2026"));

        spinner.setSelection(2);
        awaitFigures(MARCH);

        // February's figures were never fetched: with the server gone they fail with a snackbar.
        server.stop();
        // A month whose figures were never fetched must go to the server, which is now stopped.
        spinner.setSelection(1);
        String error = activity.getString(R.string.month_data_error);
        await(() -> shows(error));
    }

    @Test
    public void noServerShowsTheMonthListErrorSnackbar() {
        server.stop();
        openStatistics();
        String error = activity.getString(R.string.month_list_error);
        await(() -> shows(error));
        // A failed month list leaves the spinner with no rows at all.
        assertEquals(0, ((Spinner) view(R.id.spinnerStatisticsMonth)).getAdapter().getCount());
    }

    private static long ticks(int year, int month) {
        // Midnight UTC on the 1st becomes epoch milliseconds, then units of a ten-thousandth of a
        // millisecond with a fixed offset added; this is the tick form a BEMonth carries. For
        // example, one millisecond past the epoch gives 10000 plus the offset.
        long millis = LocalDate.of(year, month, 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        return millis * 10000 + 621355968000000000L;
    }

    @Test
    public void presenterTurnsTicksIntoMonthsAndServerMarkersIntoNumbers() {
        Map<String, Object> shown = new HashMap<>();
        // Each UI call stores its first argument under the method name, and later calls overwrite
        // earlier ones. A call without arguments stores null, which still makes containsKey true,
        // so the loading calls can be checked.
        StatisticsUiInterface ui = (StatisticsUiInterface) Proxy.newProxyInstance(
                StatisticsUiInterface.class.getClassLoader(), new Class<?>[]{StatisticsUiInterface.class},
                (proxy, method, args) -> shown.put(method.getName(), args == null ? null : args[0]));
        StatisticsPresenter presenter = new StatisticsPresenter(ui, RuntimeEnvironment.getApplication());

        // Midnight UTC of the 1st is still the previous month in a zone west of Greenwich.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole process, so finally restores it even if
        // showMonths throws, keeping other tests in their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The months go in newest first and come out in the same order. The labels checked
            // below come from the ticks, since the names are empty.
            presenter.showMonths(Arrays.asList(new BEMonth("", ticks(2025, 1)), new BEMonth("", ticks(2024, 12))));
        } finally {
            TimeZone.setDefault(zone);
        }
        @SuppressWarnings("unchecked") List<Month> months = (List<Month>) shown.get("showMonthList");
        assertEquals("كانون الثاني 2025", months.get(0).getMonth() + " " + months.get(0).getYear());
        assertEquals("كانون الأول 2024", months.get(1).getMonth() + " " + months.get(1).getYear());
        assertEquals(ticks(2025, 1), months.get(0).getTicks());

        // Worked case: the average 74.6 is cut to 74, not rounded, and the three marker texts and
        // "NaN" all come out as 0.
        presenter.showStatistics(new StatisticsItem(20, 14.92, 74.6, "لا يوجد", "لا يوجد", "لا يوجد", "NaN"));
        MonthData month = (MonthData) shown.get("showMonthData");
        YearData year = (YearData) shown.get("showYearData");
        assertEquals("74 0 0 | 0 0", month.getTotalAverage() + " " + month.getFullMarksCount() + " "
                + month.getClassOrder() + " | " + year.getAverage() + " " + year.getFullMarks());

        // With numbers in every field, 99.9 becomes 99 and "87.99" becomes 87, both truncated,
        // while "3", "5" and "7" pass through as full marks, class order and year full marks.
        presenter.showStatistics(new StatisticsItem(50, 49.95, 99.9, "3", "5", "7", "87.99"));
        month = (MonthData) shown.get("showMonthData");
        year = (YearData) shown.get("showYearData");
        assertEquals("99 3 5 | 87 7", month.getTotalAverage() + " " + month.getFullMarksCount() + " "
                + month.getClassOrder() + " | " + year.getAverage() + " " + year.getFullMarks());
        assertFalse(shown.containsKey("showMonthError"));

        // A month of zero ticks is answered without the server, and its loading ends too.
        shown.clear();
        // The clear above leaves only the calls made by this request to be seen.
        presenter.requestMonthData(0);
        assertTrue(shown.containsKey("showMonthLoading") && shown.containsKey("hideMonthLoading"));
    }
}
