package com.ixvotix.nukhbet_halab.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that makes every response cacheable for maxAgeSeconds, whatever the server
 * said, so each CacheDuration's disk cache serves it for that long. A max age of 0 makes it stale
 * at once, so it is always fetched again.
 */
public class CacheInterceptor implements Interceptor {
    private final int maxAgeSeconds;

    public CacheInterceptor(int maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "max-age=" + maxAgeSeconds)
                .build();
    }
}
