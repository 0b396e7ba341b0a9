/*
 * Login screen that collects a user name and password, checks that both are filled in, and passes
 * them to a LoginPresenter it creates in onCreateView. The presenter reports back through the
 * LoginView methods here: showLoading and hideLoading toggle an overlay, showLoginError shows a
 * red right-to-left snackbar, and navigateToHome pops this fragment off the back stack.
 * onCreateView must find every view before setupViews runs, because setupViews styles the images
 * and attaches the click and keyboard listeners to those fields. Two image links open a Facebook
 * page and a developer site in a viewer the system chooses.
 */
package com.ixvotix.nukhbet_halab.login;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;

public class LoginFragment extends Fragment implements LoginView {

    /**
     * Created in onCreateView with this fragment as its view; both the login button and the
     * keyboard action call it.
     */
    private LoginListener presenter;
    private EditText userNameInput, passwordInput;
    private Button loginButton;
    private ShapeableImageView headerImage;
    private ImageView logoImage, facebookImage, developerLogoImage, bottomBackground;
    private RelativeLayout loadingLayout;
    private View rootView;
    private MaterialCardView facebookCard;


    /**
     * Checks both fields instead of stopping at the first empty one, so one tap can show both
     * error markers. A field that holds only spaces counts as filled.
     */
    private boolean validateInputs() {
        boolean isValid = true;
        if (userNameInput.getText().toString().isEmpty()) {
            userNameInput.setError(getString(R.string.empty_user_name_message));
            isValid = false;
        }

        if (passwordInput.getText().toString().isEmpty()) {
            passwordInput.setError(getString(R.string.empty_password_message));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Uses every view field assigned in onCreateView, so it must run after those lookups;
     * onCreateView is its only caller.
     */
    private void setupViews() {

        // The builder starts from the image's current shape, so any other shape settings carry
        // over into the rebuilt model.
        ShapeAppearanceModel.Builder shapeBuilder =
                headerImage.getShapeAppearanceModel()
                        .toBuilder();

        // Every corner size is zero
        shapeBuilder.setTopLeftCorner(CornerFamily.ROUNDED, 0f);
        shapeBuilder.setTopRightCorner(CornerFamily.ROUNDED, 0f);
        // At size zero the cut and rounded families look the same, so all four corners end up
        // square.
        shapeBuilder.setBottomRightCorner(CornerFamily.CUT, 0f);
        shapeBuilder.setBottomLeftCorner(CornerFamily.CUT, 0f);

        ShapeAppearanceModel shapeAppearanceModel = shapeBuilder.build();

        headerImage.setShapeAppearanceModel(shapeAppearanceModel);

        DateUtils.loadImageNoCache(getContext(), headerImage, R.drawable.img_login_background);
        DateUtils.loadImageNoCache(getContext(), logoImage, R.drawable.img_nukkbet_halab_logo);
        DateUtils.loadImageNoCache(getContext(), facebookImage, R.drawable.ic_facebook_app_logo_text);
        DateUtils.loadImageNoCache(getContext(), developerLogoImage, R.drawable.img_ixvotix);
        DateUtils.loadImageNoCache(getContext(), bottomBackground, R.drawable.img_home_bottom_background);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is sent only when validateInputs returns true; otherwise the field errors
                // stay visible and no request is made.
                if (validateInputs()) {
                    presenter.login(userNameInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });

        passwordInput.setImeActionLabel(getString(R.string.login), EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action triggers login, for example not a plain enter key that
                // reports a different id; the same validation as the button applies.
                if (actionId == EditorInfo.IME_ACTION_GO && validateInputs()) {

                    presenter.login(userNameInput.getText().toString(), passwordInput.getText().toString());

                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs after a login request.
                return false;
            }
        });

        facebookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String facebookUrl = "https://www.facebook.com/SampleInstitute";
                Uri fbUri = Uri.parse(facebookUrl);

                try {
                    // getApplicationInfo throws NameNotFoundException when the Facebook app is not
                    // installed, which leaves the plain web address in place.
                    ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    if (applicationInfo.enabled) {
                        // When the app is installed and enabled, the web address is wrapped in the
                        // app's own scheme so the page opens inside the app rather than a browser.
                        facebookUrl = "fb://facewebmodal/f?href=" + facebookUrl;
                        fbUri = Uri.parse(facebookUrl);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    ignored.printStackTrace();
                }

                // ACTION_VIEW lets the system pick the handler: the app for the wrapped address, a
                // browser for the plain one.
                Intent intent = new Intent(Intent.ACTION_VIEW, fbUri);
                startActivity(intent);
            }
        });

        developerLogoImage.setOnClickListener(v -> openDeveloperSite(v));
    }

    private void openDeveloperSite(View view) {

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example"));
        startActivity(browser);
    }

    /**
     * setSystemUiVisibility replaces the decor view's whole flag set, so LAYOUT_STABLE is the only
     * flag left set; the status bar is then painted purple.
     */
    private void initStatusBar() {
        getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));

    }

    private void makeSnackbar(String errorMessage) {
        // Anchored to the layout's constraintLogin view and shown for the long duration.
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.constraintLogin), errorMessage, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(getResources().getColor(R.color.red_400));
        snackbar.setTextColor(getResources().getColor(R.color.white));
        // The snackbar's internal text view is looked up so the app font can be applied; the
        // layout direction is then forced to right-to-left.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(this.getContext(), R.font.el_messiri_medium));
        ViewCompat.setLayoutDirection(snackbar.getView(), View.LAYOUT_DIRECTION_RTL);
        snackbar.show();
    }

    /**
     * Home is whatever entry lies below this fragment on the back stack; popping removes the login
     * screen and reveals it.
     */
    @Override
    public void navigateToHome() {

        getActivity().getSupportFragmentManager().popBackStack();

    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        //Send To Google Analytics
        Tracker analytics = ((AlbayanApplication) getActivity().getApplication()).getDefaultTracker();
        // A screen-view hit named "login" is sent every time onCreateView runs.
        analytics.setScreenName("login");
        analytics.send(new HitBuilders.ScreenViewBuilder().build());

        userNameInput = rootView.findViewById(R.id.edtLoginUserName);
        passwordInput = rootView.findViewById(R.id.edtLoginPassword);
        loginButton = rootView.findViewById(R.id.btnLogin);
        headerImage = rootView.findViewById(R.id.shImgLoginHeader);
        logoImage = rootView.findViewById(R.id.imgLoginLogo);
        facebookImage = rootView.findViewById(R.id.imgLoginFacebook);
        developerLogoImage = rootView.findViewById(R.id.imgLoginBeetonix);
        bottomBackground = rootView.findViewById(R.id.imgLoginBottomBackground);
        loadingLayout = rootView.findViewById(R.id.relativeLoginAnimation);
        facebookCard = rootView.findViewById(R.id.cardLoginFacebook);

        // The presenter only stores the view and context here, and calls back into the fragment
        // only after login is requested.
        presenter = new LoginPresenter(this, getContext());

        initStatusBar();

        // Must follow the findViewById calls above, since setupViews uses each of those fields.
        setupViews();

        return rootView;
    }

    @Override
    public void showLoginError() {
        // Every failure path in LoginPresenter ends here with the same message: a client setup
        // error, a non-200 status or a transport failure.
        makeSnackbar(getString(R.string.login_error));
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);

    }
}
