/*
 * Presents the home screen's data. It reads the signed-in user from AppPreferences and requests
 * the app version, plus exams, marks and schedule when a user is stored, and turns each result
 * into a summary for HomeView. The constructor registers this presenter as listener on each
 * request callback, and the public onLoaded and onError methods handle the results. Schedule
 * handling keeps today's entries, turns them into timed periods dated today and picks the period
 * running now and the ones adjacent to it. The view calls loadUser and logout, which answer
 * through HomeView.
 */
package com.ixvotix.nukhbet_halab.exam.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvotix.nukhbet_halab.api.ApkVersionCallback;
import com.ixvotix.nukhbet_halab.api.ExamCallback;
import com.ixvotix.nukhbet_halab.api.MarkCallback;
import com.ixvotix.nukhbet_halab.api.ScheduleCallback;
import com.ixvotix.nukhbet_halab.model.APKVersion;
import com.ixvotix.nukhbet_halab.model.Exam;
import com.ixvotix.nukhbet_halab.model.Mark;
import com.ixvotix.nukhbet_halab.model.Message;
import com.ixvotix.nukhbet_halab.model.Schedule;
import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.service.ServiceStudentData;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePresenterImpl implements HomePresenter {

    /**
     * The screen that receives every result; each handler below calls into it directly.
     */
    private HomeView view;
    private Context context;


    public HomePresenterImpl(HomeView view, Context context) {
        this.view = view;
        this.context = context;
        try {
            // Registers for exam, mark, schedule and version results and makes their requests; a
            // failure here is only logged, and those results then never arrive.
            ExamCallback examCallback = new ExamCallback(context).setListener(this);
            MarkCallback markCallback = new MarkCallback(context).setListener(this);
            ScheduleCallback scheduleCallback = new ScheduleCallback(context).setListener(this);
            ApkVersionCallback apkVersionCallback = new ApkVersionCallback(context).setListener(this);
            // The version request uses NoCache with RealConnection, while the data requests below
            // use FromCache with VeryLongAge.
            ApiClient<StudentApi> versionClient = new ApiClient<>(context, StudentApi.class);
            versionClient.setCacheDuration(CacheDuration.RealConnection);
            versionClient.configure(CachePolicy.NoCache).create().getApkVersion().enqueue(apkVersionCallback);
            AppPreferences appPreferences = new AppPreferences(context);
            // Data requests go out only when a user name is stored; each one carries the stored
            // password, user name and center id.
            if (appPreferences.getUserName() != null) {
                ApiClient<StudentApi> apiClient = new ApiClient<>(context, StudentApi.class);
                apiClient.setCacheDuration(CacheDuration.VeryLongAge);
                StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
                String userName = appPreferences.getUserName();
                String password = appPreferences.getUserPass();
                int centerId = appPreferences.getCenterId();
                ws.getExams(password, userName, centerId).enqueue(examCallback);
                ws.getMarks(password, userName, centerId).enqueue(markCallback);
                ws.getSchedule(password, userName, centerId).enqueue(scheduleCallback);
            }
        } catch (Exception e) {
            Log.e("set presenter", e.getMessage());
        }
    }


    /**
     * Keeps the list order. Each period starts at the entry's begin time moved onto today's date
     * and ends lecture_duration minutes later, also on today; a 09:00 entry lasting 45 gives 09:00
     * to 09:45 today.
     */
    private List<ExamPeriod> toLectures(List<Schedule> scheduleList) {
        List<ExamPeriod> periodList = new ArrayList();
        for (int i = 0; i < scheduleList.size(); i++)
            periodList.add(new ExamPeriod(scheduleList.get(i).getLecture_name(),
                    DateUtils.withTodayDate(scheduleList.get(i).getBegin_date()),
                    DateUtils.withTodayDate(DateUtils.toMillis(DateUtils.addMinutes(scheduleList.get(i).getBegin_date(), scheduleList.get(i).getLecture_duration()))),
                    scheduleList.get(i).getLecture_duration()));
        return periodList;
    }

    /**
     * Both bounds are inclusive, and the last matching period in the list wins: with 09:00–09:45
     * and 09:45–10:30, a time of 09:45 selects the second. With no match the result is an empty
     * ExamPeriod whose title is null, which onScheduleLoaded checks.
     */
    private ExamPeriod findCurrentLecture(List<ExamPeriod> alllectures, Date currentTime) {
        ExamPeriod period = new ExamPeriod();

        for (int i = 0; i < alllectures.size(); i++) {

            if (DateUtils.toMillis(alllectures.get(i).startDate) <= DateUtils.toMillis(currentTime) &&
                    DateUtils.toMillis(currentTime) <= DateUtils.toMillis(alllectures.get(i).endDate)) {
                period = alllectures.get(i);
            }
        }

        return period;
    }

    /**
     * Returns the exam with the greatest date, and ties go to the later index because of >=. An
     * empty list, or dates all below 0, gives a new empty Exam.
     */
    private Exam findNextExam(List<Exam> examList) {
        Exam exam = new Exam();

        if (examList.size() != 0) {

            int index = -1;
            long before = 0;

            for (int i = 0; i < examList.size(); i++) {

                if (examList.get(i).date >= before) {
                    before = examList.get(i).date;
                    index = i;
                }
            }

            if (index != -1)
                exam = examList.get(index);
        }

        return exam;
    }

    /**
     * Same selection as findNextExam, over mark dates: greatest date, ties to the later index, and
     * an empty Mark when nothing matches.
     */
    private Mark findLatestMark(List<Mark> markList) {
        Mark mark = new Mark();

        if (markList.size() != 0) {

            int index = -1;
            long before = 0;

            for (int i = 0; i < markList.size(); i++) {

                if (markList.get(i).date >= before) {
                    before = markList.get(i).date;
                    index = i;
                }
            }

            if (index != -1)
                mark = markList.get(index);
        }

        return mark;
    }

    /**
     * Looks only at periods starting at or after the current period's end and picks the smallest
     * gap, counting only gaps under 100 ms because before starts at 100. With a current period
     * ending at 09:45, one starting at 09:45 has gap 0 and is chosen, while one at 09:50 (gap
     * 300000) is not. A current period with a null endDate gives an empty result.
     */
    private ExamPeriod findNextLecture(List<ExamPeriod> alllectures, ExamPeriod current) {

        ExamPeriod nextPeriod = new ExamPeriod();


        if (current.endDate != null) {

            long currentend = DateUtils.toMillis(current.endDate);

            int index = -1;
            long before = 100;

            for (int i = 0; i < alllectures.size(); i++) {

                long nextstart = DateUtils.toMillis(alllectures.get(i).startDate);

                if (nextstart >= currentend) {

                    long next = nextstart - currentend;
                    if (next < before) {
                        index = i;
                        before = next;
                    }
                }
            }

            if (index != -1) {
                nextPeriod = alllectures.get(index);
            }
        }

        return nextPeriod;
    }

    /**
     * Mirror of findNextLecture: periods ending at or before the current start, smallest gap under
     * 100 ms, and an empty result when the current startDate is null.
     */
    private ExamPeriod findPreviousLecture(List<ExamPeriod> alllectures, ExamPeriod current) {

        ExamPeriod previousPeriod = new ExamPeriod();


        if (current.startDate != null) {

            long currentstart = DateUtils.toMillis(current.startDate);

            int index = -1;
            long before = 100;

            for (int i = 0; i < alllectures.size(); i++) {

                long previousend = DateUtils.toMillis(alllectures.get(i).endDate);

                if (previousend <= currentstart) {

                    long previous = currentstart - previousend;

                    if (previous < before) {
                        index = i;
                        before = previous;
                    }
                }
            }

            if (index != -1) {
                previousPeriod = alllectures.get(index);
            }
        }

        return previousPeriod;
    }

    /**
     * Keeps entries whose day equals getDayOfWeek(today) + 1, wrapping 8 to 1: a day-of-week of 3
     * keeps day 4 and a day-of-week of 7 keeps day 1. The whole if/else is the loop body.
     */
    private List<Schedule> filterTodaySchedule(List<Schedule> scheduleList, Date today) {
        List<Schedule> todaylist = new ArrayList();

        for (int i = 0; i < scheduleList.size(); i++)
            if (DateUtils.getDayOfWeek(today) + 1 != 8) {
                if (scheduleList.get(i).getDay() == DateUtils.getDayOfWeek(today) + 1)
                    todaylist.add(scheduleList.get(i));
            } else {
                if (scheduleList.get(i).getDay() == 1)
                    todaylist.add(scheduleList.get(i));
            }

        return todaylist;
    }


    /**
     * A non-null stored name means logged in with that name, and anything else is logged out with
     * an empty name. hideLoading runs before showUser, so the view's loading flag is already false
     * when the login flag is set.
     */
    @Override
    public void loadUser() {
        view.showLoading();
        AppPreferences appPreferences = new AppPreferences(context);
        String name = appPreferences.getUserName();
        LoginStatus loginStatus;
        if (name != null)
            loginStatus = new LoginStatus(name, true);
        else
            loginStatus = new LoginStatus("", false);

        view.hideLoading();
        view.showUser(loginStatus);
    }

    /**
     * beginEdit comes before logout and clearCacheFor on the same preferences object. The cached
     * schedule, marks, messages and exams are dropped and ServiceStudentData is started. The
     * loading panel is shown around these synchronous steps and showLoggedOut comes last.
     */
    @Override
    public void logout() {
        view.showLoadingView();
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.beginEdit();
        appPreferences.logout();
        appPreferences.clearCacheFor(Schedule.class,
                Mark.class,
                Message.class,
                Exam.class);
        Intent service = new Intent(context, ServiceStudentData.class);
        context.startService(service);
        view.hideLoadingView();
        view.showLoggedOut();
    }


    /**
     * Every exam gets examDate built from its millisecond date before one is chosen. The view then
     * receives that exam's course name and formatted date, or null when the list is empty.
     */
    public void onExamsLoaded(List<Exam> examList) {
        view.clearExams();

        if (examList.size() != 0) {

            for (int i = 0; i < examList.size(); i++)
                examList.get(i).examDate = DateUtils.fromMillis(examList.get(i).date);

            Exam exam = findNextExam(examList);
            view.clearExams();
            view.showNextExam(new StatusMessage(exam.courseName, DateUtils.formatDate(exam.examDate)));
        } else view.showNextExam(null);
    }

    public void onExamsError() {
        view.clearExams();
        view.showExamError();
    }

    /**
     * A plain string comparison with the built-in version literal, so any different server
     * version, older or newer, opens the dialog.
     */
    public void onApkVersionLoaded(APKVersion apkVersion) {
        if (!apkVersion.getVersion().equals("1.0.5"))
            view.showUpdateDialog(apkVersion);
    }

    public void onApkVersionError() {
        view.showApkVersionError();
    }

    /**
     * The score text is the mark cast to int, a slash and maxMark; a mark of 18 out of 20 gives
     * "18/20". An empty list sends null.
     */
    public void onMarksLoaded(List<Mark> markList) {
        view.clearMarks();

        if (markList.size() != 0) {
            view.clearMarks();

            for (int i = 0; i < markList.size(); i++)
                markList.get(i).markDate = DateUtils.fromMillis(markList.get(i).date);

            Mark mark = findLatestMark(markList);
            view.showLatestMark(new MarkSummary(mark.courseName, (int) mark.mark + "/" + mark.maxMark));
        } else view.showLatestMark(null);
    }

    public void onMarksError() {
        view.clearMarks();
        view.showMarksError();
    }

    /**
     * A non-empty list yields a summary with current, previous and next slots. A slot whose period
     * has a null title gets a fixed placeholder title and an empty time. A found current period
     * gets a fixed text in place of a time, and previous and next show their formatted start
     * times. If today has no entries, all three slots get the placeholder. An empty list sends
     * null.
     */
    public void onScheduleLoaded(List<Schedule> scheduleList) {
        view.clearSchedule();

        // Both hold the same moment: one picks today's weekday and the other is matched against
        // period bounds.
        Date currentDate = DateUtils.now();
        Date currentTime = DateUtils.now();

        ScheduleSummary scheduleSummary = new ScheduleSummary();

        if (scheduleList.size() != 0) {

            List<Schedule> schedule = filterTodaySchedule(scheduleList, currentDate);
            List<ExamPeriod> lectureList = toLectures(schedule);

            ExamPeriod currentlecture = findCurrentLecture(lectureList, currentTime);
            ExamPeriod previousLecture = findPreviousLecture(lectureList, currentlecture);
            ExamPeriod nextlecture = findNextLecture(lectureList, currentlecture);

            if (currentlecture.title == null) {
                scheduleSummary.setCurrentTitle("لا يوجد");
                scheduleSummary.setCurrentTime("");
            } else {
                scheduleSummary.setCurrentTitle(currentlecture.title);
                scheduleSummary.setCurrentTime("الأن");
            }

            if (previousLecture.title == null) {
                scheduleSummary.setPreviousTitle("لا يوجد");
                scheduleSummary.setPreviousTime("");
            } else {
                scheduleSummary.setPreviousTitle(previousLecture.title);
                scheduleSummary.setPreviousTime(DateUtils.formatTime(previousLecture.startDate));
            }
            if (nextlecture.title == null) {
                scheduleSummary.setNextTitle("لا يوجد");
                scheduleSummary.setNextTime("");
            } else {
                scheduleSummary.setNextTitle(nextlecture.title);
                scheduleSummary.setNextTime(DateUtils.formatTime(nextlecture.startDate));
            }

        } else scheduleSummary = null;

        view.showSchedule(scheduleSummary);
    }

    public void onScheduleError() {
        view.clearSchedule();
        view.showProgramError();
    }
}
