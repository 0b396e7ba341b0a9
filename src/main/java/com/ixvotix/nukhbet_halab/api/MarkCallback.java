/*
 * Adapts a Retrofit mark-list call to a HomePresenterImpl. A 2xx reply sends the parsed list to
 * onMarksLoaded through notifySuccess, while an error status or a transport failure goes to
 * onMarksError through notifyFailure.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.base.AbstractBase;
import com.ixvotix.nukhbet_halab.exam.model.HomePresenterImpl;
import com.ixvotix.nukhbet_halab.model.Mark;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class MarkCallback extends AbstractBase implements Callback<List<Mark>> {
    private HomePresenterImpl listener;

    public MarkCallback(Context context) {
    }

    /**
     * Returns this for chaining; with no listener set, both outcomes are dropped without error.
     */
    public MarkCallback setListener(HomePresenterImpl listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResponse(Call<List<Mark>> call, Response<List<Mark>> response) {
        // Any non-2xx status, such as 401 or 500, takes the error path even though the server
        // replied.
        if(response.isSuccessful()){
            List<Mark> result = response.body();
            notifySuccess(result);
        }else{
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<List<Mark>> call, Throwable t) {
        notifyFailure();
    }

    public void notifySuccess(List<Mark> result){
        if (listener != null){
            listener.onMarksLoaded(result);
        }
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onMarksError();
        }
    }
}
