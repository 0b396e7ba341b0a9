/*
 * Builds a Retrofit service over OkHttp with a per-duration disk cache. Calls must go
 * setCacheDuration, then configure, then create. The first fixes the cache directory label and the
 * interceptor's max age; configure builds the OkHttp builder with or without that cache and may
 * empty it; create adds two-minute timeouts and returns the service. The repositories make a new
 * ApiClient for every request.
 */
package com.ixvotix.nukhbet_halab.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;

import com.ixvotix.nukhbet_halab.util.ApiConfig;

public class ApiClient<WebInterface> {
private Cache cache;
private OkHttpClient.Builder clientBuilder;
private OkHttpClient client;
private Gson gson;
private CacheDuration cacheDuration;
private Class<WebInterface> serviceClass;
private CacheInterceptor cacheInterceptor;
private Context context;

public ApiClient(Context context,Class<WebInterface> serviceClass) {
    this.context = context;
    this.gson = new GsonBuilder().create();
    this.serviceClass = serviceClass;
}

/**
 * Capped at 10 MiB (10 * 1024 * 1024 bytes); clients using the same duration open the same
 * directory, so they see each other's entries.
 */
private Cache createCache(Context context){
    // each cache duration gets its own cache directory
    File cacheDir = new File(context.getCacheDir(), cacheDuration.label);
    return new Cache(cacheDir,10 * 1024 * 1024);
}

private HttpLoggingInterceptor createLoggingInterceptor(){
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.d("Network","log: http log: " + message);
        }
    });
    // Bodies hold marks, messages and login replies, so only a debuggable build logs them.
    boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    // keep the password header out of the log
    loggingInterceptor.redactHeader("X-Password");
    return loggingInterceptor;
}

private OkHttpClient buildClient(int readTimeout,int connectTimeout){
    return clientBuilder.readTimeout(readTimeout,TimeUnit.MILLISECONDS).connectTimeout(connectTimeout,TimeUnit.MILLISECONDS).build();
}

public WebInterface create() {
    client = buildClient(120000,120000);
    Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiConfig.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit retrofit = builder.build();
    return retrofit.create(serviceClass);
}

/**
 * The interceptor gets the duration's max age in seconds, for example 2592000 for VeryLongAge.
 */
public ApiClient<WebInterface> setCacheDuration(CacheDuration cacheDuration) {
    this.cacheDuration = cacheDuration;
    cacheInterceptor = new CacheInterceptor(cacheDuration.maxAgeSeconds);
    return this;
}

/**
 * Needs setCacheDuration first, since createCache reads the label and the builder adds the
 * interceptor it made. As a network interceptor it runs only for requests that reach the server,
 * not for replies served from the cache. evictAll is the only call here that declares IOException.
 */
public ApiClient<WebInterface> configure(CachePolicy cachePolicy) throws IOException {
    cache = createCache(context);
    if(cachePolicy.useCache)
    clientBuilder = new OkHttpClient.Builder()
            .addNetworkInterceptor(cacheInterceptor)
            .cache(cache);
    else
        clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(cacheInterceptor);

    clientBuilder.addInterceptor(createLoggingInterceptor());
    if(cachePolicy.evictCache) cache.evictAll();
    return this;
}


}
