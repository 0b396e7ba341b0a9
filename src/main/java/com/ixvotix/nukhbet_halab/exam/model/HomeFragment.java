/*
 * Runs the home screen. It inflates a layout of feature cards, loads their images and links each
 * card to a screen that replaces the main frame's content. onCreateView binds the views and
 * creates a HomePresenterImpl with this fragment as its HomeView; creating the presenter starts
 * its network requests. It then sets up the status bar, images and listeners and asks the
 * presenter for the user, and the presenter answers through the HomeView callbacks below. Those
 * callbacks set the loggedIn and loading flags, which decide whether a tap on a feature card opens
 * that feature, opens login, or does nothing.
 */
package com.ixvotix.nukhbet_halab.exam.model;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.login.LoginFragment;
import com.ixvotix.nukhbet_halab.marks.MarksFragment;
import com.ixvotix.nukhbet_halab.messages.MessagesFragment;
import com.ixvotix.nukhbet_halab.schedule.ScheduleFragment;
import com.ixvotix.nukhbet_halab.schoolimages.AboutFragment;
import com.ixvotix.nukhbet_halab.exam.view.ExamFragment;
import com.ixvotix.nukhbet_halab.features.statistics_feature.StatisticsFragment;
import com.ixvotix.nukhbet_halab.model.APKVersion;
import com.ixvotix.nukhbet_halab.model.ApkVersionManager;
import com.ixvotix.nukhbet_halab.util.ConfirmDialog;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.snackbar.Snackbar;

public class HomeFragment extends Fragment implements HomeView {

    private ShapeableImageView headerImage;
    private ImageView logoImage;
    private ImageView bottomBackgroundImage;


    private MaterialCardView programCard;
    private ImageView programImage;

    private MaterialCardView examCard;
    private ImageView examImage;

    private MaterialCardView marksCard;
    private ImageView marksImage;

    private MaterialCardView statisticsCard;
    private ImageView statisticsImage;

    private MaterialCardView chatCard;
    private ImageView chatImage;

    private MaterialCardView aboutCard;
    private ImageView aboutImage;

    private ImageView developerLogoImage;

    private TextView userNameText;
    private ImageView logoutImage;
    private LinearLayout loadingLayout;
    private TextView versionText;

    /**
     * Created in onCreateView before initComponent wires the listeners, so every tap handler and
     * getData can rely on it being set.
     */
    private HomePresenter presenter;
    /**
     * Set by showUser and cleared by showLoggedOut; it stays false until showUser first runs, so a
     * card tapped before that goes to login.
     */
    private boolean loggedIn;
    /**
     * True only between showLoading and hideLoading; showLoadingView and hideLoadingView leave it
     * unchanged. While it is true, a logged-out user's tap on a gated card does nothing instead of
     * opening login.
     */
    private boolean loading;


    /**
     * Replaces the main frame's content with the schedule screen and adds the transaction to the
     * back stack under the same tag, so Back returns home. A logged-out tap opens login, unless a
     * load is in progress, in which case the tap is ignored.
     */
    private void openSchedule(View view) {
        if (loggedIn) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayoutMain, new ScheduleFragment(), "FragmentSchedule");
            transaction.addToBackStack("FragmentSchedule");
            transaction.commit();
        } else if (!loading)
            openLogin();
    }

    /**
     * Same gating and back-stack handling as openSchedule, for the exam screen.
     */
    private void openExam(View view) {
        if (loggedIn) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayoutMain, new ExamFragment(), "FragmentExam");
            transaction.addToBackStack("FragmentExam");
            transaction.commit();
        } else if (!loading)
            openLogin();
    }

    /**
     * Same gating as openSchedule, for the marks screen.
     */
    private void openMarks(View view) {
        if (loggedIn) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayoutMain, new MarksFragment(), "FragmentSubjectsAndMarks");
            transaction.addToBackStack("FragmentSubjectsAndMarks");
            transaction.commit();
        } else if (!loading)
            openLogin();
    }

    /**
     * Same gating as openSchedule, for the statistics screen.
     */
    private void openStatistics(View view) {
        if (loggedIn) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayoutMain, new StatisticsFragment(), "StatisticsFragment");
            transaction.addToBackStack("StatisticsFragment");
            transaction.commit();
        } else if (!loading)
            openLogin();
    }

    /**
     * Same gating as openSchedule, for the messages screen.
     */
    private void openMessages(View view) {
        if (loggedIn) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayoutMain, new MessagesFragment(), "FragmentMessages");
            transaction.addToBackStack("FragmentMessages");
            transaction.commit();
        } else if (!loading)
            openLogin();
    }

    /**
     * Not gated by loggedIn or loading: the about screen opens for every user.
     */
    private void openAbout(View view) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayoutMain, new AboutFragment(), "AboutFragment");
        transaction.addToBackStack("AboutFragment");
        transaction.commit();
    }

    /**
     * A logged-in user gets the logout confirmation and anyone else goes to login, even while
     * loading, unlike the card handlers.
     */
    private void onLogoutIconClick(View view) {
        if (loggedIn) {
            showLogoutDialog();
        } else
            openLogin();
    }

    /**
     * Behaves exactly like the profile icon, so tapping the greeting also leads to logout or
     * login.
     */
    private void onUserNameClick(View view) {
        if (loggedIn) {
            showLogoutDialog();
        } else
            openLogin();
    }

    /**
     * Hands a fixed web address to whatever app handles ACTION_VIEW.
     */
    private void openWebsite(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://developer.example")));
    }

    private void getData() {
        presenter.loadUser();
    }

    /**
     * Pushed onto the back stack like the feature screens, so Back from login returns to this
     * fragment.
     */
    private void openLogin() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayoutMain, new LoginFragment(), "LoginFragment");
        transaction.addToBackStack("LoginFragment");
        transaction.commit();
    }

    /**
     * The positive button goes through confirmLogout and the negative button only closes the
     * dialog, so nothing is cleared unless the user confirms.
     */
    private void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setImage(R.drawable.ic_logout, R.color.blue);
        dialog.setMainText(getString(R.string.logout));
        dialog.setSecondaryText(getString(R.string.logout_confirm_message));
        dialog.setPositiveButton(getString(R.string.logout), view -> confirmLogout(dialog, view));
        dialog.setPositiveColor(R.color.blue);
        dialog.setNegativeButton(getString(R.string.cancel), view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The dialog is dismissed first, then presenter.logout clears the stored login and cached data
     * and finishes by calling showLoggedOut.
     */
    private void confirmLogout(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        presenter.logout();
    }

    /**
     * Tries the store app's market scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the store's web page for the same package is opened instead.
     */
    private void openAppStore(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.ixvotix.albayan")));
        } catch (ActivityNotFoundException anfe) {
            // google play not installed
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.ixvotix.albayan&hl=en&gl=US")));
        }
    }

    /**
     * Must run after onCreateView's findViewById calls, because every field it touches is assigned
     * there.
     */
    private void initComponent() {

        // The label uses the same literal that HomePresenterImpl.onApkVersionLoaded compares with
        // the server's version, so changing one without the other changes when the update dialog
        // appears.
        versionText.setText("v" + "1.0.5");

        // Top corners are rounded with radius 0 and bottom corners cut with size 0, so the header
        // ends up square whatever shape the layout gave it.
        ShapeAppearanceModel.Builder builder = headerImage.getShapeAppearanceModel().toBuilder();
        builder.setTopLeftCorner(CornerFamily.ROUNDED, 0);
        builder.setTopRightCorner(CornerFamily.ROUNDED, 0);
        builder.setBottomRightCorner(CornerFamily.CUT, 0);
        builder.setBottomLeftCorner(CornerFamily.CUT, 0);
        headerImage.setShapeAppearanceModel(builder.build());

        // Starts hidden; loadUser shows it and hides it again during getData.
        loadingLayout.setVisibility(View.GONE);

        // Each image is loaded from a drawable resource through DateUtils.loadImageNoCache.
        DateUtils.loadImageNoCache(getContext(), headerImage, R.drawable.img_home_background);
        DateUtils.loadImageNoCache(getContext(), logoImage, R.drawable.img_nukkbet_halab_logo);
        DateUtils.loadImageNoCache(getContext(), bottomBackgroundImage, R.drawable.img_home_bottom_background);

        DateUtils.loadImageNoCache(getContext(), programImage, R.drawable.img_program);
        DateUtils.loadImageNoCache(getContext(), examImage, R.drawable.img_exam);
        DateUtils.loadImageNoCache(getContext(), marksImage, R.drawable.img_marks);
        DateUtils.loadImageNoCache(getContext(), chatImage, R.drawable.img_contact);
        DateUtils.loadImageNoCache(getContext(), aboutImage, R.drawable.img_about);
        DateUtils.loadImageNoCache(getContext(), statisticsImage, R.drawable.img_statictics);
        DateUtils.loadImageNoCache(getContext(), developerLogoImage, R.drawable.img_ixvotix);


        // Listeners are attached last, so a failure earlier in this method leaves the cards
        // without click handling.
        programCard.setOnClickListener(this::openSchedule);
        examCard.setOnClickListener(this::openExam);
        marksCard.setOnClickListener(this::openMarks);
        statisticsCard.setOnClickListener(this::openStatistics);
        chatCard.setOnClickListener(this::openMessages);
        aboutCard.setOnClickListener(this::openAbout);
        logoutImage.setOnClickListener(this::onLogoutIconClick);
        userNameText.setOnClickListener(this::onUserNameClick);
        developerLogoImage.setOnClickListener(this::openWebsite);
    }

    /**
     * Lets the layout draw under a transparent status bar; LAYOUT_STABLE keeps the insets the same
     * when system bars appear or hide.
     */
    private void initStatusBar() {
        getActivity().getWindow().getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Anchors the snackbar to constraintHome inside rootView, then sets its colours, font and
     * right-to-left direction. Any exception is logged instead of thrown, for example one from
     * getResources after the fragment has left its activity.
     */
    private void makeSnackbar(String message) {
        try {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.constraintHome), message, Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(getResources().getColor(R.color.orange));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.el_messiri_medium));
            ViewCompat.setLayoutDirection(snackbar.getView(), View.LAYOUT_DIRECTION_RTL);
            snackbar.show();
        } catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }
    }


    /**
     * Clears the greeting and the flag, so later card taps lead to login; the profile icon is left
     * as it is.
     */
    @Override
    public void showLoggedOut() {
        userNameText.setText("");
        loggedIn = false;
    }

    /**
     * Unlike hideLoadingView, this also clears the loading flag, so logged-out card taps open
     * login again.
     */
    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * Only changes visibility; logout uses this pair so the loading flag stays as it is.
     */
    @Override
    public void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reached when the schedule request fails.
     */
    @Override
    public void showProgramError() {
        try {
            makeSnackbar(getString(R.string.home_program_error));
        } catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }
    }

    @Override
    public void clearSchedule() {

    }

    @Override
    public void showSchedule(ScheduleSummary schedule) {

    }

    /**
     * Both branches load the same profile icon; only the greeting differs. A stored name gives the
     * hello string, a comma, a space and the name, and a logged-out status gives an empty text.
     */
    @Override
    public void showUser(LoginStatus loginStatus) {
        loggedIn = loginStatus.isLoggedIn();
        if (loggedIn) {
            DateUtils.loadImageNoCache(getContext(), logoutImage, R.drawable.ic_profile);
            userNameText.setText(String.format("%s, %s", getString(R.string.hello), loginStatus.getName()));
        } else {
            DateUtils.loadImageNoCache(getContext(), logoutImage, R.drawable.ic_profile);
            userNameText.setText("");
        }
    }

    /**
     * Reached when the exams request fails.
     */
    @Override
    public void showExamError() {
        try {
            makeSnackbar(getString(R.string.home_exam_error));
        } catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }
    }

    /**
     * A minor update is shown at most once, guarded by a stored flag that is set before the dialog
     * opens; a major one is shown every time, as the app may not be used without it.
     */
    @Override
    public void showUpdateDialog(APKVersion apkVersion) {
        try {
            ApkVersionManager apkVersionManager = new ApkVersionManager(getContext());
            // A major update always passes. A minor one passes only while the stored flag is still
            // false, so the second minor notice in any later session is skipped.
            if (apkVersion.isMajor_update() || !apkVersionManager.getIsUpdate()) {

                // The flag is stored before the dialog is built, so even if building it throws, a
                // minor update is not offered again.
                apkVersionManager.setIsUpdate(true);
                ConfirmDialog dialog = new ConfirmDialog(getContext());

                if (apkVersion.isMajor_update()) {
                    // Neither Back nor an outside tap closes it and the close button is hidden, so
                    // the only exit is the button that ends the process.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setImage(R.drawable.ic_info, R.color.blue);
                    dialog.hideCloseButton();
                    dialog.setMainText(getString(R.string.version_update));
                    dialog.setSecondaryText(getString(R.string.version_update_major_message));
                    dialog.setPositiveButton(getString(R.string.dialog_signin_advantages_ok), view -> {
                        dialog.dismiss();
                        // Ends the app's own process after dismissing, so the app cannot go on
                        // running at the outdated version.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    });
                    dialog.setPositiveColor(R.color.blue);
                    dialog.show();
                } else {

                    dialog.setImage(R.drawable.ic_info, R.color.blue);
                    dialog.setMainText(getString(R.string.version_update));
                    dialog.setSecondaryText(getString(R.string.version_update_message));
                    // Confirming goes through openAppStore, which dismisses the dialog and opens
                    // the store listing.
                    dialog.setPositiveButton(getString(R.string.version_update), view -> openAppStore(dialog, view));
                    dialog.setPositiveColor(R.color.blue);
                    dialog.setNegativeButton(getString(R.string.cancel), view -> dialog.dismiss());
                    dialog.show();
                }
            }
        } catch (Exception e) {
            // getContext is null once the fragment is detached, so building the manager or the
            // dialog can throw; that case is only logged.
            Log.e("dialog context error", e.getMessage());
        }
    }

    @Override
    public void hideLoadingView() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void clearExams() {

    }

    @Override
    public void clearMarks() {

    }

    @Override
    public void showNextExam(StatusMessage message) {

    }

    @Override
    public void showMarksError() {
        try {
            makeSnackbar(getString(R.string.home_marks_error));
        } catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }

    }

    @Override
    public void showLatestMark(MarkSummary mark) {

    }

    /**
     * Reached when the version check fails.
     */
    @Override
    public void showApkVersionError() {
        try {
            makeSnackbar(getString(R.string.home_apk_version_error));
        } catch (Exception e) {
            Log.e("snakbar error", e.getMessage());
        }
    }

    /**
     * Besides showing the panel, sets the flag that stops logged-out card taps from redirecting to
     * login.
     */
    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loading = true;
    }

    /**
     * Kept so makeSnackbar can find its anchor view after onCreateView returns.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Sends a screen-view hit named "homepage" through the application's default analytics
        // tracker each time the view is created.
        Tracker mTracker;
        AlbayanApplication application = (AlbayanApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("homepage");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        headerImage = rootView.findViewById(R.id.shImgHomeHeader);
        logoImage = rootView.findViewById(R.id.imgHomeLogo);
        bottomBackgroundImage = rootView.findViewById(R.id.imgHomeBottomBackground);


        programCard = rootView.findViewById(R.id.cardHomeProgram);
        programImage = rootView.findViewById(R.id.imgHomeProgram);


        examCard = rootView.findViewById(R.id.cardHomeExam);
        examImage = rootView.findViewById(R.id.imgHomeExam);

        marksCard = rootView.findViewById(R.id.cardHomeMarks);
        marksImage = rootView.findViewById(R.id.imgHomeMarks);

        statisticsCard = rootView.findViewById(R.id.cardHomeStatistics);
        statisticsImage = rootView.findViewById(R.id.imgHomeStatistics);

        chatCard = rootView.findViewById(R.id.cardHomeChat);
        chatImage = rootView.findViewById(R.id.imgHomeChat);

        aboutCard = rootView.findViewById(R.id.cardHomeAbout);
        aboutImage = rootView.findViewById(R.id.imgHomeAbout);

        developerLogoImage = rootView.findViewById(R.id.imgHomeIxvotixLogo);


        logoutImage = rootView.findViewById(R.id.imgHomeLogOut);
        userNameText = rootView.findViewById(R.id.txtHomeUserName);
        loadingLayout = rootView.findViewById(R.id.linearHomeLogoutLoadingAnimation);
        versionText = rootView.findViewById(R.id.version);


        // The constructor queues the version request and, when a user name is stored, the exam,
        // mark and schedule requests; their results come back through this fragment's HomeView
        // methods.
        presenter = new HomePresenterImpl(this, getContext());


        // Run in this order inside one try: an exception in one step skips the rest, for example a
        // status-bar failure leaves the cards without listeners and the user unloaded. The error
        // is only logged and the view is still returned.
        try {
            initStatusBar();
            initComponent();
            getData();
        } catch (Exception e) {
            Log.e("home initial", e.getMessage());
        }

        return rootView;
    }
}
