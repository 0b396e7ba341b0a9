/*
 * Hosts a ViewPager2 of full-screen school images with a row of indicator dots and a toolbar whose
 * back icon pops the fragment back stack. onCreateView reads the image id list and a starting
 * index from the arguments, then runs initToolbar and setupViewPager, both of which need rootView
 * to be inflated first. setupViewPager attaches FullScreenImagesAdapter, jumps to the starting
 * page and calls updateDots on every page selection to keep the dots in step. The dot row is
 * rebuilt from scratch on each change rather than updated in place.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvotix.nukhbet_halab.R;

import java.util.List;

public class FullScreenImagesFragment extends Fragment {

    private View rootView;
    private ViewPager2 viewPager;

    private FullScreenImagesAdapter adapter;
    private List<Integer> images;

    private LinearLayout dotsLayout;

    /**
     * Cached size of images so updateDots can work without the list; set only when arguments are
     * present.
     */
    private int imageCount;
    /**
     * Starting page index from the arguments; page changes never write back to it, because the
     * callback's parameter of the same name shadows it.
     */
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_full_screen_images, container, false);

        dotsLayout = rootView.findViewById(R.id.layoutFullScreenImagesDots);
        viewPager = rootView.findViewById(R.id.viewPagerFullScreenImage);

        Bundle bundle = getArguments();
        // Callers must put an Integer ArrayList under "SchoolImages" and an int under "Position";
        // getInt returns 0 for an absent key, so a missing index opens the first image.
        if(bundle != null){
            images = bundle.getIntegerArrayList("SchoolImages");
            position = bundle.getInt("Position");
            imageCount = images.size();
        }

        initToolbar();
        setupViewPager();
        return rootView;
    }



    private void setupViewPager() {
        adapter = new FullScreenImagesAdapter(getContext(),images);
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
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
                updateDots(position,imageCount);
            }
        });
        // Passing false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(position,false);

        // The dots are also drawn directly here, so they show the starting page as soon as setup
        // ends.
        updateDots(position,imageCount);
    }

    // One indicator dot per image; the dot at the given position is drawn larger and in blue.
    private void updateDots(int position, int imageCount) {
        ImageView[] dots = new ImageView[imageCount];
        // Clearing first leaves exactly imageCount dots after each call instead of appending
        // another row.
        dotsLayout.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            int width = 15;
            dots[i] = new ImageView(getContext());

            if (i == position)
                width = 20;

            // Sizes are raw pixels: with imageCount 3 and position 1 the row holds squares of 15,
            // 20 and 15 px, each with a 10 px margin on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, width));

            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.circle_shape);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_300), PorterDuff.Mode.SRC_IN);
            dotsLayout.addView(dots[i]);
        }

        // With no images the array is empty, so the guard skips indexing dots[position].
        if (dots.length > 0) {
            dots[position].setImageResource(R.drawable.circle_shape);
            dots[position].setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
    }

    private void initToolbar() {
        TextView txtTitle = rootView.findViewById(R.id.txtToolbarTitle);
        ImageView imgBack = rootView.findViewById(R.id.imgToolbarBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top entry of the hosting activity's support fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        String title = getString(R.string.school_images);
        txtTitle.setText(title);
    }
}
