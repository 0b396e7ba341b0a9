/*
 * Base for Robolectric tests that drive the whole app. Before each test a SchoolServer is started
 * through AndroidHost, and after the test it is stopped. Tests then store a login in
 * AppPreferences, launch MainActivity and read its screen. A screen state is reached by running
 * the main looper through AndroidHost.settle until a condition holds. shown, view, click, texts
 * and sections all read the activity field that launch sets, so launch must come first.
 */
package com.ixvotix.nukhbet_halab;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import launcher.AndroidHost;
import launcher.AppLauncher;
import schoolserver.SchoolServer;

/**
 * Runs the app as its users start it: the server stand-in on a free port, MainActivity launched.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Made anew before each test and stopped after it. Tests change its version, or stop it early
     * so the app's requests fail.
     */
    protected SchoolServer server;
    /**
     * Null until launch runs, and every screen helper below dereferences it.
     */
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = AndroidHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a login as LoginPresenter does; ahmad of center 1 has the password 1234. */
    protected static void storeLogin(String userName, int centerId) {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.beginEdit();
        preferences.setCenterId(centerId);
        preferences.setUserName(userName);
        // The password is stored as HashUtils.md5 of the fixed 1234, so every login stored here
        // shares that password whatever userName is given.
        preferences.setUserPass(HashUtils.md5("1234"));
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume, so its first fragment is
        // attached before the looper runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so the looper runs the full 300 ms and the first answers can
        // arrive before the test reads the screen.
        settle(() -> false, 300);
        return activity;
    }

    /** Runs the main looper until the condition holds; fails the test if it never does. */
    protected void await(BooleanSupplier until) {
        // AndroidHost.settle returns false when the condition never held. The message lists the
        // visible texts so the failure shows where the screen stopped.
        if (!AndroidHost.settle(until)) throw new AssertionError("the screen never got there: " + texts());
    }

    /** Runs the main looper for a while, for things that must not happen. */
    protected void settle(BooleanSupplier until, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The deadline is folded into the condition, so whichever comes first ends the wait. With
        // () -> false it waits the whole time, as when a test checks that a second dialog never
        // appears.
        AndroidHost.settle(() -> until.getAsBoolean() || System.currentTimeMillis() > end);
    }

    protected Fragment shown() {
        // Pending transactions run first, so a screen that a click has just committed is the one
        // found in frameLayoutMain.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked. A wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        // Idling runs what the click posted, so the next assertion sees its effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected List<String> texts() {
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean shows(String text) {
        return texts().contains(text);
    }

    /** The exams' or marks' list: each course title with its rows, "type | date | day or mark | details". */
    protected Map<String, List<String>> sections(int listId) {
        ViewGroup list = view(listId);
        Map<String, List<String>> courses = new LinkedHashMap<>();
        List<String> current = null;
        // Children are read in order. A title row opens a new list keyed by its text, and any
        // other row goes to the latest list, so the first child must be a title or current is
        // still null. The LinkedHashMap keeps courses in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getId() == R.id.txtv_examslistitem_title) {
                current = new ArrayList<>();
                courses.put(((TextView) row).getText().toString(), current);
                continue;
            }
            TextView details = row.findViewById(R.id.details);
            // A hidden details view adds an empty last field, so a row without details ends in " |
            // ".
            current.add(((TextView) row.findViewById(R.id.subjectName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.subjectDate)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.subjectDay)).getText() + " | "
                    + (details.getVisibility() == View.VISIBLE ? details.getText() : ""));
        }
        return courses;
    }
}
