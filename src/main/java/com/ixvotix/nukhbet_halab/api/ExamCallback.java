/*
 * Adapts a Retrofit exam-list call to a HomePresenterImpl. onResponse splits on isSuccessful,
 * sending the parsed list to onExamsLoaded through notifySuccess or an error status to
 * onExamsError through notifyFailure. A transport failure in onFailure takes the same error path.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.base.AbstractBase;
import com.ixvotix.nukhbet_halab.exam.model.HomePresenterImpl;
import com.ixvotix.nukhbet_halab.model.Exam;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ExamCallback extends AbstractBase implements Callback<List<Exam>> {
    private HomePresenterImpl listener;

    public ExamCallback(Context context) {
    }

    public ExamCallback setListener(HomePresenterImpl listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResponse(Call<List<Exam>> call, Response<List<Exam>> response) {
        // isSuccessful is true for any 2xx status; anything else, such as a 404 or 500, counts as
        // an error even though a reply arrived.
        if(response.isSuccessful()){
            List<Exam> result = response.body();
            notifySuccess(result);
        }else{
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<List<Exam>> call, Throwable t) {
        notifyFailure();
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onExamsError();
        }
    }

    public void notifySuccess(List<Exam> result){
        if (listener != null){
            listener.onExamsLoaded(result);
        }
    }
}
