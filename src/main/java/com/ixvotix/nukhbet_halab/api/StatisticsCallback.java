package com.ixvotix.nukhbet_halab.api;

import android.content.Context;

import com.ixvotix.nukhbet_halab.features.statistics_feature.StatisticsItem;
import com.ixvotix.nukhbet_halab.features.statistics_feature.StatisticsPresenter;
import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

/**
 * Loads one month's statistics. A 2xx item goes to showStatistics; anything else, a 2xx without a
 * body included, goes to showNoConnection.
 */
public class StatisticsCallback implements Callback<StatisticsItem> {
    private StatisticsPresenter presenter;
    private Context context;

    public StatisticsCallback(Context context) {
        this.context = context;
    }

    /**
     * Returns this so construction, setPresenter and loadStatistics chain; with no presenter set,
     * every result is dropped.
     */
    public StatisticsCallback setPresenter(StatisticsPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * Async; ticks is the month's .NET ticks as the month list gave them.
     */
    public void loadStatistics(int centerId, String userName, String password, long ticks) {
        // Building the client can throw IOException; it is reported through showNoConnection like
        // a network failure.
        try {
            ApiClient<StudentApi> apiClient = new ApiClient<>(context, StudentApi.class);
            // Statistics change with every new mark, so they are cached only five minutes: enough
            // to switch back and forth between months without asking the server again.
            apiClient.setCacheDuration(CacheDuration.RelativeReal);
            StudentApi ws = apiClient.configure(CachePolicy.FromCache).create();
            // Ticks are passed on unchanged, after password, user name and center.
            Call<StatisticsItem> statisticsCall = ws.getStatistics(password, userName, centerId, ticks);
            statisticsCall.enqueue(this);
        } catch (IOException exception) {
            exception.printStackTrace();
            notifyFailure();
        }
    }

    @Override
    public void onResponse(Call<StatisticsItem> call, Response<StatisticsItem> response) {
        // An empty 2xx body counts as a failure, so showStatistics never receives null.
        if (response.isSuccessful() && response.body() != null) {
            notifySuccess(response.body());
        } else {
            notifyFailure();
        }
    }

    @Override
    public void onFailure(Call<StatisticsItem> call, Throwable t) {
        notifyFailure();
    }

    public void notifySuccess(StatisticsItem result) {
        if (presenter != null) {
            presenter.showStatistics(result);
        }
    }

    /**
     * HTTP errors and setup errors also end up as "no connection" here.
     */
    public void notifyFailure() {
        if (presenter != null) {
            presenter.showNoConnection();
        }
    }
}
