/*
 * Loads marks for the stored user through a MarkRepository and forwards the outcome to a
 * MarksView. Both load methods read the center id, user name and stored password through
 * AppPreferences, whose setters LoginPresenter calls after a successful login. fetchMarks and
 * refreshMarks differ only in which repository method they call. The repository gets this
 * presenter as its listener, and onMarksLoaded and notifyLoadFailed pass results on to the view.
 */
package com.ixvotix.nukhbet_halab.marks;

import android.content.Context;

import com.ixvotix.nukhbet_halab.api.MarkRepository;
import com.ixvotix.nukhbet_halab.model.Mark;
import com.ixvotix.nukhbet_halab.util.AppPreferences;

import java.util.List;

public class MarksPresenter {

    private MarksView view;
    private MarkRepository repository;
    private Context context;

    public MarksPresenter(MarksView view, Context context) {
        this.context = context;
        this.view = view;
        this.repository = new MarkRepository(context);
        // The listener is set in the constructor, before either load method can be called.
        repository.setListener(this);
    }

    public void fetchMarks() {
        AppPreferences sp = new AppPreferences(context);
        String name = sp.getUserName();
        int centerId = sp.getCenterId();
        String password = sp.getUserPass();
        repository.fetchMarks(centerId, name, password);
    }

    public void refreshMarks() {
        AppPreferences sp = new AppPreferences(context);
        String name = sp.getUserName();
        int centerId = sp.getCenterId();
        String password = sp.getUserPass();
        repository.refreshMarks(centerId, name, password);
    }

    public void onMarksLoaded(List<Mark> marks) {
        view.showMarks(marks);
    }

    public void notifyLoadFailed() {
        view.onLoadFailed();
    }
}
