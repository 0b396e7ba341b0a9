/*
 * Tests that tapping the slider's shown image opens FullScreenImagesFragment on the same page with
 * three dots, that the dots follow the pager when its page changes, and that toolbar back returns
 * to the about screen. Dot marking is read with AboutTest.markedDot.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;

import org.junit.Test;

import java.time.Duration;

public class FullScreenImagesTest extends AppTestBase {

    /** Taps the card of the slider's page at that position, as the user taps the image shown. */
    private void tapSliderImage(int position) {
        ViewPager2 slider = view(R.id.pagerAboutSchoolImages);
        assertEquals(position, slider.getCurrentItem());
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        // findViewHolderForAdapterPosition gives null for a page that is not bound. The check
        // above makes sure the tapped position is the page on screen.
        RecyclerView pages = (RecyclerView) slider.getChildAt(0);
        pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardPagerAboutSchoolImage).performClick();
        // The idle runs what the click posted, so the next screen is shown before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingASliderImageOpensItFullScreenWithDotsThatFollowAndBackReturns() {
        launch();
        click(R.id.cardHomeAbout);
        // As AboutTest shows, five seconds move the slider from page 1 to 2, so page 2 is the one
        // shown and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tapSliderImage(2);

        assertTrue(shown() instanceof FullScreenImagesFragment);
        assertEquals(activity.getString(R.string.school_images), text(R.id.txtToolbarTitle));
        ViewPager2 pager = view(R.id.viewPagerFullScreenImage);
        ViewGroup dots = view(R.id.layoutFullScreenImagesDots);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertEquals(2, AboutTest.markedDot(dots));

        // The idle after each setCurrentItem lets the page-change work redraw the dots before they
        // are read.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AboutTest.markedDot(dots));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AboutTest.markedDot(dots));

        click(R.id.imgToolbarBack);
        assertTrue(shown() instanceof AboutFragment);
        assertEquals(activity.getString(R.string.about_us), text(R.id.txtToolbarTitle));
    }
}
