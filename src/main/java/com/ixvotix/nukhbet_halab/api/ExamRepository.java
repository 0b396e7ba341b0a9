/*
 * Loads a student's exam list through StudentApi and reports to an ExamListPresenter. fetchExams
 * and refreshExams each build a fresh ApiClient with the VeryLongAge duration and enqueue the call
 * with this object as callback. They differ only in cache policy: FromCache reads through the
 * cache, while CacheForceRefresh empties it first. fetchExamsSync runs the request on the calling
 * thread and returns the raw Response instead of notifying. Asynchronous outcomes end in
 * notifySuccess or notifyFailure, which do nothing until setListener is called.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.base.AbstractBase;
import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.exam.view.ExamListPresenter;
import com.ixvotix.nukhbet_halab.model.Exam;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class ExamRepository extends AbstractBase implements Callback<List<Exam>> {
    private ExamListPresenter listener;
    private Context context;

    public ExamRepository(Context context) {
        this.context = context;
    }

    /**
     * An IOException here comes from ApiClient.configure before any request is sent, and is
     * reported through notifyFailure like a network failure.
     */
    public void fetchExams(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
            Call<List<Exam>> examListCall = ws.getExams(password,userName,centerId);
            examListCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    public void onResponse(Call<List<Exam>> call, Response<List<Exam>> response) {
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


    /**
     * Blocks on execute, so callers must run it off the main thread. Returns null when setup or
     * the request throws IOException; a non-2xx reply still returns a Response, so callers check
     * isSuccessful themselves.
     */
    public Response<List<Exam>> fetchExamsSync(CachePolicy cachePolicy,int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(cachePolicy).create();
            Call<List<Exam>> examListCall = ws.getExams(password,userName,centerId);
            return examListCall.execute();
        }catch (IOException exception){
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Because exams, marks and schedule all use the VeryLongAge cache directory, the eviction here
     * also clears cached marks and schedule replies.
     */
    public void refreshExams(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.VeryLongAge);
            StudentApi ws = apiClient.configure(CachePolicy.CacheForceRefresh).create();
            Call<List<Exam>> examListCall = ws.getExams(password,userName,centerId);
            examListCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    public ExamRepository setListener(ExamListPresenter listener) {
        this.listener = listener;
        return this;
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onConnectionFailed();
        }
    }

    public void notifySuccess(List<Exam> result){
        if (listener != null){
            listener.onExamsLoaded(result);
        }
    }
}
