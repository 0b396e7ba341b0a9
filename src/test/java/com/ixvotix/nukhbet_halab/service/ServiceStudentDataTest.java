/*
 * Runs ServiceStudentData under Robolectric, then stops the local server and reads the
 * repositories with CachePolicy.FromCache, so every result must come from what the service stored.
 * With a stored login, the exam screen and the mark, schedule and message caches have data. With
 * none, the exam and message caches stay null.
 */
package com.ixvotix.nukhbet_halab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.api.ExamRepository;
import com.ixvotix.nukhbet_halab.api.MarkRepository;
import com.ixvotix.nukhbet_halab.api.MessageRepository;
import com.ixvotix.nukhbet_halab.api.ScheduleRepository;
import com.ixvotix.nukhbet_halab.exam.view.ExamFragment;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServiceStudentDataTest extends AppTestBase {

    /**
     * The repositories take the MD5 of the password, as HashUtils gives it, not the plain text.
     */
    private static final String PASSWORD = HashUtils.md5("1234");

    /** Starts the service as startService does and waits until it has stopped itself. */
    private static void runService() throws InterruptedException {
        // create then startCommand with flags 0 and start id 1 follows the order the system uses
        // for startService.
        ServiceStudentData service = Robolectric.buildService(ServiceStudentData.class).create().startCommand(0, 1).get();
        // startCommand returns before the service has stopped itself. The loop polls every 20 ms,
        // up to 500 times, which is about ten seconds.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(20);
        assertTrue("the service stopped itself", shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withAStoredUserItFillsTheCachesSoTheScreensWorkWithoutTheServer() throws Exception {
        storeLogin("ahmad", 1);
        runService();
        // Stopping the server before launch means that anything shown afterwards must come from
        // the caches the service filled.
        server.stop();

        launch();
        click(R.id.cardHomeExam);
        assertTrue(shown() instanceof ExamFragment);
        await(() -> shows("رياضيات") && shows("فيزياء") && shows("عربي") && shows("انكليزي"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(6, new MarkRepository(context).fetchMarksSync(CachePolicy.FromCache, 1, "ahmad", PASSWORD).body().size());
        assertEquals(5, new ScheduleRepository(context).fetchScheduleSync(CachePolicy.FromCache, 1, "ahmad", PASSWORD).body().size());
        assertEquals(3, new MessageRepository(context).fetchMessagesSync(CachePolicy.FromCache, 1, "ahmad", PASSWORD).body().size());
    }

    @Test
    public void withNoUserStoredItOnlyStops() throws Exception {
        runService();
        server.stop();
        Context context = RuntimeEnvironment.getApplication();
        // A null answer under FromCache means nothing was cached for that request.
        assertNull(new ExamRepository(context).fetchExamsSync(CachePolicy.FromCache, 1, "ahmad", PASSWORD));
        assertNull(new MessageRepository(context).fetchMessagesSync(CachePolicy.FromCache, 1, "ahmad", PASSWORD));
    }
}
