/*
 * Receives the server's APK version reply from Retrofit and forwards it to a HomePresenterImpl. A
 * successful HTTP status passes the parsed body to onApkVersionLoaded, while an error status or a
 * transport failure both end in onApkVersionError.
 */
package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.base.AbstractBase;
import com.ixvotix.nukhbet_halab.exam.model.HomePresenterImpl;
import com.ixvotix.nukhbet_halab.model.APKVersion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApkVersionCallback extends AbstractBase implements Callback<APKVersion> {
    private HomePresenterImpl listener;

    public ApkVersionCallback(Context context) {
    }

    /**
     * Returns this so creation and wiring can be chained; until it is called, every outcome is
     * dropped without error.
     */
    public ApkVersionCallback setListener(HomePresenterImpl listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResponse(Call<APKVersion> call, Response<APKVersion> response) {
        if(response.isSuccessful()){
            APKVersion result = response.body();
            if (listener != null) {
                listener.onApkVersionLoaded(result);
            }
        }else{
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<APKVersion> call, Throwable t) {
        notifyFailure();
    }

    public void notifyFailure(){
        if (listener != null){
            listener.onApkVersionError();
        }
    }
}
