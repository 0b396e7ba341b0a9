/*
 * Checks how ApiClient's cache duration and cache policy decide whether a request can still be
 * answered with the server down. Each test first makes calls while the server runs, then stops it
 * and repeats calls. Any success after the stop therefore came from the cache kept under that
 * duration.
 */
package com.ixvotix.nukhbet_halab.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Response;

public class ResponseCacheTest extends AppTestBase {

    private static final String PASSWORD = HashUtils.md5("1234");
    private static final Function<StudentApi, Call<?>> EXAMS = api -> api.getExams(PASSWORD, "ahmad", 1),
            MARKS = api -> api.getMarks(PASSWORD, "ahmad", 1),
            SCHEDULE = api -> api.getSchedule(PASSWORD, "ahmad", 1),
            MESSAGES = api -> api.getMessages(PASSWORD, "ahmad", 1);

    /** Whether the call, made as the repositories make it, got the student's data. */
    private static boolean served(CacheDuration duration, CachePolicy policy, Function<StudentApi, Call<?>> request) {
        // A fresh client per call, so only the duration and policy passed in carry from one call
        // to the next.
        try {
            ApiClient<StudentApi> client = new ApiClient<>(RuntimeEnvironment.getApplication(), StudentApi.class);
            client.setCacheDuration(duration);
            Response<?> response = request.apply((StudentApi) client.configure(policy).create()).execute();
            return response.isSuccessful() && response.body() != null;
        } catch (IOException noConnection) {
            // A failed connection counts as not served, just as an error status or an empty body
            // does.
            return false;
        }
    }

    @Test
    public void fromCacheAnswersWithinMaxAgeFromItsOwnDurationAndNoCacheNeverStores() {
        // These three calls run while the server is up and fill whatever caches their settings
        // allow.
        assertTrue(served(CacheDuration.VeryLongAge, CachePolicy.FromCache, EXAMS));
        assertTrue(served(CacheDuration.RealConnection, CachePolicy.FromCache, MARKS));
        assertTrue(served(CacheDuration.MidAge, CachePolicy.NoCache, SCHEDULE));
        server.stop();

        assertTrue(served(CacheDuration.VeryLongAge, CachePolicy.FromCache, EXAMS));
        assertFalse("another duration has its own cache", served(CacheDuration.MidAge, CachePolicy.FromCache, EXAMS));
        assertFalse("max age 0 is stale at once", served(CacheDuration.RealConnection, CachePolicy.FromCache, MARKS));
        assertFalse("NoCache stored nothing", served(CacheDuration.MidAge, CachePolicy.FromCache, SCHEDULE));
    }

    @Test
    public void forceRefreshFetchesAndStoresButFirstEvictsTheCachedCopy() {
        // With the server up, a forced refresh fetches and stores, which the FromCache call after
        // the stop then proves.
        assertTrue(served(CacheDuration.Mesaages, CachePolicy.CacheForceRefresh, MESSAGES));
        server.stop();

        assertTrue(served(CacheDuration.Mesaages, CachePolicy.FromCache, MESSAGES));
        // With the server down, a forced refresh fails instead of falling back to the stored copy.
        assertFalse(served(CacheDuration.Mesaages, CachePolicy.CacheForceRefresh, MESSAGES));
        assertFalse("the cached copy is gone", served(CacheDuration.Mesaages, CachePolicy.FromCache, MESSAGES));
    }
}
