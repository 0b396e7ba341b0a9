package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.features.statistics_feature.StatisticsPresenter;
import com.ixvotix.nukhbet_halab.model.BEMonth;
import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Loads the months that have statistics. A 2xx list goes to showMonths; anything else, a 2xx
 * without a body included, goes to showMonthListError.
 */
public class MonthListCallback implements Callback<List<BEMonth>> {
    private StatisticsPresenter presenter;
    private Context context;

    public MonthListCallback(Context context) {
        this.context = context;
    }

    /**
     * Returns this so construction, setPresenter and loadMonths chain; with no presenter set,
     * every result is dropped.
     */
    public MonthListCallback setPresenter(StatisticsPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * Async; the reply comes through onResponse or onFailure.
     */
    public void loadMonths(int centerId, String userName, String password) {
        // Building the client can throw IOException; it is reported through showMonthListError
        // like a network failure.
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context, StudentApi.class);
            // The month list only grows once a month, so an eight-hour cache is fresh enough.
            apiClient.setCacheDuration(CacheDuration.MidAge);
            StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
            // Password, then user name, then center: the reverse of loadMonths's parameter order.
            Call<List<BEMonth>> monthListCall = ws.getMonths(password, userName, centerId);
            monthListCall.enqueue(this);
        } catch (IOException exception) {
            exception.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    public void onResponse(Call<List<BEMonth>> call, Response<List<BEMonth>> response) {
        // An empty 2xx body counts as a failure, so showMonths never receives null.
        if (response.isSuccessful() && response.body() != null) {
            notifySuccess(response.body());
        } else {
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<List<BEMonth>> call, Throwable t) {
        notifyFailure();
    }

    public void notifySuccess(List<BEMonth> result) {
        if (presenter != null) {
            presenter.showMonths(result);
        }
    }

    public void notifyFailure() {
        if (presenter != null) {
            presenter.showMonthListError();
        }
    }
}
