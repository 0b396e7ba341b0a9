/*
 * Posts one message from a student through StudentApi.sendMessage and reports to a
 * MessagesPresenter. onMessageSent fires when the server answers exactly 200, and
 * onConnectionFailed fires for any other status or a transport failure. The call goes out with
 * NoCache and the zero-second RealConnection duration, so no response cache is attached.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.messages.MessagesPresenter;
import com.ixvotix.nukhbet_halab.model.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public class MessageSender implements Callback {
    private MessagesPresenter listener;
    private Context context;

    public MessageSender(Context context) {
        this.context = context;
    }

    public void sendMessage(int centerId, String userName, String password, Message message) {
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context,StudentApi.class);
            apiClient.setCacheDuration(CacheDuration.RealConnection);
            StudentApi ws = apiClient.configure(CachePolicy.NoCache).create();
            // The Message is serialized as the JSON request body by the Gson converter ApiClient
            // installs; no reply body is parsed.
            Call<Void> messageSendCall = ws.sendMessage(password,userName,centerId,message);
            messageSendCall.enqueue(this);
        }catch (IOException exception){
            exception.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only code 200 counts; a 201 or 204, though successful in HTTP terms, goes to
        // notifyFailure.
        if(response.code() == 200){
            notifySuccess();
        }else{
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        notifyFailure();
    }


    public MessageSender setListener(MessagesPresenter listener) {
        this.listener = listener;
        return this;
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onConnectionFailed();
        }
    }

    public void notifySuccess(){
        if (listener != null){
            listener.onMessageSent();
        }
    }
}
