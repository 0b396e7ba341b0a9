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

import f.b_2;
import f.d_2;
import f.r;

import java.io.IOException;

public class LoginPresenter implements d_2<LoginResponse>, LoginListener {

    int page;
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

        page = 0;
        this.userName = userName;
        this.password = password;

        try {
            ApiClient client = new ApiClient(context, StudentApi.class);
            client.setCacheDuration(CacheDuration.RealConnection);
            client.configure(CachePolicy.NoCache);
            StudentApi service = (StudentApi) client.create();

            b_2<LoginResponse> response = service.login(HashUtils.md5(password), userName, page);
            response.l(this);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(b_2<LoginResponse> call, r<LoginResponse> response) {


        if (response.b() == 200) {


            view.hideLoading();
            view.navigateToHome();


            //Saving User Data
            AppPreferences preferences = new AppPreferences(context);
            preferences.beginEdit();
            preferences.setCenterId(response.a().getCenter());
            preferences.setUserName(userName);
            preferences.setUserPass(HashUtils.md5(password));
            Intent intent = new Intent(context, ServiceStudentData.class);
            context.startService(intent);

        } else {

            view.hideLoading();
            view.showLoginError();
        }
    }

    @Override
    public void c(b_2<LoginResponse> call, Throwable t) {

        view.hideLoading();
        view.showLoginError();


    }
}
