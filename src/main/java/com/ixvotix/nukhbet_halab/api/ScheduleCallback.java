/*
 * Forwards a Retrofit schedule-list reply to a HomePresenterImpl. A 2xx reply sends the parsed
 * list to onScheduleLoaded, while an error status or a failed transport both call onScheduleError.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.exam.model.HomePresenterImpl;
import com.ixvotix.nukhbet_halab.model.Schedule;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ScheduleCallback implements Callback<List<Schedule>> {
    private HomePresenterImpl listener;

    public ScheduleCallback(Context context) {
    }

    /**
     * Returns this for chaining; with no listener set, results are dropped.
     */
    public ScheduleCallback setListener(HomePresenterImpl listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResponse(Call<List<Schedule>> call, Response<List<Schedule>> response) {
        // A reply with a non-2xx status, such as 403 or 500, is treated the same as a network
        // failure.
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

    public void notifySuccess(List<Schedule> result){
        if (listener != null){
            listener.onScheduleLoaded(result);
        }
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onScheduleError();
        }
    }
}
