package com.ixvotix.nukhbet_halab.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixvotix.nukhbet_halab.api.ExamRepository;
import com.ixvotix.nukhbet_halab.api.MarkRepository;
import com.ixvotix.nukhbet_halab.api.MessageRepository;
import com.ixvotix.nukhbet_halab.api.ScheduleRepository;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.util.AppPreferences;

/**
 * Refreshes the stored user's exams, marks, schedule and messages into their caches on a
 * background thread, then stops. With no user stored it only stops.
 */
public class ServiceStudentData extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The repositories' sync fetches block, so they run off the main thread that calls
        // onStartCommand.
        new Thread(() -> {
            try {
                refreshStudentData();
            } catch (Exception e) {
                Log.e("student data", String.valueOf(e.getMessage()));
            } finally {
                // stopSelf(startId) stops only if no later start has arrived, so an overlapping
                // request keeps the service running.
                stopSelf(startId);
            }
        }).start();
        // Not sticky: a killed service is not restarted with a null intent; the next start
        // refreshes again.
        return START_NOT_STICKY;
    }

    /**
     * Blocking; refills the caches from the network. The results (null on an IO error) are not
     * needed here.
     */
    private void refreshStudentData() {
        AppPreferences preferences = new AppPreferences(this);
        String userName = preferences.getUserName();
        if (userName == null) {
            return;
        }
        int centerId = preferences.getCenterId();
        String password = preferences.getUserPass();

        // Exams, marks and schedule share one cache directory, and a forced refresh empties all of
        // it: only the first of them forces, so the other two, no longer cached, come from the
        // network without evicting what was just stored.
        new ExamRepository(this).fetchExamsSync(CachePolicy.CacheForceRefresh, centerId, userName, password);
        new MarkRepository(this).fetchMarksSync(CachePolicy.FromCache, centerId, userName, password);
        new ScheduleRepository(this).fetchScheduleSync(CachePolicy.FromCache, centerId, userName, password);
        new MessageRepository(this).fetchMessagesSync(CachePolicy.CacheForceRefresh, centerId, userName, password);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
