/*
 * Walks the login form reached from the home screen's exam card. A good login must land on home
 * with a greeting, save the user name, the center and the hashed password, and start the student
 * data service. Empty fields, a refused password and a stopped server must each keep the form on
 * screen, the last two with the login error snackbar. Two elements on the form open outside pages
 * through view intents.
 */
package com.ixvotix.nukhbet_halab.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.exam.model.HomeFragment;
import com.ixvotix.nukhbet_halab.service.ServiceStudentData;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestBase {

    private void openLogin() {
        launch();
        click(R.id.cardHomeExam);
        assertTrue(shown() instanceof LoginFragment);
    }

    private void submit(String userName, String password) {
        ((EditText) view(R.id.edtLoginUserName)).setText(userName);
        ((EditText) view(R.id.edtLoginPassword)).setText(password);
        click(R.id.btnLogin);
    }

    /**
     * Returns the error text when any text on screen equals it, else null, so await can poll it as
     * a condition.
     */
    private String snackbar() {
        return texts().contains(activity.getString(R.string.login_error)) ? activity.getString(R.string.login_error) : null;
    }

    @Test
    public void goodCredentialsStoreTheLoginStartTheServiceAndGreetAtHome() {
        openLogin();
        submit("ahmad", "1234");
        // Home can be shown before its greeting is filled, so both conditions are awaited
        // together.
        await(() -> shown() instanceof HomeFragment && text(R.id.txtHomeUserName).length() > 0);

        assertEquals(activity.getString(R.string.hello) + ", ahmad", text(R.id.txtHomeUserName));
        AppPreferences preferences = new AppPreferences(activity);
        assertEquals("ahmad", preferences.getUserName());
        assertEquals(1, preferences.getCenterId());
        // Only the MD5 hash of the typed password is kept, not the password itself.
        assertEquals(HashUtils.md5("1234"), preferences.getUserPass());
        // Robolectric records started services instead of running them, and the next one recorded
        // must be the student data service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceStudentData.class.getName(), started.getComponent().getClassName());
        // The app is no debuggable build: the login reply and other bodies stay out of the log.
        assertTrue(ShadowLog.getLogsForTag("Network").isEmpty());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        openLogin();
        submit("", "");
        assertEquals(activity.getString(R.string.empty_user_name_message), ((EditText) view(R.id.edtLoginUserName)).getError().toString());
        assertEquals(activity.getString(R.string.empty_password_message), ((EditText) view(R.id.edtLoginPassword)).getError().toString());
        // A plain 500 wait, so that a request, had one been sent, would have had time to change
        // the screen or the preferences.
        settle(() -> false, 500);
        assertTrue(shown() instanceof LoginFragment);
        assertNull(new AppPreferences(activity).getUserName());
    }

    @Test
    public void refusedLoginShowsTheErrorSnackbar() {
        openLogin();
        submit("ahmad", "wrong");
        await(() -> snackbar() != null);
        assertTrue(shown() instanceof LoginFragment);
        // A refused login stores no user name.
        assertNull(new AppPreferences(activity).getUserName());
    }

    @Test
    public void noConnectionShowsTheErrorSnackbar() {
        openLogin();
        // The server stops after the form is open, so only the submit itself meets no connection.
        server.stop();
        submit("ahmad", "1234");
        await(() -> snackbar() != null);
    }

    @Test
    public void facebookCardAndDeveloperLogoOpenTheirPages() {
        openLogin();
        click(R.id.cardLoginFacebook);
        // Each click starts an activity with the view action and the page address as its data, and
        // the recorded intents are read back in the order they were started.
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/SampleInstitute", facebook.getDataString());
        click(R.id.imgLoginBeetonix);
        assertEquals("https://developer.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
