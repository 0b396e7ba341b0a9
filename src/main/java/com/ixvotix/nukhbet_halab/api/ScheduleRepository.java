/*
 * Fetches a student's schedule through StudentApi and reports to a SchedulePresenter via
 * onSchedulesReceived or onError. fetchSchedule enqueues a cached read with this object as
 * callback. fetchScheduleSync executes on the calling thread with the caller's cache policy and
 * returns the Response. Both build a new ApiClient with the VeryLongAge duration, whose cache
 * directory is shared with exams and marks, so their force refreshes evict cached schedule replies
 * as well.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.model.Schedule;
import com.ixvotix.nukhbet_halab.schedule.SchedulePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class ScheduleRepository implements Callback<List<Schedule>> {
    private SchedulePresenter listener;
    private Context context;

    public ScheduleRepository(Context context) {
        this.context = context;
    }

    /**
     * Returns immediately; an IOException from configure before sending is reported through
     * notifyFailure.
     */
    public void fetchSchedule(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
            Call<List<Schedule>> scheduleListCall = ws.getSchedule(password,userName,centerId);
            scheduleListCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    /**
     * Blocks, so call it off the main thread. Null means an IOException in setup or transport; an
     * HTTP error status still yields a Response, so check isSuccessful.
     */
    public Response<List<Schedule>> fetchScheduleSync(CachePolicy cachePolicy, int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(cachePolicy).create();
            Call<List<Schedule>> scheduleListCall = ws.getSchedule(password,userName,centerId);
            return scheduleListCall.execute();
        }catch (IOException exception){
            exception.printStackTrace();
        }
        return null;
    }


    @Override
    public void onResponse(Call<List<Schedule>> call, Response<List<Schedule>> response) {
        if(response.isSuccessful()){
            List<Schedule> result = response.body();
            notifySuccess(result);
        }else{
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<List<Schedule>> call, Throwable t) {
        notifyFailure();
    }

    /**
     * Set this before fetchSchedule; replies that arrive with no listener are discarded.
     */
    public ScheduleRepository setListener(SchedulePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void notifySuccess(List<Schedule> result){
        if (listener != null){
            listener.onSchedulesReceived(result);
        }
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onError();
        }
    }
}
