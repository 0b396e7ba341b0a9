/*
 * Sends login requests to StudentApi through an uncached ApiClient and turns the outcome into
 * LoginView calls. login keeps the credentials in fields because the Retrofit callback receives
 * only the response. On success, onResponse stores the center id, user name and hashed password in
 * AppPreferences and starts ServiceStudentData. Any status other than 200, a transport failure, or
 * an IOException while the client is being built hides the loading overlay and shows the same
 * error.
 */
package com.ixvotix.nukhbet_halab.login;

import android.content.Context;
import android.content.Intent;

import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.service.ServiceStudentData;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public class LoginPresenter implements Callback<LoginResponse>, LoginListener {

    int centerId;
    LoginView view;
    Context context;
    String userName;
    String password;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void login(String userName, String password) {
        view.showLoading();

        // The request always goes out with center id 0; the real center comes back in the response
        // body.
        centerId = 0;
        this.userName = userName;
        this.password = password;

        try {
            ApiClient<StudentApi> client = new ApiClient<>(context, StudentApi.class);
            client.setCacheDuration(CacheDuration.RealConnection);
            client.configure(CachePolicy.NoCache);
            StudentApi service = client.create();

            // The password is sent as its MD5 hash; enqueue runs the call asynchronously and
            // reports to this object's onResponse or onFailure.
            Call<LoginResponse> loginCall = service.login(HashUtils.md5(password), userName, centerId);
            loginCall.enqueue(this);

        } catch (IOException e) {
            e.printStackTrace();
            view.hideLoading();
            view.showLoginError();
        }
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {


        // Only an exact 200 counts as success; any other status, including other 2xx codes, is
        // handled as a failed login.
        if (response.code() == 200) {


            view.hideLoading();
            view.navigateToHome();


            //Saving User Data
            AppPreferences preferences = new AppPreferences(context);
            preferences.beginEdit();
            preferences.setCenterId(response.body().getCenter());
            preferences.setUserName(userName);
            // The stored password is the same MD5 hash sent with the request, not the plain text;
            // MarksPresenter reads it back through the AppPreferences getters.
            preferences.setUserPass(HashUtils.md5(password));
            Intent intent = new Intent(context, ServiceStudentData.class);
            // The student data service starts only after the center id, user name and password
            // have been set.
            context.startService(intent);

        } else {

            view.hideLoading();
            view.showLoginError();
        }
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {

        // Retrofit calls this when the request fails in transport or the response cannot be
        // processed, so no status code is available.
        view.hideLoading();
        view.showLoginError();


    }
}
