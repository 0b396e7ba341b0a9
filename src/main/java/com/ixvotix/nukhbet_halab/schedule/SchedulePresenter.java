/*
 * Loads the timetable for the stored center and user. loadSchedules reads the center id and
 * credentials from AppPreferences and asks a ScheduleRepository, which has this presenter as its
 * listener, to fetch. The onSchedulesReceived callback stores the list and passes it to the
 * ScheduleView, and onError is forwarded to the view's onLoadError.
 */
package com.ixvotix.nukhbet_halab.schedule;

import android.content.Context;

import com.ixvotix.nukhbet_halab.api.ScheduleRepository;
import com.ixvotix.nukhbet_halab.model.Schedule;
import com.ixvotix.nukhbet_halab.util.AppPreferences;

import java.util.List;

public class SchedulePresenter {
    Context context;
    private ScheduleView view;
    private ScheduleRepository scheduleLoader;
    /**
     * Holds the most recently received list and is written only through setSchedules.
     */
    private List<Schedule> schedules;

    public SchedulePresenter(ScheduleView view, Context context) {
        this.view = view;
        this.context = context;

        scheduleLoader = new ScheduleRepository(context);
        scheduleLoader.setListener(this);
    }

    public void loadSchedules() {
        AppPreferences appPreferences = new AppPreferences(context);
        int centerId = appPreferences.getCenterId();
        String userName = appPreferences.getUserName();
        String userPass = appPreferences.getUserPass();

        scheduleLoader.fetchSchedule(centerId, userName, userPass);
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public void onSchedulesReceived(List<Schedule> schedules) {
        setSchedules(schedules);
        view.showSchedules(schedules);
    }

    public void onError() {
        view.onLoadError();
    }
}
