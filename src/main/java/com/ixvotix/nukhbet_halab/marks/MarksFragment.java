/*
 * Marks screen that loads a student's marks through a new MarksPresenter for each load and shows
 * them as expandable course sections. onCreateView sets up the screen and the row renderer, then
 * requests cached marks. showMarks groups the flat Mark list by course name, orders the groups by
 * a fixed subject ranking, and adds one section per group. onLoadFailed shows a no-connection
 * banner instead. Both outcomes stop the refresh spinner, which starts on creation and on each
 * reload.
 */
package com.ixvotix.nukhbet_halab.marks;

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
import com.ixvotix.nukhbet_halab.model.Mark;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.ixvotix.nukhbet_halab.util.UiUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import iammert.com.expandablelib.ExpandableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MarksFragment extends BaseFragment  implements MarksView{

    private ExpandableLayout marksList;
    private SwipeRefreshLayout swipeRefresh;
    View rootView;

    // A course together with the marks recorded for it.
    class CourseGroup{

        /**
         * Grouping key: marks whose course names are equal share one group.
         */
        private String courseName;
        private ArrayList<MarkEntry> marks = new ArrayList<>();

        public CourseGroup(Long id, String courseName, String className){
            this.courseName = courseName;
        }
    }
    // A single mark shown as a child row of a course.
    class MarkEntry{

        /**
         * Epoch milliseconds passed to formatDate; a null value throws on unboxing there.
         */
        Long date;
        double mark;
        int maxMark;
        String testType;
        String details;
        public MarkEntry(Long id, Long date, double mark, int maxMark, String testType, String details){
            this.date = date;
            this.mark = mark;
            this.maxMark = maxMark;
            this.testType = testType;
            this.details = details;
        }
    }

    /**
     * Formats epoch milliseconds as year/month/day in the device's default time zone;
     * Locale.ENGLISH keeps the digits Latin.
     */
    private String formatDate(long date){
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return formatDate.format(cal.getTime());
    }

    private String formatMark(double mark, int maxMark){
        // A zero mark is shown as the Arabic text for "zero or not submitted". Any other mark is
        // truncated to an int, so 17.5 out of 20 shows as "17/20".
        if (mark == 0) return  "صفر أو لم يقدم";
        return  (int)mark+"/"+maxMark;
    }

    // Wraps a course and its marks into an expandable section.
    public iammert.com.expandablelib.Section<CourseGroup, MarkEntry> toExpandableItem(CourseGroup m) {
        // Children keep the order in which showMarks appended them, which follows the incoming
        // list.
        iammert.com.expandablelib.Section<CourseGroup, MarkEntry> item = new iammert.com.expandablelib.Section<>();
        item.parent = m;
        for (int x = 0; x < m.marks.size(); x++) {
            item.children.add(m.marks.get(x));
        }
        return item;
    }

    /**
     * Compares by course name only. Because showMarks calls this once per mark, grouping costs
     * time proportional to marks times courses.
     */
    private boolean containsCourse(List<CourseGroup> courses, CourseGroup course) {
        for (CourseGroup subject: courses){
            if (subject.courseName.equals(course.courseName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call builds a new MarksPresenter, and with it a new repository. The result comes back
     * through showMarks or onLoadFailed, and either one stops the spinner started here.
     */
    public void loadMarks(Context context){
        startRefreshing();
        MarksPresenter presenter = new MarksPresenter(this, context);
        presenter.refreshMarks();


    }

    /**
     * Called once from onCreateView; the spinner started there stays on until the presenter
     * reports back.
     */
    public void loadCachedMarks(Context context){

        MarksPresenter presenter = new MarksPresenter(this, context);
        presenter.fetchMarks();
    }

    @Override
    public void onLoadFailed() {
        // A NullPointerException raised while updating the banner or spinner is swallowed, so such
        // a failure report has no visible effect.
        try{
            showNoConnection();
            stopRefreshing();
        }catch (NullPointerException ex){}


    }

    @Override
    public void showMarks(List<Mark> marks){
        try{
            // An empty list adds no sections but still stops the spinner and hides the banner.
            if (marks.size() > 0){

                List<CourseGroup> courses = new ArrayList<>();

                // First pass: one group per distinct course name, in order of first appearance.
                for (Mark element : marks) {
                    // A mark without a course name goes to an untitled course.
                    String course = element.courseName != null ? element.courseName : "";
                    String className = element.className;
                    CourseGroup courseItem = new CourseGroup(0L, course, className);
                    if (!containsCourse(courses, courseItem)){
                        courses.add(courseItem);
                    }
                }

                // Second pass: each group gets every mark whose name matches. Null names must map
                // to the empty string here exactly as in the first pass, or marks without a course
                // would be dropped.
                for (CourseGroup course : courses) {
                    for (Mark mark : marks){
                        if (course.courseName.equals(mark.courseName != null ? mark.courseName : "")){
                            MarkEntry markItem = new MarkEntry(0L,
                                                                mark.date,
                                                                mark.mark,
                                                                mark.maxMark,
                                                                mark.testType,
                                                                mark.details);
                            course.marks.add(markItem);
                        }
                    }
                }

                List<CourseGroup> orderedCourses = new ArrayList<>();

//                Ordering courses by subject

                ArrayList<ArrayList<Integer>> positions = new ArrayList<ArrayList<Integer>>();
                // Each bucket holds indexes into courses, and the bucket's position gives the rank
                // of a subject.
                for (int i = 0; i <10; i++) {
                    positions.add(new ArrayList<Integer>());
                }

                ArrayList<Integer> others = new ArrayList<>();
                for (int i =0; i<courses.size(); i++){
                    String course = courses.get(i).courseName;

                    // The first matching keyword wins, in this order: mathematics, physics,
                    // chemistry, sciences, Arabic, English, French, national education, religion;
                    // anything else goes to others. A name holding both the mathematics and
                    // physics words ranks as mathematics. Courses named English, Math and Art (in
                    // those words) come out as Math, English, Art.
                    if (course.contains("رياضيات")){
                        positions.get(0).add(i);}
                    else if (course.contains("فيزياء")){
                        positions.get(1).add(i);}
                    else if (course.contains("كيمياء")){
                        positions.get(2).add(i);}
                    else if (course.contains("علوم")){
                        positions.get(3).add(i);}
                    else if (course.contains("عربي")){
                        positions.get(4).add(i);}
                    else if (course.contains("انكليزي")){
                        positions.get(5).add(i);}
                    else if (course.contains("فرنسي")){
                        positions.get(6).add(i);}
                    else if (course.contains("وطنية") || course.contains("قومية")){
                        positions.get(7).add(i);}
                    else if (course.contains("ديانة") || course.contains("دينية")){
                        positions.get(8).add(i);}
                    else others.add(i);
                }

                // Buckets are drained in rank order, and courses inside one bucket keep their
                // first-appearance order.
                for (int j = 0; j <positions.size(); j++){
                    ArrayList<Integer> indexes = positions.get(j);
                    for (int i = 0; i<positions.get(j).size(); i++){
                        int index = indexes.get(i);
                        orderedCourses.add(courses.get(index));
                    }
                }

                // Courses that match no keyword go last, in first-appearance order.
                for (int i =0; i<others.size(); i++){
                    orderedCourses.add(courses.get(others.get(i)));
                }

                for (int i = 0; i<orderedCourses.size(); i++) {
                    marksList.addSection(toExpandableItem(orderedCourses.get(i)));
                }
            }


            stopRefreshing();
            hideNoConnection();
        }catch(Exception ex){
            stopRefreshing();
        }
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void hideNoConnection(){
        rootView.findViewById(R.id.linear_marks_noconnection).setVisibility(View.GONE);
    }

    private void showNoConnection(){
        LinearLayout linear = rootView.findViewById(R.id.linear_marks_noconnection);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The fade-in runs only when the banner was hidden, so repeated failures do not restart
        // it.
        if(linear.getVisibility()== View.GONE) {
            linear.setVisibility(View.VISIBLE);
            linear.startAnimation(anim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_marks, container, false);

        // On large screens the activity is locked to landscape.
        if (UiUtils.isLargeScreen(getActivity())) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        setActivityStatusBarColor(R.color.purple);
        // This flag is set on the root view; initStatusBar then sets the decor view's own flags
        // separately.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        initStatusBar();
        initToolbar();

        //Send To Google Analytics
        Tracker analytics = ((AlbayanApplication) getActivity().getApplication()).getDefaultTracker();
        analytics.setScreenName("Marks");
        analytics.send(new HitBuilders.ScreenViewBuilder().build());

        swipeRefresh = rootView.findViewById(R.id.swiperefresh_marks_content);
        // The pull gesture is turned off and the spinner is started in code for the first load.
        swipeRefresh.setEnabled(false);
        startRefreshing();

        marksList = rootView.findViewById(R.id.listView_grades_main);

        // A pull runs loadMarks, the refreshMarks path, instead of the cached fetch used on
        // creation.
        swipeRefresh.setOnRefreshListener(() -> reloadMarks());

        marksList.setRenderer(new ExpandableLayout.Renderer<CourseGroup, MarkEntry>() {
            @Override
            public void renderChild(View inflatedView, MarkEntry entry, int parentPosition, int childPosition) {
                ((TextView) inflatedView.findViewById(R.id.subjectName)).setText(entry.testType);
                ((TextView) inflatedView.findViewById(R.id.subjectDate)).setText(formatDate(entry.date));
                ((TextView) inflatedView.findViewById(R.id.subjectDay)).setText(formatMark(entry.mark,  entry.maxMark));
                // The details row is shown only when details are non-empty. It is never hidden
                // here, so for empty details its visibility comes from the inflated layout.
                if (entry.details != null && !entry.details.equals("")){
                    inflatedView.findViewById(R.id.details).setVisibility(View.VISIBLE);
                    ((TextView) inflatedView.findViewById(R.id.details)).setText(entry.details);
                }
            }
            @Override
            public void renderParent(View inflatedView, CourseGroup grp, boolean isExpanded, int parentPosition) {
                ((TextView) inflatedView.findViewById(R.id.txtv_examslistitem_title)).setText(grp.courseName);
            }
        });

        // Cached marks are requested only after the renderer is set and the spinner is running.
        loadCachedMarks(getContext());

        return rootView;
    }

    private void reloadMarks(){
        loadMarks(getContext());
    }

    private void startRefreshing(){
        swipeRefresh.setRefreshing(true);
    }

    /**
     * setSystemUiVisibility replaces the decor view's flag set with LAYOUT_STABLE alone, then the
     * status bar is painted purple.
     */
    private void initStatusBar() {
        getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));

    }

    private void initToolbar() {
        TextView title = rootView.findViewById(R.id.txtToolbarTitle);
        ImageView back = rootView.findViewById(R.id.imgToolbarBack);

        back.setOnClickListener(view -> onBackClicked(view));

        title.setText(getString(R.string.marks));

        ImageView pattern = rootView.findViewById(R.id.imgMarksPattern);

        DateUtils.loadImageNoCache(getContext(), pattern, R.drawable.img_background_pattern);
    }

    private void onBackClicked(View v) {

        // Back returns to the previous back-stack entry, the same way LoginFragment.navigateToHome
        // does.
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
