/*
 * Shows the school's about screen. onCreateView logs a screen view to the shared analytics
 * tracker, finds the views, prepares an empty image pager and asks a SchoolInfoLoader to load;
 * results arrive through showSchoolInfo, which fills the texts, swaps the images into the pager
 * and wires the tap actions. The pager's dot row is rebuilt on each page change, and with two or
 * more images a Handler loop advances a page every five seconds. One Handler and Runnable pair is
 * kept in fields, so starting a loop cancels the old one and onDestroyView stops it. Taps open the
 * dialer, browser or email apps, or put image viewers in the main frame layout on the back stack.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.ixvotix.nukhbet_halab.util.TouchImageFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment implements SchoolInfoView {

    private View rootView;
    private NestedScrollView nestedScrollView;


    private ShapeableImageView headerImage;
    private ImageView logoImage;
    private MaterialCardView phoneMaleCard;
    private TextView phoneMaleText;
    private MaterialCardView phoneFemaleCard;
    private TextView phoneFemaleText;
    private MaterialCardView lineMaleCard;
    private TextView lineMaleText;
    private MaterialCardView lineFemaleCard;
    private TextView lineFemaleText;
    private MaterialCardView addressMaleCard;
    private TextView addressMaleText;
    private MaterialCardView addressFemaleCard;
    private TextView addressFemaleText;
    private ImageView facebookIcon;
    private ImageView emailIcon;
    private MaterialButton showImagesButton;
    private MaterialButton privacyButton;
    private TextView visionText;
    private TextView messageText;
    private TextView valueText;


    private ViewPager2 imagePager;
    private LinearLayout dotsLayout;
    private RelativeLayout errorLayout;


    /**
     * Built with this fragment as its view; both the first load and the error view's retry go
     * through it.
     */
    private AboutDataLoader presenter;
    /**
     * Null until showSchoolInfo runs; the tap handlers read it when tapped, not when they are set.
     */
    private AboutInfo aboutInfo;

    /**
     * The current auto-slide loop, kept so stopAutoSlide can remove its pending post.
     */
    private Handler slideHandler;
    private Runnable slideRunnable;

    /**
     * Kept equal to images.size(); onPageSelected reads this field when it fires, so it sees the
     * latest count.
     */
    private int dotCount;
    /**
     * Shared with the adapter and handed to the full-screen viewer; bindData replaces it with the
     * loaded list.
     */
    private List<Integer> images;

    private SchoolImagesAdapter schoolImagesAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);


        // The cast only works if the app's Application object is an AlbayanApplication; the
        // tracker is made on first call and reused.
        Tracker t = ((AlbayanApplication) getActivity().getApplication()).getDefaultTracker();
        t.setScreenName("about School");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        nestedScrollView = rootView.findViewById(R.id.nestedAbout);
        headerImage = rootView.findViewById(R.id.shImgAboutHeader);
        logoImage = rootView.findViewById(R.id.imgAboutLogo);
        phoneMaleCard = rootView.findViewById(R.id.cardAboutPhoneMale);
        phoneMaleText = rootView.findViewById(R.id.txtAboutPhoneMale);
        phoneFemaleCard = rootView.findViewById(R.id.cardAboutPhoneFemale);
        phoneFemaleText = rootView.findViewById(R.id.txtAboutPhoneFemale);
        lineMaleCard = rootView.findViewById(R.id.cardAboutLineMale);
        lineMaleText = rootView.findViewById(R.id.txtAboutLineMale);
        lineFemaleCard = rootView.findViewById(R.id.cardAboutLineFemale);
        lineFemaleText = rootView.findViewById(R.id.txtAboutLineFemale);
        addressMaleCard = rootView.findViewById(R.id.cardAboutAddressMale);
        addressMaleText = rootView.findViewById(R.id.txtAboutAddressMale);
        addressFemaleCard = rootView.findViewById(R.id.cardAboutAddressFemale);
        addressFemaleText = rootView.findViewById(R.id.txtAboutAddressFemale);
        facebookIcon = rootView.findViewById(R.id.imgAboutFacebook);
        emailIcon = rootView.findViewById(R.id.imgAboutEmail);
        showImagesButton = rootView.findViewById(R.id.btnAboutShowSchoolImages);
        privacyButton = rootView.findViewById(R.id.btnAboutPrivacy);
        visionText = rootView.findViewById(R.id.txtAboutVisionDesc);
        messageText = rootView.findViewById(R.id.txtAboutMessageDesc);
        valueText = rootView.findViewById(R.id.txtAboutValueDesc);

        errorLayout = rootView.findViewById(R.id.relativeError);

        imagePager = rootView.findViewById(R.id.pagerAboutSchoolImages);
        dotsLayout = rootView.findViewById(R.id.layoutDotsAboutSchoolImages);

        presenter = new SchoolInfoLoader(this);

        initStatusBar();
        initToolbar();
        setupErrorView();
        // Must run before getData, because bindData uses the adapter created here.
        setupImageSlider();
        getData();

        return rootView;
    }

    private void setupErrorView() {
        // Starts hidden; tapping it repeats the load.
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void setupImageSlider() {
        // Starts empty, so dotCount is 0 and the auto-slide block below is skipped until bindData
        // supplies images.
        images = new ArrayList<>();
        dotCount = images.size();
        schoolImagesAdapter = new SchoolImagesAdapter(getContext(), images);

        imagePager.setAdapter(schoolImagesAdapter);
        imagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                updateDots(position, dotCount);
            }
        });

        schoolImagesAdapter.setListener(new SchoolImagesAdapter.OnSchoolImageClickListener() {
            @Override
            public void onImageClick(int position) {
                Fragment newFragment = new FullScreenImagesFragment();
                Bundle args = new Bundle();
                args.putInt("Position", position);
                // The cast needs images to be an ArrayList: true for the list made in
                // setupImageSlider, and after bindData only if getImages returns one.
                args.putIntegerArrayList("SchoolImages", (ArrayList<Integer>) images);
                newFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replaces the content of frameLayoutMain with the viewer; the back stack entry
                // lets Back return here.
                transaction.replace(R.id.frameLayoutMain, newFragment, "FullScreenImagesFragment");
                transaction.addToBackStack("FullScreenImagesFragment");

                transaction.commit();
            }
        });

        // With two or more images, shows the second page and starts the loop; isAdded skips this
        // when the fragment is not attached to an activity.
        if (dotCount > 1) {
            if (isAdded()) {
                imagePager.setCurrentItem(1);
                startAutoSlide(dotCount);
            }
        }
    }

    /**
     * Rebuilds every dot on each call: dotCount grey circles of 15 px with 10 px margins, the
     * selected one 20 px and blue. Example: position 2 and dotCount 4 give four dots, the third
     * larger and blue. position must be below dotCount whenever dotCount is above 0.
     */
    private void updateDots(int position, int dotCount) {

        ImageView[] dots = new ImageView[dotCount];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(getContext());

            int size = 15;

            if (i == position) {
                size = 20;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);

            dots[i].setImageResource(R.drawable.circle_shape);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_300), PorterDuff.Mode.SRC_IN);
            dotsLayout.addView(dots[i]);
        }

        // With no dots the array is empty, and indexing it would throw.
        if (dotCount > 0) {
            dots[position].setImageResource(R.drawable.circle_shape);
            dots[position].setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Opens TouchImageFragment with the drawable id and title under the keys id_image and title,
     * fading on enter, exit and both pop directions.
     */
    private void openGallery(int imageId, String imageTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", imageTitle);
        bundle.putInt("id_image", imageId);
        Fragment newFragment = new TouchImageFragment();
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.frameLayoutMain, newFragment, "gallery_fragment");
        transaction.addToBackStack("gallery_fragment");
        transaction.commit();
    }

    /**
     * Needs aboutInfo and its image list to be non-null.
     */
    private void bindData() {

        phoneMaleText.setText(aboutInfo.getPhoneMale());
        phoneFemaleText.setText(aboutInfo.getPhoneFemale());
        lineMaleText.setText(aboutInfo.getLineMale());
        lineFemaleText.setText(aboutInfo.getLineFemale());
        addressMaleText.setText(aboutInfo.getAddressMale());
        addressFemaleText.setText(aboutInfo.getAddressFemale());
        visionText.setText(aboutInfo.getVision());
        messageText.setText(aboutInfo.getMessage());
        valueText.setText(aboutInfo.getValue());

        images = aboutInfo.getImages();
        schoolImagesAdapter.setImages(images);
        dotCount = images.size();
        // Example: with 3 images the pager jumps to index 1, the loop moves it to 2 after five
        // seconds, then wraps to 0.
        if (dotCount > 1) {
            if (isAdded()) {
                imagePager.setCurrentItem(1);
                startAutoSlide(dotCount);
            }
        } else {
            // One image or none: an earlier load's slide loop stops.
            stopAutoSlide();
        }

        // Runs on every load; setOnClickListener replaces earlier handlers, so they do not pile
        // up.
        initComponent();
    }

    /**
     * The parameter shadows the field, so the loop keeps the count it was started with; stopping
     * first leaves at most one loop running.
     */
    private void startAutoSlide(int dotCount) {

        stopAutoSlide();

        // Handler() binds to the Looper of the thread that calls this method.
        slideHandler = new Handler();

        slideRunnable = new Runnable() {
            @Override
            public void run() {
                int currentPosition = imagePager.getCurrentItem();
                int nextPosition = currentPosition + 1;
                // Wraps around: with dotCount 3 and current index 2, next is 3, which becomes 0.
                if (nextPosition >= dotCount) {
                    nextPosition = 0;
                }
                imagePager.setCurrentItem(nextPosition);

                // Reposts itself every 5000 ms until stopAutoSlide removes it.
                slideHandler.postDelayed(slideRunnable, 5000);
            }
        } ;

        slideHandler.postDelayed(slideRunnable, 5000);
    }

    private void stopAutoSlide() {
        // Does nothing before the first loop starts.
        if (slideHandler != null && slideRunnable != null) {
            slideHandler.removeCallbacks(slideRunnable);
        }
    }

    private void getData() {
        presenter.load();
    }

    private void initComponent() {
        // Top corners are rounded and bottom corners cut, all with size 0, so the header ends up
        // with square corners.
        ShapeAppearanceModel shapeAppearanceModel = headerImage.getShapeAppearanceModel();
        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = shapeAppearanceModel.toBuilder();
        shapeAppearanceModelBuilder.setTopLeftCorner(CornerFamily.ROUNDED, 0f);
        shapeAppearanceModelBuilder.setTopRightCorner(CornerFamily.ROUNDED, 0f);
        shapeAppearanceModelBuilder.setBottomRightCorner(CornerFamily.CUT, 0f);
        shapeAppearanceModelBuilder.setBottomLeftCorner(CornerFamily.CUT, 0f);
        shapeAppearanceModel = shapeAppearanceModelBuilder.build();
        headerImage.setShapeAppearanceModel(shapeAppearanceModel);
        DateUtils.loadImageNoCache(getContext(), headerImage, R.drawable.img_home_background);
        DateUtils.loadImageNoCache(getContext(), logoImage, R.drawable.img_nukkbet_halab_logo);

        phoneMaleCard.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself;
            // each card builds its tel: URI from aboutInfo at tap time.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + aboutInfo.getPhoneMale()));
            startActivity(callIntent);
        });

        phoneFemaleCard.setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + aboutInfo.getPhoneFemale()));
            startActivity(callIntent);
        });

        lineMaleCard.setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + aboutInfo.getLineMale()));
            startActivity(callIntent);
        });

        lineFemaleCard.setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + aboutInfo.getLineFemale()));
            startActivity(callIntent);
        });

        addressMaleCard.setOnClickListener(v -> {
            openGallery(R.drawable.img_about_address_male, aboutInfo.getAddressMale());
        });

        addressFemaleCard.setOnClickListener(v -> {
            openGallery(R.drawable.img_about_address_female, aboutInfo.getAddressFemale());
        });

        facebookIcon.setOnClickListener(v -> {
            Uri uri = Uri.parse(aboutInfo.getFacebookUrl());
            try {
                if (getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                    uri = Uri.parse("fb://facewebmodal/f?href=" + aboutInfo.getFacebookUrl());
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        privacyButton.setOnClickListener(v -> {
            // A fixed web page, not taken from aboutInfo.
            Uri uri = Uri.parse("https://school.example/privacy-policy/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        emailIcon.setOnClickListener(v -> {
            String[] TO = {aboutInfo.getEmail()};

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // This MIME type narrows the chooser to email apps; EXTRA_EMAIL takes an array of
            // recipients.
            emailIntent.setType("message/rfc822");

            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            startActivity(emailIntent);
        });

        showImagesButton.setOnClickListener(v -> {
            // Posting defers the scroll until pending layout is done, so fullScroll sees the
            // measured content and reaches the bottom.
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                }
            });
        });
    }

    private void initStatusBar() {
        // Changes the activity's window, so the stable layout flag and purple status bar remain
        // after this fragment leaves.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));
    }

    private void initToolbar() {
        TextView toolbarTitle = rootView.findViewById(R.id.txtToolbarTitle);

        ImageView toolbarBack = rootView.findViewById(R.id.imgToolbarBack);

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pops the top back stack entry of the activity's fragment manager.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        toolbarTitle.setText(getString(R.string.about_us));

    }


    @Override
    public void showSchoolInfo(AboutInfo info) {

        errorLayout.setVisibility(View.GONE);
        this.aboutInfo = info;
        bindData();

    }



    @Override
    public void onDestroyView() {
        // Stops the slide loop so it does not act on the pager after its view is gone; a new view
        // loads its images and starts a loop of its own.
        stopAutoSlide();
        super.onDestroyView();
    }

}
