/*
 * Receives loaded schedules or a load-error signal from SchedulePresenter.
 */
package com.ixvotix.nukhbet_halab.schedule;

import com.ixvotix.nukhbet_halab.model.Schedule;

import java.util.List;

public interface ScheduleView {
    void showSchedules(List<Schedule> schedules);

    void onLoadError();
}
