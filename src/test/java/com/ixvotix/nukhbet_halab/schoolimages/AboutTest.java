/*
 * Robolectric tests of the about screen, reached from the home card: the contact texts, the
 * three-page image slider that moves itself every five seconds, the intents that the cards and
 * icons start, the map opened by each address card and the scroll to the slider. Each test begins
 * with openAbout. The launch, click, shown, text and view helpers come from AppTestBase.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.util.TouchImageFragment;

import org.junit.Test;

import java.time.Duration;

public class AboutTest extends AppTestBase {

    /**
     * Each test starts here. The assertion stops a test early if the home card did not lead to
     * AboutFragment, so later id lookups never run against another screen.
     */
    private void openAbout() {
        launch();
        click(R.id.cardHomeAbout);
        assertTrue(shown() instanceof AboutFragment);
    }

    /** The page the dots mark: the one dot drawn 20 px wide, the others 15 px. */
    static int markedDot(ViewGroup dots) {
        // Stays -1 when no dot is 20 px wide. Any width other than 20 or 15 fails at once. If two
        // dots were 20 px, the later index would win. For widths 15, 20, 15 the result is 1.
        int marked = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            int width = dots.getChildAt(i).getLayoutParams().width;
            if (width == 20) marked = i;
            else assertEquals(15, width);
        }
        return marked;
    }

    /**
     * Robolectric records the activities started by the click, and getNextStartedActivity takes
     * the oldest one off that queue, so each call sees only its own click's intent, or null if
     * none was started.
     */
    private Intent started(int id) {
        click(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheContactsAndTheImageSliderAdvancesEveryFiveSeconds() {
        openAbout();
        assertEquals(activity.getString(R.string.about_us), text(R.id.txtToolbarTitle));
        assertEquals("000-0000001", text(R.id.txtAboutPhoneMale));
        assertEquals("000-0000002", text(R.id.txtAboutPhoneFemale));
        assertEquals("000-0000003", text(R.id.txtAboutLineMale));
        assertEquals("000-0000004", text(R.id.txtAboutLineFemale));
        assertEquals("شارع المثال 1", text(R.id.txtAboutAddressMale));
        assertEquals("شارع المثال 2", text(R.id.txtAboutAddressFemale));
        assertTrue(text(R.id.txtAboutVisionDesc).startsWith("تتناغم رؤية ورسالة"));

        ViewPager2 pager = view(R.id.pagerAboutSchoolImages);
        ViewGroup dots = view(R.id.layoutDotsAboutSchoolImages);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(3, dots.getChildCount());
        // The slider opens on the middle page, not the first.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, markedDot(dots));

        // idleFor moves the main looper's clock five seconds ahead and runs what was posted for
        // that span. Here that moves the page from 1 to 2, and the next five seconds wrap it from
        // the last page back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, markedDot(dots));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, markedDot(dots));
    }

    @Test
    public void cardsAndIconsFireTheirIntents() {
        openAbout();
        int[] cards = {R.id.cardAboutPhoneMale, R.id.cardAboutPhoneFemale, R.id.cardAboutLineMale, R.id.cardAboutLineFemale};
        for (int i = 0; i < cards.length; i++) {
            Intent dial = started(cards[i]);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The cards are listed in the order of their numbers, so i = 0 expects
            // "tel:000-0000001". The LINE cards dial as well.
            assertEquals("tel:000-000000" + (i + 1), dial.getDataString());
        }
        Intent facebook = started(R.id.imgAboutFacebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/exampleschool", facebook.getDataString());
        Intent privacy = started(R.id.btnAboutPrivacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://school.example/privacy-policy/", privacy.getDataString());
        Intent mail = started(R.id.imgAboutEmail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Only the number of recipients is checked, not the address.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    @Test
    public void addressCardsOpenTheirMapUnderTheAddressAndBackReturns() {
        openAbout();
        click(R.id.cardAboutAddressMale);
        assertTrue(shown() instanceof TouchImageFragment);
        assertEquals("شارع المثال 1", ((TextView) shown().getView().findViewById(R.id.txtToolbarTitle)).getText().toString());
        // The toolbar back of the map screen must bring AboutFragment back, because the second
        // address card is clicked on that restored screen.
        shown().getView().findViewById(R.id.imgToolbarBack).performClick();
        assertTrue(shown() instanceof AboutFragment);

        click(R.id.cardAboutAddressFemale);
        assertTrue(shown() instanceof TouchImageFragment);
        assertEquals("شارع المثال 2", ((TextView) shown().getView().findViewById(R.id.txtToolbarTitle)).getText().toString());
    }

    @Test
    public void showImagesScrollsDownToTheSlider() {
        openAbout();
        NestedScrollView scroll = view(R.id.nestedAbout);
        assertEquals(0, scroll.getScrollY());
        // Without content taller than the viewport there would be nothing to scroll, and the final
        // check would fail for a reason unrelated to the button.
        assertTrue("content taller than the screen", scroll.getChildAt(0).getHeight() > scroll.getHeight());
        click(R.id.btnAboutShowSchoolImages);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The smooth scroll's later animation frames are not drawn under Robolectric, so only the
        // start of the scroll towards the bottom can be seen.
        assertTrue(scroll.getScrollY() > 0);
    }
}
