/*
 * Fetches a student's marks through StudentApi and reports to a MarksPresenter: success goes to
 * onMarksLoaded and any failure to notifyLoadFailed. Each request builds its own ApiClient with
 * the VeryLongAge duration. fetchMarks enqueues through the cache, refreshMarks enqueues after
 * clearing it, and fetchMarksSync executes with whatever policy the caller passes and returns the
 * Response rather than notifying. setListener must precede the asynchronous calls, or their
 * results are discarded.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.base.AbstractBase;
import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.marks.MarksPresenter;
import com.ixvotix.nukhbet_halab.model.Mark;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class MarkRepository extends AbstractBase implements Callback<List<Mark>> {
    private MarksPresenter listener;
    private Context context;

    public MarkRepository(Context context) {
        this.context = context;
    }

    public void fetchMarks(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            // setCacheDuration must come before configure, which reads the duration's directory
            // label and interceptor.
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
            Call<List<Mark>> markListCall = ws.getMarks(password,userName,centerId);
            markListCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    public void onResponse(Call<List<Mark>> call, Response<List<Mark>> response) {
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


    /**
     * Runs on the calling thread, so it must not be called on the main thread. A null return means
     * an IOException in setup or transport; an HTTP error still comes back as a Response with
     * isSuccessful false.
     */
    public Response<List<Mark>> fetchMarksSync(CachePolicy cachePolicy,int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(cachePolicy).create();
            Call<List<Mark>> markListCall = ws.getMarks(password,userName,centerId);
            return markListCall.execute();
        }catch (IOException exception){
            exception.printStackTrace();
        }
        return null;
    }

    public void refreshMarks(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            // The cache directory is shared by label with exams and schedule, so this eviction
            // clears their cached replies too. The cache stays attached, so OkHttp may store the
            // fresh reply.
            StudentApi ws = apiClient.configure(CachePolicy.CacheForceRefresh).create();
            Call<List<Mark>> markListCall = ws.getMarks(password,userName,centerId);
            markListCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    public MarkRepository setListener(MarksPresenter listener) {
        this.listener = listener;
        return this;
    }

    public void notifySuccess(List<Mark> result){
        if (listener != null){
            listener.onMarksLoaded(result);
        }
    }

    public void notifyFailure(){
        if (listener != null){
            listener.notifyLoadFailed();
        }
    }
}
