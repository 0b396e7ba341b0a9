/*
 * Tests home's loading both through the running app and through HomePresenterImpl alone. The UI
 * tests set the server's version or stop it, launch MainActivity, and wait for the update
 * ConfirmDialog or an error snackbar. The presenter tests give HomePresenterImpl a RecordingView
 * and read back the order of its view calls and the values passed. The load callbacks are also
 * called directly with built lists, empty ones included, to check which case reaches the view.
 */
package com.ixvotix.nukhbet_halab.exam.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.model.APKVersion;
import com.ixvotix.nukhbet_halab.model.Exam;
import com.ixvotix.nukhbet_halab.model.Mark;
import com.ixvotix.nukhbet_halab.model.Schedule;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.ConfirmDialog;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import launcher.AndroidHost;

/** What home loads, the update dialog, the error snackbars and the presenter's choices. */
public class HomeDataTest extends AppTestBase {

    /**
     * Text the schedule summary is expected to hold for a slot with no lecture.
     */
    private static final String NONE = "لا يوجد";

    /** A HomeView that writes down what the presenter hands it. */
    static class RecordingView implements HomeView {
        /**
         * Call names in the order they arrive. Tests compare their indexes to check that each
         * clear call comes before its show or error call, and count them to catch extra calls.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        /**
         * These fields are set even when a null is passed, so a field going back to null shows
         * that the presenter cleared that summary.
         */
        StatusMessage nextExam;
        MarkSummary latestMark;
        ScheduleSummary schedule;
        APKVersion update;

        public void showLoading() { calls.add("showLoading"); }
        public void hideLoading() { calls.add("hideLoading"); }
        public void showLoadingView() { calls.add("showLoadingView"); }
        public void hideLoadingView() { calls.add("hideLoadingView"); }
        public void clearExams() { calls.add("clearExams"); }
        public void showExamError() { calls.add("showExamError"); }
        public void showNextExam(StatusMessage m) { calls.add("showNextExam"); nextExam = m; }
        public void clearMarks() { calls.add("clearMarks"); }
        public void showMarksError() { calls.add("showMarksError"); }
        public void showLatestMark(MarkSummary m) { calls.add("showLatestMark"); latestMark = m; }
        public void clearSchedule() { calls.add("clearSchedule"); }
        public void showProgramError() { calls.add("showProgramError"); }
        public void showSchedule(ScheduleSummary s) { calls.add("showSchedule"); schedule = s; }
        public void showApkVersionError() { calls.add("showApkVersionError"); }
        public void showUpdateDialog(APKVersion v) { calls.add("showUpdateDialog"); update = v; }
        public void showUser(LoginStatus s) { calls.add("showUser"); }
        public void showLoggedOut() { calls.add("showLoggedOut"); }
    }

    /**
     * Like storeLogin but with a chosen password, so a wrong one makes the server refuse the
     * stored login. The center is always 1.
     */
    private static void storePassword(String userName, String password) {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.beginEdit();
        preferences.setCenterId(1);
        preferences.setUserName(userName);
        preferences.setUserPass(HashUtils.md5(password));
    }

    /** A presenter made as HomeFragment makes it, with its requests answered by the server. */
    private static RecordingView presenterAnswers(String... expected) {
        RecordingView view = new RecordingView();
        // The constructor alone starts the requests; nothing else is called on the presenter.
        new HomePresenterImpl(view, RuntimeEnvironment.getApplication());
        // Waits until every expected name is recorded. On failure the message prints the calls
        // that did arrive.
        assertTrue(view.calls.toString(), AndroidHost.settle(() -> view.calls.containsAll(Arrays.asList(expected))));
        long end = System.currentTimeMillis() + 500;
        // The extra 500 ms lets late calls land, so the exact call lists asserted afterwards also
        // catch calls that should not happen.
        AndroidHost.settle(() -> System.currentTimeMillis() > end);
        return view;
    }

    private Dialog awaitDialog() {
        // Waits for a dialog that is showing, then checks that it is the ConfirmDialog with the
        // version-update title.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals(activity.getString(R.string.version_update), ((TextView) dialog.findViewById(R.id.txtConfirmDialogMain)).getText().toString());
        return dialog;
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void anotherServerVersionShowsTheUpdateDialogOnlyOnce() {
        // 1.0.6 is not the app's version, and false marks the update as not major, which gives the
        // dismissable dialog.
        server.setVersion("1.0.6", false);
        launch();
        Dialog dialog = awaitDialog();
        assertEquals(string(R.string.version_update_message), ((TextView) dialog.findViewById(R.id.txtConfirmDialogSecondary)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertTrue(dialog.findViewById(R.id.btnConfirmDialogNegative).isShown());
        assertTrue(dialog.findViewById(R.id.imgConfirmDialogClose).isShown());
        // The positive button closes the dialog and starts an ACTION_VIEW intent for the store
        // page.
        dialog.findViewById(R.id.btnConfirmDialogPositive).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixvotix.albayan", store.getDataString());

        launch();
        // A second launch must not ask again: after 1500 ms the count of dialogs shown in the
        // whole test is still 1.
        settle(() -> false, 1500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void majorUpdateDialogCannotBeDismissedAndItsButtonEndsTheApp() {
        // true marks this update as major.
        server.setVersion("2.0.0", true);
        launch();
        Dialog dialog = awaitDialog();
        assertEquals(string(R.string.version_update_major_message), ((TextView) dialog.findViewById(R.id.txtConfirmDialogSecondary)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertFalse(dialog.findViewById(R.id.btnConfirmDialogNegative).isShown());
        assertFalse(dialog.findViewById(R.id.imgConfirmDialogClose).isShown());
        // Back is ignored, because the dialog is not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.btnConfirmDialogPositive);
        assertEquals(string(R.string.dialog_signin_advantages_ok), ok.getText().toString());
        // For a major update the positive button kills the process instead of opening the store.
        ok.performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Started again, the app still asks for the update.
        launch();
        // A count of 2 shown dialogs means the relaunch made a new dialog next to the first one.
        await(() -> ShadowDialog.getShownDialogs().size() == 2 && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    /**
     * Opens About and returns, so home opens again with the window showing: under Robolectric the
     * first opening's answers can arrive before the window is attached, and snackbars made then
     * may never show.
     */
    private void reopenHome() {
        click(R.id.cardHomeAbout);
        await(() -> view(R.id.imgToolbarBack) != null);
        click(R.id.imgToolbarBack);
    }

    /** Runs the main looper with its clock moving (a replaced snackbar first slides out). */
    private void awaitOnClock(BooleanSupplier until) {
        await(() -> {
            // Each check moves the clock by 50 ms, so an animation lasting a few hundred ms ends
            // after several checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return until.getAsBoolean();
        });
    }

    @Test
    public void noConnectionShowsTheVersionErrorSnackbar() {
        launch();
        // Stopping the server after launch makes the version request of the reopened home fail.
        server.stop();
        reopenHome();
        awaitOnClock(() -> shows(string(R.string.home_apk_version_error)));
        // A failed version request must not open the update dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedStoredLoginShowsTheSectionErrorSnackbars() {
        launch();
        // A wrong stored password makes the server refuse the exam, marks and schedule requests
        // alike.
        storePassword("ahmad", "wrong");
        reopenHome();
        List<String> errors = Arrays.asList(string(R.string.home_exam_error),
                string(R.string.home_marks_error), string(R.string.home_program_error));
        // The three arrive together and replace each other: one of them is left on screen.
        awaitOnClock(() -> texts().stream().anyMatch(errors::contains));
        // Each section's error call shows its own text.
        HomeView home = (HomeView) shown();
        // Calling each error method by hand on the shown fragment ties each text to its method,
        // which the three racing arrivals cannot show.
        Runnable[] calls = {home::showExamError, home::showMarksError, home::showProgramError};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            String expected = errors.get(i);
            awaitOnClock(() -> shows(expected));
        }
    }

    @Test
    public void presenterRequestsFollowTheStoredLoginAndResultsReachTheView() {
        server.setVersion("1.0.6", false);
        // With no stored login only the version is requested, so the update dialog call is the
        // only call.
        RecordingView loggedOut = presenterAnswers("showUpdateDialog");
        assertEquals("1.0.6", loggedOut.update.getVersion());
        assertEquals(Collections.singletonList("showUpdateDialog"), loggedOut.calls);

        // 1.0.5 is the app's own version, so the refused run below must not add a dialog call.
        server.setVersion("1.0.5", false);
        storePassword("ahmad", "wrong");
        RecordingView refused = presenterAnswers("showExamError", "showMarksError", "showProgramError");
        assertTrue(refused.calls.indexOf("clearExams") < refused.calls.indexOf("showExamError"));
        assertTrue(refused.calls.indexOf("clearMarks") < refused.calls.indexOf("showMarksError"));
        assertTrue(refused.calls.indexOf("clearSchedule") < refused.calls.indexOf("showProgramError"));
        // Six calls means one clear and one error per section, with no loading calls and no
        // dialog.
        assertEquals(6, refused.calls.size());

        storePassword("ahmad", "1234");
        // The right password lets all three sections load, with no error and no dialog.
        RecordingView ahmad = presenterAnswers("showNextExam", "showLatestMark", "showSchedule");
        assertNotNull(ahmad.nextExam);
        assertNotNull(ahmad.latestMark);
        assertNotNull(ahmad.schedule);
        assertFalse(ahmad.calls.toString(), ahmad.calls.contains("showUpdateDialog"));
        assertFalse(ahmad.calls.toString(), ahmad.calls.stream().anyMatch(c -> c.endsWith("Error")));
    }

    @Test
    public void examMarkAndVersionResultsChooseWhatTheViewShows() {
        RecordingView view = new RecordingView();
        HomePresenterImpl presenter = new HomePresenterImpl(view, RuntimeEnvironment.getApplication());
        long day = 86_400_000L;
        long now = System.currentTimeMillis();
        // Two exams are 3 days ahead and 9 days ahead, and a third is also 9 days ahead. Only the
        // presence of a summary is checked, and an empty list must clear it back to null.
        presenter.onExamsLoaded(new ArrayList<>(Arrays.asList(new Exam("a", now + 3 * day, "t", ""),
                new Exam("b", now + 9 * day, "t", ""), new Exam("c", now + 9 * day, "t", ""))));
        assertNotNull(view.nextExam);
        presenter.onExamsLoaded(new ArrayList<>());
        assertNull(view.nextExam);
        // Marks from 9 days ago and from yesterday; as with exams, an empty list must clear the
        // summary.
        presenter.onMarksLoaded(new ArrayList<>(Arrays.asList(new Mark("9", "a", now - 9 * day, "t", 17.5, 20, ""),
                new Mark("9", "b", now - day, "t", 20, 20, ""))));
        assertNotNull(view.latestMark);
        presenter.onMarksLoaded(new ArrayList<>());
        assertNull(view.latestMark);
        assertTrue(view.calls.indexOf("clearExams") < view.calls.indexOf("showNextExam"));
        assertTrue(view.calls.indexOf("clearMarks") < view.calls.indexOf("showLatestMark"));

        // 1.0.5 equals the app's version, so no dialog is shown, even with the major flag on.
        presenter.onApkVersionLoaded(new APKVersion("1.0.5", true));
        assertNull(view.update);
        APKVersion older = new APKVersion("1.0.4", false);
        // An older version also counts as an update, and the view gets the very same object.
        presenter.onApkVersionLoaded(older);
        assertSame(older, view.update);
    }

    /** A lecture given as the millis of its start (only the time of day counts) and minutes. */
    private static Schedule lecture(String name, long begin, int day, int minutes) {
        return new Schedule(1L, 1L, name, "room", "teacher", begin, day, minutes);
    }

    /** The app's schedule day (Calendar.DAY_OF_WEEK + 1, 8 wrapping to 1) of today plus some days. */
    private static int scheduleDay(int plusDays) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For Saturday, 7 + 0 = 7, 7 % 7 = 0 and
        // 0 + 1 = 1; for Sunday the result is 2. Days ahead wrap the same way, so scheduleDay(3)
        // is never today.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + plusDays) % 7 + 1;
    }

    @Test
    public void scheduleSummaryNamesTodaysCurrentPreviousAndNextLecture() {
        RecordingView view = new RecordingView();
        HomePresenterImpl presenter = new HomePresenterImpl(view, RuntimeEnvironment.getApplication());
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Calendar today;
        long start;
        // If midnight passes between building the lectures and checking the date, the whole setup
        // runs again for the new day.
        do { // built and read on the same day
            today = Calendar.getInstance();
            long now = today.getTimeInMillis();
            Calendar midnight = (Calendar) today.clone();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            Calendar nextMidnight = (Calendar) midnight.clone();
            nextMidnight.add(Calendar.DAY_OF_MONTH, 1);
            // An hour-long lecture that holds now and stays within today: it began 30 minutes ago
            // when it can.
            start = Math.max(midnight.getTimeInMillis(),
                    Math.min(now - 30 * 60_000L, nextMidnight.getTimeInMillis() - 60 * 60_000L - 1));
            // This is today's day in the app's numbering; the lectures given scheduleDay(3) fall
            // on another day.
            int day = scheduleDay(0);
            // Other days' lectures come first where the first match wins, last where the last does.
            presenter.onScheduleLoaded(new ArrayList<>(Arrays.asList(
                    lecture("elsewhere", start + 60 * 60_000L, scheduleDay(3), 60),
                    lecture("elsewhere", start - 60 * 60_000L, scheduleDay(3), 60),
                    lecture("next", start + 60 * 60_000L, day, 45),
                    lecture("current", start, day, 60),
                    lecture("previous", start - 90 * 60_000L, day, 90),
                    lecture("elsewhere", start, scheduleDay(3), 60))));
        } while (today.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

        ScheduleSummary summary = view.schedule;
        assertEquals("current", summary.getCurrentTitle());
        // The current slot shows a fixed word rather than a clock time.
        assertEquals("الأن", summary.getCurrentTime());
        assertEquals("previous", summary.getPreviousTitle());
        // The times use the English "hh:mm a" pattern, so a 08:00 start is expected as "08:00 AM".
        assertEquals(time.format(start - 90 * 60_000L), summary.getPreviousTime());
        assertEquals("next", summary.getNextTitle());
        assertEquals(time.format(start + 60 * 60_000L), summary.getNextTime());

        // Only other days' lectures: nothing today.
        presenter.onScheduleLoaded(new ArrayList<>(Collections.singletonList(lecture("elsewhere", start, scheduleDay(3), 60))));
        assertEquals(NONE, view.schedule.getCurrentTitle());
        assertEquals("", view.schedule.getCurrentTime());
        assertEquals(NONE, view.schedule.getPreviousTitle());
        assertEquals(NONE, view.schedule.getNextTitle());

        // An empty list leaves no summary at all. The last call set it to null, and the call just
        // before was clearSchedule.
        presenter.onScheduleLoaded(new ArrayList<>());
        assertNull(view.schedule);
        assertEquals("clearSchedule", view.calls.get(view.calls.size() - 2));
    }
}
