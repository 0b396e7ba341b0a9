/*
 * Shows the user's exams, grouped by course, in an expandable list with each exam's date and the
 * days left until it. onCreateView inflates the layout, installs the row renderer, shows the
 * refresh spinner and asks a new ExamListPresenter to load exams. The presenter answers through
 * the ExamView methods: showExams builds one section per course in a fixed subject order, and
 * showNoConnection fades in a notice. closestDays is state shared by all renderChild calls through
 * formatDaysLabel.
 */
package com.ixvotix.nukhbet_halab.exam.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.base.BaseFragment;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.ixvotix.nukhbet_halab.util.UiUtils;
import com.ixvotix.nukhbet_halab.model.Exam;
import com.google.android.gms.analytics.Tracker;

import iammert.com.expandablelib.ExpandableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ExamFragment extends BaseFragment implements ExamView {

    /**
     * One course section: the course name is the parent row text and items are the exams shown
     * under it.
     */
    class ExamGroup {
        private String courseName;
        ArrayList<ExamItem> items = new ArrayList<>();

        public ExamGroup(Long id, String courseName) {
            this.courseName = courseName;
        }
    }

    /**
     * Child row data; only the details text, test type and exam time in milliseconds are kept for
     * rendering.
     */
    private class ExamItem {
        String details;
        String testType;
        long date;

        public ExamItem(String s, String string, String details, String testType, String string1, long dateMillis,
                        int i, Boolean visible) {
            this.details = details;
            this.testType = testType;
            this.date = dateMillis;
        }
    }

    /**
     * Smallest non-negative day count seen by formatDaysLabel across rendered rows; Long.MAX_VALUE
     * means none yet, and the shown code only ever lowers it.
     */
    long closestDays = Long.MAX_VALUE;
    private ExpandableLayout examsList;
    SwipeRefreshLayout swipeRefresh;
    View rootView;

    /**
     * Formats in the device's default time zone; Locale.ENGLISH keeps the digits Latin whatever
     * the device language.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return df.format(cal.getTime());
    }

    /**
     * Negative counts (past exams) give a check mark, zero gives the today word, and a positive d
     * such as 3 gives "3 يوم". With isClosest false, as renderChild passes it, the row's own label
     * is returned.
     */
    private String formatDaysLabel(long d, boolean isClosest) {
        String label = "اليوم";
        String dayLabel = (d < 0) ? "✓" : (d == 0) ? "اليوم" : d + " يوم";

        // Past exams are left out, so closestDays tracks only upcoming or same-day exams.
        if (d >= 0) closestDays = closestDays > d ? d : closestDays;

        if (isClosest)
            label = closestDays == Long.MAX_VALUE ? "✓" :
                    closestDays == 0 ? "اليوم" :
                            (closestDays > 0 && closestDays < 4) ? closestDays + " يوم" :
                                    closestDays + " يوم";
        else
            label = dayLabel;

        return label;
    }

    /**
     * Groups match on course name alone; names are never null here because showExams turns a null
     * name into "".
     */
    private boolean containsGroup(List<ExamGroup> groups, ExamGroup group) {
        boolean exists = false;
        for (ExamGroup g : groups) {
            if (g.courseName.equals(group.courseName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void hideNoConnection() {
        rootView.findViewById(R.id.linear_test_noconnection).setVisibility(View.GONE);
    }

    /**
     * Pops the top entry of the host activity's fragment back stack.
     */
    private void onBackClicked(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Called by the swipe listener; reloading goes through a fresh presenter.
     */
    private void onRefresh() {
        reloadExams(getContext());
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    private void fadeInNoConnection() {
        LinearLayout ncl = rootView.findViewById(R.id.linear_test_noconnection);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // Starting the fade only from GONE keeps repeated failures from restarting the animation.
        if (ncl.getVisibility() == View.GONE) {
            ncl.setVisibility(View.VISIBLE);
            ncl.startAnimation(a);
        }
    }

    private void initStatusBar() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));
    }

    private void initToolbar() {
        // Wires the back arrow, the title text and the background pattern image; needs rootView to
        // be inflated first.
        final TextView txtTitle = rootView.findViewById(R.id.txtToolbarTitle);
        ImageView imgBack = rootView.findViewById(R.id.imgToolbarBack);
        imgBack.setOnClickListener(p -> onBackClicked(p));
        txtTitle.setText(getString(R.string.exams));
        ImageView imgPattern = rootView.findViewById(R.id.imgExamPattern);
        DateUtils.loadImageNoCache(getContext(), imgPattern, R.drawable.img_background_pattern);
    }

    /**
     * Builds groups per course, orders them by subject, and appends them to the list; any
     * exception is swallowed, and the refresh spinner is hidden all the same.
     */
    @Override
    public void showExams(List<Exam> exams) {
        try {
            List<ExamGroup> sortedExamGroups = new ArrayList<>();
            // An empty list adds no sections but still hides the spinner and the no-connection
            // panel below.
            if (exams.size() > 0) {
                List<ExamGroup> myExams = new ArrayList<>();
                // First pass collects distinct course names in first-seen order; courses Physics,
                // Math, Physics yield groups Physics, Math.
                for (Exam test : exams) {
                    String name = test.courseName != null ? test.courseName : "";
                    ExamGroup group = new ExamGroup(0L, name);
                    if (!containsGroup(myExams, group))
                        myExams.add(group);
                }

                // Second pass fills each group with its exams in the original list order,
                // comparing the same null-to-empty name.
                for (ExamGroup group : myExams) {
                    for (Exam test : exams) {
                        if (group.courseName.equals(test.courseName != null ? test.courseName : "")) {
                            group.items.add(new ExamItem("", "", test.details, test.testType, "", test.date, 0, false));
                        }
                    }
                }

                // Buckets of group indices in fixed subject order; unmatched courses are appended last
                ArrayList<ArrayList<Integer>> groupList= new ArrayList<ArrayList<Integer>>();
                for(int i=0; i<10; i++)
                    groupList.add(new ArrayList<Integer>());

                ArrayList<Integer> sortBuffer = new ArrayList<>();

                // Checks run top to bottom, so the first keyword matched wins. Groups Physics (0),
                // Math (1) and History (2) give bucket 0 = [1], bucket 1 = [0] and sortBuffer =
                // [2], so the final order is Math, Physics, History.
                for(int i=0; i<myExams.size(); i++){
                    String name = myExams.get(i).courseName;
                    if(name.contains("رياضيات") || name.contains("الرياضيات"))
                        groupList.get(0).add(i);
                    else if(name.contains("فيزياء"))
                        groupList.get(1).add(i);
                    else if(name.contains("كيمياء"))
                        groupList.get(2).add(i);
                    else if(name.contains("علوم"))
                        groupList.get(3).add(i);
                    else if(name.contains("عربي"))
                        groupList.get(4).add(i);
                    else if(name.contains("انكليزي"))
                        groupList.get(5).add(i);
                    else if(name.contains("فرنسي"))
                        groupList.get(6).add(i);
                    else if(name.contains("وطنية") || name.contains("قومية"))
                        groupList.get(7).add(i);
                    else if(name.contains("ديانة"))
                        groupList.get(8).add(i);
                    else
                        sortBuffer.add(i);
                }

                // Buckets are flattened in bucket order, and each bucket keeps the first-seen
                // order of its groups.
                for(int i=0; i<groupList.size(); i++){
                    ArrayList<Integer> currentGroup = groupList.get(i);
                    for(int j=0; j<groupList.get(i).size(); j++){
                        sortedExamGroups.add(myExams.get(currentGroup.get(j)));
                    }
                }

                for(int i=0; i<sortBuffer.size(); i++){
                    sortedExamGroups.add(myExams.get(sortBuffer.get(i)));
                }

                // Each sorted group becomes one section, appended after whatever sections the list
                // already holds.
                for (int i = 0; i < sortedExamGroups.size(); i++)
                    examsList.addSection(toExpandableItem(sortedExamGroups.get(i)));
            }
            hideRefreshing();
            hideNoConnection();
        }
        catch(Exception ex) {
            // On any exception only the spinner is hidden; sections added before the failure stay,
            // and the no-connection panel is left as it was.
            hideRefreshing();
        }
    }

    /**
     * Wraps a group as the section parent and copies its items, in order, as children.
     */
    public iammert.com.expandablelib.Section<ExamGroup, ExamItem> toExpandableItem(ExamGroup g) {
        iammert.com.expandablelib.Section<ExamGroup, ExamItem> i = new iammert.com.expandablelib.Section<>();
        i.parent = g;
        for (int j = 0; j < g.items.size(); j++) {
            i.children.add(g.items.get(j));
        }
        return i;
    }

    /**
     * Calendar-day difference, ignoring time of day; each year crossed counts its own length, 366
     * days for a leap year.
     */
    public long daysUntil(long when) {
        Calendar calNow = Calendar.getInstance();
        Calendar calWhen = Calendar.getInstance();
        calWhen.setTimeInMillis(when);
        int diffYears = calWhen.get(Calendar.YEAR) - calNow.get(Calendar.YEAR);
        int diffDays = calWhen.get(Calendar.DAY_OF_YEAR) - calNow.get(Calendar.DAY_OF_YEAR);
        // Example: today is day 364 of a 365-day year and the exam is day 2 of the next, so
        // diffDays starts at -362, and adding 365 gives 3.
        for (; diffYears > 0; diffYears--) {
            diffDays += calNow.getActualMaximum(Calendar.DAY_OF_YEAR);
            calNow.add(Calendar.YEAR, 1);
        }
        // Moving calNow back a year first means the length subtracted is that earlier year's,
        // which mirrors the forward case: the same two days swapped give 362 - 365 = -3.
        for (; diffYears < 0; diffYears++) {
            calNow.add(Calendar.YEAR, -1);
            diffDays -= calNow.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diffDays;
    }

    /**
     * Uses refreshExams rather than loadExams and builds a new presenter on every call; the
     * spinner stays up until a view callback hides it.
     */
    public void reloadExams(Context context) {
        showRefreshing();
        ExamListPresenter presenter = new ExamListPresenter(this, context);
        presenter.refreshExams();
    }

    @Override
    public void showNoConnection() {
        // A NullPointerException, for example when rootView is still null because onCreateView has
        // not run, is ignored.
        try {
            fadeInNoConnection();
            hideRefreshing();
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exam, container, false);
        // Large screens are forced to landscape.
        if (UiUtils.isLargeScreen(getActivity()))
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setActivityStatusBarColor(R.color.purple);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // examsList and swipeRefresh must be assigned before the presenter is asked to load, since
        // its callbacks use them.
        examsList = rootView.findViewById(R.id.listview_exams_main);
        Tracker tracker = ((AlbayanApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName("Tests");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        swipeRefresh = rootView.findViewById(R.id.swiperefresh_test_content);
        // The swipe gesture is disabled, so the spinner is only driven from code.
        swipeRefresh.setEnabled(false);
        showRefreshing();
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        examsList.setRenderer(new ExpandableLayout.Renderer<ExamGroup, ExamItem>() {

            @Override
            public void renderChild(View view, ExamItem child, int groupPos, int childPos) {
                TextView testName = view.findViewById(R.id.subjectName);
                testName.setText(child.testType);
                TextView testDate = view.findViewById(R.id.subjectDate);
                testDate.setText(formatDate(child.date));
                TextView testDay = view.findViewById(R.id.subjectDay);
                // A past exam gives a negative count and so a check mark.
                long d = daysUntil(child.date);
                testDay.setText(formatDaysLabel(d, false));
                // The details view is only made visible when there is non-empty text to show.
                if (child.details != null && !child.details.equals("")) {
                    view.findViewById(R.id.details).setVisibility(View.VISIBLE);
                    TextView testDetails = view.findViewById(R.id.details);
                    testDetails.setText(child.details);
                }
            }

            @Override
            public void renderParent(View view, ExamGroup group, boolean isExpanded, int groupPos) {
                TextView courseName = view.findViewById(R.id.txtv_examslistitem_title);
                courseName.setText(group.courseName);
            }
        });
        // The renderer is set before this request so sections added by showExams can be drawn; the
        // presenter is not kept in a field.
        new ExamListPresenter(this, getContext()).loadExams();
        initStatusBar();
        initToolbar();
        return rootView;
    }

}
