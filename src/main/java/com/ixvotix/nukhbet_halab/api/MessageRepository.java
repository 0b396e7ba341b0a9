/*
 * Reads a student's messages through StudentApi using the Mesaages cache duration, which has its
 * own cache directory apart from exams, marks and schedule. fetchMessages enqueues a cached read
 * and reports to a MessagesPresenter through onMessagesLoaded or onConnectionFailed.
 * fetchMessagesSync returns the raw Response for a caller-chosen policy. refreshMessages differs
 * from the other repositories' refresh: it executes synchronously, stores a value derived from the
 * fresh list in AppPreferences, and tells the listener nothing on success.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.messages.MessagesPresenter;
import com.ixvotix.nukhbet_halab.model.Message;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class MessageRepository implements Callback<List<Message>> {
    private MessagesPresenter listener;
    private Context context;

    public MessageRepository(Context context) {
        this.context = context;
    }

    public void fetchMessages(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.Mesaages);
            StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
            Call<List<Message>> messageListCall = ws.getMessages(password,userName,centerId);
            // The result arrives later in onResponse or onFailure; this object is the callback for
            // every enqueued call.
            messageListCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
        if(response.isSuccessful()){
            List<Message> result = response.body();
            notifySuccess(result);
        }else{
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<List<Message>> call, Throwable t) {
        notifyFailure();
    }


    /**
     * Blocks the calling thread. Returns null if setup or the request throws IOException; an HTTP
     * error still comes back as a Response whose isSuccessful is false.
     */
    public Response<List<Message>> fetchMessagesSync(CachePolicy cachePolicy,int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.Mesaages);
            StudentApi ws = apiClient.configure(cachePolicy).create();
            Call<List<Message>> messageListCall = ws.getMessages(password,userName,centerId);
            return  messageListCall.execute();
        }catch (IOException exception){
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Must run off the main thread, since it calls execute. Evicting clears only the Mesaages
     * directory, so exam, mark and schedule caches are untouched.
     */
    public void refreshMessages(int centerId, String userName, String password) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.Mesaages);
            StudentApi ws = apiClient.configure(CachePolicy.CacheForceRefresh).create();
            Call<List<Message>> messageListCall = ws.getMessages(password,userName,centerId);
            // execute blocks here so the list is in hand before it is saved, unlike the enqueue in
            // fetchMessages.
            Response<List<Message>> freshList = messageListCall.execute();
            List<Message> messageList = freshList.body();
            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.beginEdit();
            // Saves, keyed by Message.class, the value HashUtils.hashList computes from the fresh
            // list.
            appPreferences.saveForClass(HashUtils.hashList(messageList),Message.class);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    public MessageRepository setListener(MessagesPresenter listener) {
        this.listener = listener;
        return this;
    }

    public void notifySuccess(List<Message> result){
        if (listener != null){
            listener.onMessagesLoaded(result);
        }
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onConnectionFailed();
        }
    }
}
