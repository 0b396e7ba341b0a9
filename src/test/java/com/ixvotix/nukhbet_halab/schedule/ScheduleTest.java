/*
 * Tests the weekly schedule grid, with one row per day starting from Saturday. Each lecture is a
 * ScheduleTextView placed by its left margin and width, and overlaps are flagged through its
 * selected field. The default zone is set to UTC around each test so that wall-clock lecture times
 * land where expected. One test switches to a zone that makes the phone read noon, to place the
 * current-lecture lines. Tapping a lecture shows its tooltip on a separate layer and highlights
 * it, and a stopped server gives a toast.
 */
package com.ixvotix.nukhbet_halab.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.tooltips.ToolTipView;
import com.ixvotix.nukhbet_halab.util.ApiConfig;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import schoolserver.SchoolServer;

public class ScheduleTest extends AppTestBase {

    /**
     * The zone in force before each test, put back after it because the default zone is shared by
     * the whole process.
     */
    private TimeZone zone;

    /** The stand-in's lecture times are wall-clock times in UTC; the phone is taken to be in that zone. */
    @Before
    public void phoneInTheServersZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The lectures placed in one day row, in the order they were added. */
    private List<ScheduleTextView> lectures(int rowId) {
        List<ScheduleTextView> found = new ArrayList<>();
        ViewGroup row = view(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only lectures are collected; other children of the row are skipped.
            if (row.getChildAt(i) instanceof ScheduleTextView) found.add((ScheduleTextView) row.getChildAt(i));
        }
        return found;
    }

    private List<String> names(int rowId) {
        List<String> names = new ArrayList<>();
        for (ScheduleTextView lecture : lectures(rowId)) names.add(lecture.getText().toString());
        return names;
    }

    private static RelativeLayout.LayoutParams place(View lecture) {
        return (RelativeLayout.LayoutParams) lecture.getLayoutParams();
    }

    private void openSchedule() {
        storeLogin("ahmad", 1);
        launch();
        click(R.id.cardHomeProgram);
        assertTrue(shown() instanceof ScheduleFragment);
        // Saturday's two lectures mark the load as done, and the short settle after it lets layout
        // apply the sizes the tests check.
        await(() -> lectures(R.id.relativelayout_schedule_saturday).size() == 2);
        settle(() -> false, 200);
    }

    private List<String> tooltips() {
        List<String> shown = new ArrayList<>();
        ViewGroup layer = view(R.id.tooltiprelativelayout_schedule_tooltip);
        for (int i = 0; i < layer.getChildCount(); i++) {
            // Only ToolTipView children count as shown tooltips.
            if (layer.getChildAt(i) instanceof ToolTipView) shown.add(((TextView) layer.getChildAt(i)).getText().toString());
        }
        return shown;
    }

    private static boolean highlighted(View lecture) {
        // A lecture counts as highlighted when its background is a plain color equal to
        // active_lecture.
        return lecture.getBackground() instanceof ColorDrawable && ((ColorDrawable) lecture.getBackground()).getColor()
                == lecture.getResources().getColor(R.color.active_lecture);
    }

    @Test
    public void weeklyGridPlacesLecturesByDayStartAndDurationAndMarksOverlaps() {
        openSchedule();

        assertEquals(List.of("رياضيات", "فيزياء"), names(R.id.relativelayout_schedule_saturday));
        assertEquals(List.of("عربي", "انكليزي"), names(R.id.relativelayout_schedule_sunday));
        assertEquals(List.of(), names(R.id.relativelayout_schedule_monday));
        assertEquals(List.of("رياضيات"), names(R.id.relativelayout_schedule_tuesday));
        // Days without lectures still have their rows, just empty.
        for (int row : new int[]{R.id.relativelayout_schedule_wednesday, R.id.relativelayout_schedule_thursday,
                R.id.relativelayout_schedule_friday}) {
            assertEquals(List.of(), names(row));
        }

        // Saturday: mathematics 08:00 for 90 min, then physics 09:30 for 45 min.
        ScheduleTextView maths = lectures(R.id.relativelayout_schedule_saturday).get(0);
        ScheduleTextView physics = lectures(R.id.relativelayout_schedule_saturday).get(1);
        assertTrue("a later lecture lies further right", place(physics).leftMargin > place(maths).leftMargin);
        assertTrue("back-to-back lectures do not cover each other",
                place(physics).leftMargin >= place(maths).leftMargin + place(maths).width);
        assertTrue("90 minutes are wider than 45", place(maths).width > place(physics).width);
        // After layout, the measured width equals the width asked for in the layout params.
        assertTrue(maths.isShown() && maths.getWidth() == place(maths).width);
        // Tuesday's 10:00 lecture starts right of Saturday's 09:30 one: one time axis for all rows.
        assertTrue(place(lectures(R.id.relativelayout_schedule_tuesday).get(0)).leftMargin > place(physics).leftMargin);

        // Sunday: Arabic 08:00-09:30 and English from 09:00 overlap; only the later-added one is marked.
        ScheduleTextView arabic = lectures(R.id.relativelayout_schedule_sunday).get(0);
        ScheduleTextView english = lectures(R.id.relativelayout_schedule_sunday).get(1);
        // English starts inside Arabic's span, so the two overlap on screen.
        assertTrue(place(english).leftMargin > place(arabic).leftMargin
                && place(english).leftMargin < place(arabic).leftMargin + place(arabic).width);
        // Of an overlapping pair, only the one added later is flagged.
        assertTrue(english.selected);
        assertFalse(arabic.selected);
        assertFalse(maths.selected || physics.selected);

        // The current-time line exists even when no lecture is running.
        assertNotNull(view(R.id.v_schedule_currentlecture_currenttime));
    }

    /**
     * ROWS and DAY_LINES are both indexed by day minus 1, with day 1 being Saturday.
     */
    private static final int[] ROWS = {R.id.relativelayout_schedule_saturday, R.id.relativelayout_schedule_sunday,
            R.id.relativelayout_schedule_monday, R.id.relativelayout_schedule_tuesday, R.id.relativelayout_schedule_wednesday,
            R.id.relativelayout_schedule_thursday, R.id.relativelayout_schedule_friday};
    private static final int[] DAY_LINES = {R.id.v_schedule_currentlecture_satline, R.id.v_schedule_currentlecture_sunline,
            R.id.v_schedule_currentlecture_monline, R.id.v_schedule_currentlecture_tueline, R.id.v_schedule_currentlecture_wedline,
            R.id.v_schedule_currentlecture_thuline, R.id.v_schedule_currentlecture_friline};
    /**
     * Milliseconds in a minute and in a day.
     */
    private static final long MINUTE = 60000, DAY = 24 * 60 * MINUTE;

    private static String lecture(String name, int day, int hour, int minute, int duration, long zoneOffset) {
        // begin_date is the wall-clock time on the epoch's first day, moved back by the zone
        // offset so it reads hour:minute in that zone. With an offset of minus three hours, 11:00
        // gives 39,600,000 plus 10,800,000, which is 50,400,000 ms or 14:00 UTC.
        return "{\"lecture_name\":\"" + name + "\",\"teacher_name\":\"\",\"day\":" + day + ",\"lecture_duration\":" + duration
                + ",\"begin_date\":" + ((hour * 60 + minute) * MINUTE - zoneOffset) + "}";
    }

    @Test
    public void lectureRunningNowGetsTheTimeLinesAndEveryOverlapIsMarked() throws Exception {
        // A phone whose clock reads 12:00 now, so that the lectures around now stay on today's row.
        long now = System.currentTimeMillis();
        // Picks the offset that puts now at 12:00 local, folded into the range from minus to plus
        // half a day. At 15:00 UTC, noon minus now is minus 3 hours, floorMod gives 21 hours, and
        // subtracting a day gives minus 3 hours.
        long offset = Math.floorMod(12 * 60 * MINUTE - now, DAY);
        if (offset >= DAY / 2) offset -= DAY;
        // This replaces the UTC zone set before the test; the After method still restores the
        // original one.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "noon"));
        // Calendar counts Sunday as 1 and Saturday as 7. The modulo plus one turns that into 1 for
        // Saturday and 2 for Sunday, up to 7 for Friday, the numbering ROWS follows.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        // The next day in that numbering, with Friday's 7 wrapping round to 1.
        int other = today % 7 + 1;
        // Center 1 holds ahmad with the hash of "1234", so the storeLogin below matches. One
        // lecture runs today from 11:00 for two hours, and four fall on the other day.
        String data = "{\"version\":\"1.0.5\",\"centers\":[{\"id\":1,\"students\":[{\"userName\":\"ahmad\",\"passwordMd5\":\""
                + HashUtils.md5("1234") + "\",\"schedule\":[" + lecture("رياضيات", today, 11, 0, 120, offset) + ","
                + lecture("فيزياء", other, 12, 0, 60, offset) + "," + lecture("كيمياء", other, 11, 45, 105, offset) + ","
                + lecture("عربي", other, 14, 0, 60, offset) + "," + lecture("انكليزي", other, 14, 0, 60, offset) + "]}]}]}";
        server.stop();
        // The default server is replaced by one serving this data, and the app's base URL is
        // pointed at it before launch.
        server = SchoolServer.start(0, new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
        ApiConfig.BASE_URL = server.baseUrl();
        storeLogin("ahmad", 1);
        launch();
        click(R.id.cardHomeProgram);
        // Four lectures on the other day's row mean the whole schedule has arrived.
        await(() -> lectures(ROWS[other - 1]).size() == 4);

        // Today's line and the current-time line run from the lecture's start to now, an hour on
        // (71dp an hour on the grid).
        ScheduleTextView current = lectures(ROWS[today - 1]).get(0);
        // The lecture read above is today's only one, the one running now.
        for (View line : new View[]{view(DAY_LINES[today - 1]), view(R.id.v_schedule_currentlecture_currenttime)}) {
            assertEquals(place(current).leftMargin, place(line).leftMargin);
            assertEquals(71, place(line).width);
        }
        // 12:00-13:00, then 11:45-13:30 covering it, then two at 14:00: the covering and the
        // second same-hour lecture are marked.
        List<Boolean> marked = new ArrayList<>();
        for (ScheduleTextView lecture : lectures(ROWS[other - 1])) marked.add(lecture.selected);
        // The flags follow the order the lectures were added: physics, chemistry, Arabic, English.
        assertEquals(List.of(false, true, false, true), marked);
    }

    @Test
    public void tappingALectureTogglesItsTooltipAndHighlightsIt() {
        openSchedule();
        ScheduleTextView maths = lectures(R.id.relativelayout_schedule_saturday).get(0);
        ScheduleTextView physics = lectures(R.id.relativelayout_schedule_saturday).get(1);
        assertEquals(List.of(), tooltips());

        // The first tap opens the tooltip, and the settle lets it be added to the layer.
        maths.performClick();
        settle(() -> false, 100);
        // The tooltip holds the lecture name, with the teacher's name on a second line.
        assertEquals(List.of("رياضيات\n\u0623.خالد"), tooltips());
        assertTrue(highlighted(maths));

        // Another lecture takes over the tooltip and the highlight.
        physics.performClick();
        settle(() -> false, 100);
        assertEquals(List.of("فيزياء\n\u0623.سمير"), tooltips());
        assertTrue(highlighted(physics));
        assertFalse(highlighted(maths));

        // Tapping the same lecture again closes its tooltip.
        physics.performClick();
        settle(() -> false, 100);
        assertEquals(List.of(), tooltips());
    }

    @Test
    public void noConnectionShowsAToast() {
        storeLogin("ahmad", 1);
        server.stop();
        launch();
        click(R.id.cardHomeProgram);
        assertTrue(shown() instanceof ScheduleFragment);
        // The screen stays open with no lectures, and the failure is reported only by a toast.
        await(() -> "لايوجد اتصال".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), lectures(R.id.relativelayout_schedule_saturday));
    }
}
