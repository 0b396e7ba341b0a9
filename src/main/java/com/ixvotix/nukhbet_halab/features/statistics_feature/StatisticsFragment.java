/*
 * Shows a statistics screen: a yearly average and full-marks panel, plus a month spinner whose
 * selection loads that month's average, full marks and class order. onCreateView binds the views,
 * builds the data source, and sets up the status bar, toolbar, spinner and starting visibility,
 * then calls getData. Results come back through the StatisticsUiInterface callbacks, which toggle
 * the loading, empty and error views and fill the widgets. An arriving month list feeds the
 * spinner adapter and requests the first month's data automatically, and a spinner selection
 * requests data by the chosen month's ticks.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatisticsFragment extends Fragment implements StatisticsUiInterface {

    private ConstraintLayout constraintStatistics;
    private CircularProgressBar progressStatisticsYearAverage, progressStatisticsMonthAverage;
    private ImageView imgStatisticsBackground,imgEmptyImage;
    private LinearLayout linearStatisticsMonthLoadingAnimation, linearEmpty;
    private Group groupStatisticsMonthData;
    private RelativeLayout relativeStatisticsAnimation;
    private Spinner spinnerStatisticsMonth;
    private TextView txtStatisticsMonthAverage, txtStatisticsMonthAverageTotal, txtStatisticsFullMarksTotal, txtStatisticsFullMarks, txtStatisticsPastFullMarksWord, txtStatisticsClassOrderTotal, txtStatisticsClassOrder, txtStatisticsYearAverage, txtStatisticsYearAverageTotal, txtStatisticsYearFullMarksTotal, txtStatisticsYearFullMarks,txtEmptyMessage,txtErrorMessage;
    /**
     * This is the same list instance the adapter holds, since showMonthList replaces both at once.
     * The spinner listener indexes into it by position.
     */
    private List<Month> months;
    private AdapterSpinnerMonth adapterSpinnerMonth;
    /**
     * These hold the last values received. setMonthData and setYearData read them, so each must be
     * assigned before its setter runs.
     */
    private MonthData monthData;
    private YearData yearData;
    private StatisticsMangerInterface statisticsMangerInterface;

    //error
    private LinearLayout linearError;
    private ImageView imgErrorReload;
    private NestedScrollView nestedStatistics;

    /**
     * The root inflated in onCreateView. The toolbar and snackbar find their children through it,
     * so both need onCreateView to have run first.
     */
    private View view;


    public StatisticsFragment() {
    }


    /**
     * Reloads the screen: it requests the month list, whose arrival triggers the first month's
     * data, and the year data with ticks 0. The error panel also calls it to retry.
     */
    private void getData() {
        statisticsMangerInterface.requestMonthList();
        statisticsMangerInterface.requestYearData(0);

    }

    /**
     * Sets the starting state: the content, the month figures and both loading animations stay
     * hidden until callbacks show them. The month figures use INVISIBLE, so their layout space
     * stays reserved.
     */
    private void initComponent() {
        nestedStatistics.setVisibility(View.GONE);
        groupStatisticsMonthData.setVisibility(View.INVISIBLE);
        linearStatisticsMonthLoadingAnimation.setVisibility(View.GONE);
        relativeStatisticsAnimation.setVisibility(View.GONE);

        DateUtils.loadImageNoCache(getContext(), imgEmptyImage, R.drawable.img_statistics);
        DateUtils.loadImageNoCache(getContext(), imgStatisticsBackground, R.drawable.img_background_pattern);
        linearEmpty.setVisibility(View.GONE);

        linearError.setVisibility(View.GONE);
        // A click anywhere on the error panel retries, not just on the reload image.
        linearError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * Must run before getData, because showMonthList writes into adapterSpinnerMonth. The list
     * starts empty, so the spinner shows nothing until data arrives.
     */
    private void initMonthsSpinner() {
        months = new ArrayList<>();
        adapterSpinnerMonth = new AdapterSpinnerMonth(getContext(), months);
        spinnerStatisticsMonth.setAdapter(adapterSpinnerMonth);

        spinnerStatisticsMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the fragment's months field, which showMonthList keeps pointed at the
                // adapter's list, so the position matches the shown entry.
                statisticsMangerInterface.requestMonthData(months.get(position).getTicks());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initStatusBar() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));
    }

    private void initToolbar() {
        TextView txtToolbarTitle = view.findViewById(R.id.txtToolbarTitle);
        ImageView imgToolbarBack = view.findViewById(R.id.imgToolbarBack);

        imgToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        txtToolbarTitle.setText(getString(R.string.statistics));
    }

    /**
     * Shows a long red right-to-left snackbar in the el_messiri_medium font. Any failure, such as
     * getResources throwing once the fragment is no longer attached, is logged instead of thrown.
     */
    private void makeSnackbar(String message) {
        try {
            Snackbar snackbar = Snackbar.make(view.findViewById(R.id.constraintStatistics), message, Snackbar.LENGTH_LONG);

            snackbar.setBackgroundTint(getResources().getColor(R.color.red_400));
            snackbar.setTextColor(getResources().getColor(R.color.white));

            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.el_messiri_medium));

            // Forces a right-to-left layout on the snackbar, whatever the device's layout
            // direction.
            ViewCompat.setLayoutDirection(snackbar.getView(), View.LAYOUT_DIRECTION_RTL);

            snackbar.show();
        } catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }
    }

    /**
     * Requires monthData to be set. For figures (80,10,13,4,20) it sets the progress to 80 and the
     * texts to "80", "10" and "4".
     */
    private void setMonthData() {
        progressStatisticsMonthAverage.setProgress(monthData.getTotalAverage());
        // Locale.ENGLISH keeps Western digits even when the device locale would format %d with
        // other digits.
        txtStatisticsMonthAverage.setText(String.format(Locale.ENGLISH, "%d",monthData.getTotalAverage()));
        txtStatisticsFullMarks.setText(String.format(Locale.ENGLISH, "%d",monthData.getFullMarksCount()));
        txtStatisticsClassOrder.setText(String.format(Locale.ENGLISH, "%d",monthData.getClassOrder()));
    }

    /**
     * Requires yearData to be set. It writes the average to both the progress bar and its text,
     * and writes the full marks to text.
     */
    private void setYearData() {
        progressStatisticsYearAverage.setProgress(yearData.getAverage());
        txtStatisticsYearAverage.setText(String.format(Locale.ENGLISH, "%d",yearData.getAverage()));
        txtStatisticsYearFullMarks.setText(String.format(Locale.ENGLISH, "%d",yearData.getFullMarks()));

    }

    @Override
    public void hideMonthListLoading() {
        linearStatisticsMonthLoadingAnimation.setVisibility(View.GONE);
        spinnerStatisticsMonth.setVisibility(View.VISIBLE);
    }

    /**
     * Has the same effect as hideMonthListLoading: it hides the shared animation and brings back
     * the spinner. The month figures reappear only in showMonthData.
     */
    @Override
    public void hideMonthLoading() {
        linearStatisticsMonthLoadingAnimation.setVisibility(View.GONE);
        spinnerStatisticsMonth.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideYearLoading() {
        relativeStatisticsAnimation.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Sends a screen view named "statistics" to the application's analytics tracker each time
        // the view is created.
        Tracker tracker = ((AlbayanApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName("statistics");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        constraintStatistics = view.findViewById(R.id.constraintStatistics);
        nestedStatistics = view.findViewById(R.id.nestedStatistics);
        relativeStatisticsAnimation = view.findViewById(R.id.relativeStatisticsAnimation);

        imgStatisticsBackground = view.findViewById(R.id.imgStatisticsBackground);
        progressStatisticsYearAverage = view.findViewById(R.id.progressStatisticsYearAverage);
        txtStatisticsYearAverage = view.findViewById(R.id.txtStatisticsYearAverage);
        txtStatisticsYearAverageTotal = view.findViewById(R.id.txtStatisticsYearAverageTotal);
        txtStatisticsYearFullMarksTotal = view.findViewById(R.id.txtStatisticsYearFullMarksTotal);
        txtStatisticsYearFullMarks = view.findViewById(R.id.txtStatisticsYearFullMarks);

        spinnerStatisticsMonth = view.findViewById(R.id.spinnerStatisticsMonth);
        linearStatisticsMonthLoadingAnimation = view.findViewById(R.id.linearStatisticsMonthLoadingAnimation);
        progressStatisticsMonthAverage = view.findViewById(R.id.progressStatisticsMonthAverage);
        txtStatisticsMonthAverage = view.findViewById(R.id.txtStatisticsMonthAverage);
        txtStatisticsMonthAverageTotal = view.findViewById(R.id.txtStatisticsMonthAverageTotal);
        txtStatisticsFullMarksTotal = view.findViewById(R.id.txtStatisticsFullMarksTotal);
        txtStatisticsFullMarks = view.findViewById(R.id.txtStatisticsFullMarks);
        txtStatisticsPastFullMarksWord = view.findViewById(R.id.txtStatisticsPastFullMarksWord);
        txtStatisticsClassOrderTotal = view.findViewById(R.id.txtStatisticsClassOrderTotal);
        txtStatisticsClassOrder = view.findViewById(R.id.txtStatisticsClassOrder);
        groupStatisticsMonthData = view.findViewById(R.id.groupStatisticsMonthData);

        linearEmpty = view.findViewById(R.id.linearEmpty);
        imgEmptyImage = view.findViewById(R.id.imgEmptyImage);
        txtEmptyMessage = view.findViewById(R.id.txtEmptyMessage);


        linearError = view.findViewById(R.id.linearError);
        imgErrorReload = view.findViewById(R.id.imgErrorReload);
        txtErrorMessage = view.findViewById(R.id.txtErrorMessage);


        // Created before the init calls, because the spinner listener and the error retry both use
        // it.
        statisticsMangerInterface = new StatisticsPresenter(this,getContext());

        initStatusBar();
        initToolbar();
        initMonthsSpinner();
        initComponent();

        // Runs last so that initComponent's hidden state is in place before any loading callback
        // turns views back on.
        getData();
        return view;
    }

    /**
     * Stores the data before setMonthData reads it, and unhides the figures that initComponent or
     * showMonthLoading hid.
     */
    @Override
    public void showMonthData(MonthData monthData) {
        this.monthData = monthData;
        groupStatisticsMonthData.setVisibility(View.VISIBLE);
        setMonthData();
    }

    /**
     * getString also needs an attached fragment, hence the extra try around the snackbar call.
     */
    @Override
    public void showMonthError() {
        try {
            makeSnackbar(getString(R.string.month_data_error));
        }catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }

    }

    /**
     * Replaces the list in both the fragment and the adapter, then loads the first month. An empty
     * list leaves the month figures hidden. When the first month has ticks 0, requestMonthData(0)
     * is sent.
     */
    @Override
    public void showMonthList(List<Month> months) {
        this.months = months;
        adapterSpinnerMonth.setMonths(months);
        if (months.size() > 0) {
            statisticsMangerInterface.requestMonthData(months.get(0).getTicks());
        }
    }

    @Override
    public void showMonthListError() {
        try {
            makeSnackbar(getString(R.string.month_list_error));
        }catch (Exception e) {
            Log.e("not attached context", e.getMessage());
        }

    }

    @Override
    public void showMonthListLoading() {
        linearStatisticsMonthLoadingAnimation.setVisibility(View.VISIBLE);
        spinnerStatisticsMonth.setVisibility(View.INVISIBLE);
    }

    /**
     * Also hides the current figures, so the previous month's numbers are not shown while the new
     * ones load.
     */
    @Override
    public void showMonthLoading() {
        linearStatisticsMonthLoadingAnimation.setVisibility(View.VISIBLE);
        spinnerStatisticsMonth.setVisibility(View.INVISIBLE);
        groupStatisticsMonthData.setVisibility(View.INVISIBLE);

    }

    /**
     * A null result shows the empty panel in place of the content. Otherwise the content becomes
     * visible and is filled.
     */
    @Override
    public void showYearData(YearData yearData) {
        if(yearData == null) {
            linearEmpty.setVisibility(View.VISIBLE);
            nestedStatistics.setVisibility(View.GONE);

        }else {
            this.yearData = yearData;
            nestedStatistics.setVisibility(View.VISIBLE);
            setYearData();
        }

    }

    /**
     * Swaps the content for the clickable retry panel.
     */
    @Override
    public void showYearError() {
        linearError.setVisibility(View.VISIBLE);
        nestedStatistics.setVisibility(View.GONE);
    }

    /**
     * Clears any earlier empty or error panel, so a retry starts from the loading state.
     */
    @Override
    public void showYearLoading() {
        relativeStatisticsAnimation.setVisibility(View.VISIBLE);
        linearEmpty.setVisibility(View.GONE);
        linearError.setVisibility(View.GONE);
    }
}
