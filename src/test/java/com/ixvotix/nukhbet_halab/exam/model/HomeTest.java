/*
 * Drives the home screen of a launched MainActivity with and without a stored login. Logged in,
 * the greeting and the logout icon open a ConfirmDialog; confirming clears AppPreferences and
 * starts ServiceStudentData, and each card opens its own screen. Logged out, the five locked cards
 * and the icon open LoginFragment instead, while About still opens. opensAndReturns taps a view,
 * waits for the screen class, goes back, and waits for home's About card, so the next tap finds
 * home's views.
 */
package com.ixvotix.nukhbet_halab.exam.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.exam.view.ExamFragment;
import com.ixvotix.nukhbet_halab.features.statistics_feature.StatisticsFragment;
import com.ixvotix.nukhbet_halab.login.LoginFragment;
import com.ixvotix.nukhbet_halab.marks.MarksFragment;
import com.ixvotix.nukhbet_halab.messages.MessagesFragment;
import com.ixvotix.nukhbet_halab.model.Exam;
import com.ixvotix.nukhbet_halab.model.Mark;
import com.ixvotix.nukhbet_halab.model.Message;
import com.ixvotix.nukhbet_halab.model.Schedule;
import com.ixvotix.nukhbet_halab.schedule.ScheduleFragment;
import com.ixvotix.nukhbet_halab.schoolimages.AboutFragment;
import com.ixvotix.nukhbet_halab.service.ServiceStudentData;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The home screen, its logout and its section cards. */
public class HomeTest extends AppTestBase {

    /**
     * Matched by index with LOCKED_SCREENS: card i opens screen i when logged in, so both arrays
     * must keep the same length and order.
     */
    private static final int[] LOCKED_CARDS = {R.id.cardHomeProgram, R.id.cardHomeExam,
            R.id.cardHomeMarks, R.id.cardHomeStatistics, R.id.cardHomeChat};
    private static final Class<?>[] LOCKED_SCREENS = {ScheduleFragment.class, ExamFragment.class,
            MarksFragment.class, StatisticsFragment.class, MessagesFragment.class};

    private String greeting() {
        // The greeting shown for the user that storeLogin saves in these tests.
        return activity.getString(R.string.hello) + ", ahmad";
    }

    private Dialog openLogoutDialog(int id) {
        click(id);
        // The dialog is read right after the click's looper idle, so the click must show it with
        // no server round trip.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.logout), ((TextView) dialog.findViewById(R.id.txtConfirmDialogMain)).getText().toString());
        assertEquals(activity.getString(R.string.logout_confirm_message), ((TextView) dialog.findViewById(R.id.txtConfirmDialogSecondary)).getText().toString());
        return dialog;
    }

    /** Taps the view and waits for the screen of that class; returns home with the given back action. */
    private void opensAndReturns(int id, Class<?> screen, Runnable back) {
        click(id);
        await(() -> screen.isInstance(shown()));
        back.run();
        // Also checking the About card waits until home's views exist again, not only until the
        // fragment is registered.
        await(() -> shown() instanceof HomeFragment && view(R.id.cardHomeAbout) != null);
    }

    private void pressBack() {
        // Leaves LoginFragment, which these tests close with a back press rather than the toolbar
        // arrow.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    private void toolbarBack() {
        click(R.id.imgToolbarBack);
    }

    @Test
    public void startShowsHomeWithItsCardsVersionAndGreeting() {
        storeLogin("ahmad", 1);
        launch();
        Fragment home = shown();
        assertTrue(home instanceof HomeFragment);
        for (int id : new int[]{R.id.shImgHomeHeader, R.id.imgHomeLogo, R.id.imgHomeLogOut, R.id.cardHomeProgram,
                R.id.cardHomeExam, R.id.cardHomeMarks, R.id.cardHomeStatistics, R.id.cardHomeChat, R.id.cardHomeAbout}) {
            // The message is the resource entry name, so a failure names the missing view.
            assertTrue(activity.getResources().getResourceEntryName(id), view(id).isShown());
        }
        for (int title : new int[]{R.id.txtHomeProgram, R.id.txtHomeExam, R.id.txtHomeMarks,
                R.id.txtHomeStatistics, R.id.txtHomeChat, R.id.txtHomeAbout}) {
            assertTrue(shows(text(title)));
        }
        assertEquals("v1.0.5", text(R.id.version));
        assertTrue(shows("v1.0.5"));
        assertEquals(greeting(), text(R.id.txtHomeUserName));
        assertTrue(shows(greeting()));
        // The logout loading animation stays hidden while no logout is running.
        assertEquals(View.GONE, view(R.id.linearHomeLogoutLoadingAnimation).getVisibility());
    }

    @Test
    public void confirmingLogoutClearsTheLoginAndSavedDataStartsTheServiceAndShowsLoggedOutHome() {
        storeLogin("ahmad", 1);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[]{Schedule.class, Mark.class, Message.class, Exam.class}) {
            // A saved hash for each of the four model classes, so the test can see that logout
            // removes them too.
            preferences.saveForClass("hash", c);
        }
        launch();
        Dialog dialog = openLogoutDialog(R.id.imgHomeLogOut);
        dialog.findViewById(R.id.btnConfirmDialogPositive).performClick();
        // 200 ms of looper time lets the logout work started by the confirm button finish.
        settle(() -> false, 200);

        assertFalse(dialog.isShowing());
        assertNull(preferences.getUserName());
        assertNull(preferences.getUserPass());
        assertEquals(0, preferences.getCenterId());
        // Nothing of the login nor any class's saved hash is left.
        Map<String, ?> stored = activity.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getAll();
        assertTrue(stored.toString(), stored.isEmpty());
        // Logout starts ServiceStudentData; the cancel test checks that no service is started
        // there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceStudentData.class.getName(), started.getComponent().getClassName());

        assertTrue(shown() instanceof HomeFragment);
        // The logged-out home shows an empty greeting.
        assertEquals("", text(R.id.txtHomeUserName));
        assertFalse(shows(greeting()));
        assertEquals(View.GONE, view(R.id.linearHomeLogoutLoadingAnimation).getVisibility());
        // Logged out now: the icon and a locked card lead to login.
        opensAndReturns(R.id.imgHomeLogOut, LoginFragment.class, this::pressBack);
        opensAndReturns(R.id.cardHomeExam, LoginFragment.class, this::pressBack);
    }

    @Test
    public void greetingOpensTheLogoutDialogAndCancelKeepsTheUser() {
        storeLogin("ahmad", 1);
        launch();
        Dialog dialog = openLogoutDialog(R.id.txtHomeUserName);
        View cancel = dialog.findViewById(R.id.btnConfirmDialogNegative);
        assertTrue(cancel.isShown());
        cancel.performClick();
        settle(() -> false, 200);

        assertFalse(dialog.isShowing());
        assertEquals("ahmad", new AppPreferences(activity).getUserName());
        assertEquals(greeting(), text(R.id.txtHomeUserName));
        assertTrue(shown() instanceof HomeFragment);
        // Cancelling starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Still logged in, the exam card opens the exams screen rather than login.
        opensAndReturns(R.id.cardHomeExam, ExamFragment.class, this::toolbarBack);
    }

    @Test
    public void loggedInEachCardOpensItsScreenAndTheBackArrowReturnsHome() {
        storeLogin("ahmad", 1);
        launch();
        for (int i = 0; i < LOCKED_CARDS.length; i++) {
            opensAndReturns(LOCKED_CARDS[i], LOCKED_SCREENS[i], this::toolbarBack);
        }
        opensAndReturns(R.id.cardHomeAbout, AboutFragment.class, this::toolbarBack);
        assertEquals(greeting(), text(R.id.txtHomeUserName));
    }

    @Test
    public void loggedOutLockedCardsAndTheProfileIconOpenLoginWhileAboutOpens() {
        // No login is stored, so home opens logged out.
        launch();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("", text(R.id.txtHomeUserName));
        assertEquals("v1.0.5", text(R.id.version));
        for (int card : LOCKED_CARDS) {
            opensAndReturns(card, LoginFragment.class, this::pressBack);
        }
        opensAndReturns(R.id.imgHomeLogOut, LoginFragment.class, this::pressBack);
        // Logged out, the icon leads straight to login, and no dialog is shown in the whole test.
        assertNull(ShadowDialog.getLatestDialog());
        opensAndReturns(R.id.cardHomeAbout, AboutFragment.class, this::toolbarBack);
    }
}
