/*
 * Connects an ExamView to an ExamRepository. The presenter registers itself as the repository's
 * listener, reads the stored user name, password and center id on each request, and passes results
 * or connection failure on to the view.
 */
package com.ixvotix.nukhbet_halab.exam.view;

import android.content.Context;

import com.ixvotix.nukhbet_halab.api.ExamRepository;
import com.ixvotix.nukhbet_halab.model.Exam;
import com.ixvotix.nukhbet_halab.util.AppPreferences;

import java.util.List;

public class ExamListPresenter {
    private Context context;
    private ExamView view;
    private ExamRepository repository;

    public ExamListPresenter(ExamView view, Context context) {
        this.context = context;
        this.view = view;
        repository = new ExamRepository(context);
        // Registering this presenter lets the repository report back to it.
        repository.setListener(this);
    }

    public void loadExams () {
        // Credentials are read at call time, so values changed after construction are used.
        AppPreferences prefs = new AppPreferences(context);
        String userName = prefs.getUserName();
        String userPass = prefs.getUserPass();
        int centerId = prefs.getCenterId();
        repository.fetchExams(centerId, userName, userPass);
    }

    /**
     * Same inputs as loadExams, but passed to the repository's refresh call.
     */
    public void refreshExams (){
        AppPreferences prefs = new AppPreferences(context);
        String userName = prefs.getUserName();
        String userPass = prefs.getUserPass();
        int centerId = prefs.getCenterId();
        repository.refreshExams(centerId, userName, userPass);
    }

    public void onConnectionFailed(){
        view.showNoConnection();
    }

    public void onExamsLoaded(List<Exam> exams){
        view.showExams(exams);
    }
}
