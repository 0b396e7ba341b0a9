/*
 * Callbacks the presenter drives: loading states; clear, error and result calls for exams, marks
 * and schedule; the version check; login state. For exams, marks and schedule, a null result means
 * no data.
 */
package com.ixvotix.nukhbet_halab.exam.model;

import com.ixvotix.nukhbet_halab.model.APKVersion;

public interface HomeView {

    void showLoading();
    void hideLoading();

    void showLoadingView();
    void hideLoadingView();

    void clearExams();
    void showExamError();
    void showNextExam(StatusMessage nextExam);

    void clearMarks();
    void showMarksError();
    void showLatestMark(MarkSummary latestMark);

    void clearSchedule();
    void showProgramError();
    void showSchedule(ScheduleSummary schedule);

    void showApkVersionError();
    void showUpdateDialog(APKVersion apkVersion);

    void showUser(LoginStatus loginStatus);
    void showLoggedOut();
}
