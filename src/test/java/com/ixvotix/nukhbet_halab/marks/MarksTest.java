/*
 * Checks how the marks screen groups a student's marks into collapsible course sections, read back
 * through sections(). One test loads the server's marks and another checks the no-connection
 * panel. The others open the screen with the server stopped, wait for the failed load to finish
 * and then feed showMarks directly. This tests course order, zero marks, name clashes and untitled
 * courses without depending on the server's data.
 */
package com.ixvotix.nukhbet_halab.marks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.model.Mark;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarksTest extends AppTestBase {

    /** Course title → its child rows as "type | date | mark | details-or-empty", top to bottom. */
    private Map<String, List<String>> shownMarks() {
        return sections(R.id.listView_grades_main);
    }

    private MarksFragment openMarks() {
        launch();
        click(R.id.cardHomeMarks);
        assertTrue(shown() instanceof MarksFragment);
        return (MarksFragment) shown();
    }

    /** The marks screen left empty by a failed load, for showMarks to be fed directly. */
    private MarksFragment openMarksWithoutServer() {
        storeLogin("ahmad", 1);
        server.stop();
        MarksFragment fragment = openMarks();
        // Waiting for the panel means the failed load has already finished before the caller feeds
        // its own marks.
        await(() -> view(R.id.linear_marks_noconnection).getVisibility() == View.VISIBLE);
        return fragment;
    }

    @Test
    public void marksAreGroupedByCourseAsMarkOverMax() {
        storeLogin("ahmad", 1);
        openMarks();
        // Four sections means every course from the server has arrived.
        await(() -> shownMarks().size() == 4);

        Map<String, List<String>> marks = shownMarks();
        assertEquals(List.of("رياضيات", "فيزياء", "عربي", "انكليزي"), new ArrayList<>(marks.keySet()));
        // Each row shows the mark over its maximum, with an empty last column when the mark has no
        // details.
        assertEquals(List.of("مذاكرة | 2026/01/10 | 18/20 | ", "مذاكرة | 2026/02/07 | 20/20 | "), marks.get("رياضيات"));
        assertEquals(List.of("مذاكرة | 2026/01/17 | 20/20 | ", "مذاكرة | 2026/03/14 | 14/20 | "), marks.get("فيزياء"));
        assertEquals(List.of("امتحان | 2026/01/24 | 45/50 | القواعد"), marks.get("عربي"));
        assertEquals(List.of("امتحان | 2026/02/21 | 37/50 | "), marks.get("انكليزي"));

        ViewGroup list = view(R.id.listView_grades_main);
        // Child 0 is the first course header and child 1 its first row. Rows stay hidden until
        // their header is clicked.
        assertFalse("sections start collapsed", list.getChildAt(1).isShown());
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(1).isShown());
        assertEquals(View.GONE, view(R.id.linear_marks_noconnection).getVisibility());
    }

    @Test
    public void noConnectionShowsThePanel() {
        storeLogin("ahmad", 1);
        server.stop();
        openMarks();
        await(() -> view(R.id.linear_marks_noconnection).getVisibility() == View.VISIBLE);
        assertEquals(0, shownMarks().size());
    }

    @Test
    public void coursesFollowTheSubjectOrderAndAZeroMarkShowsTheZeroText() {
        MarksFragment fragment = openMarksWithoutServer();

        // One instant for every mark, so the rows differ only in course, type and mark.
        long day = 1768035600000L; // 2026-01-10 09:00 UTC
        List<Mark> marks = new ArrayList<>();
        for (String course : new String[]{"تاريخ", "التربية الدينية", "عربي", "فيزياء", "جغرافيا", "انكليزي", "قومية",
                "كيمياء", "فرنسي", "علوم", "رياضيات"}) {
            // Worked case: 15.75 out of 20 is shown as 15/20, with the fraction cut off rather
            // than rounded.
            marks.add(new Mark("التاسع", course, day, "مذاكرة", 15.75, 20, ""));
        }
        // A zero mark shows the zero text in place of 0/50, with its details beside it.
        marks.add(new Mark("التاسع", "رياضيات", day, "امتحان", 0, 50, "غائب"));
        fragment.showMarks(marks);

        Map<String, List<String>> shown = shownMarks();
        assertEquals(View.GONE, view(R.id.linear_marks_noconnection).getVisibility());
        // The input order was nearly the reverse, yet the sections follow this fixed subject
        // order.
        assertEquals(List.of("رياضيات", "فيزياء", "كيمياء", "علوم", "عربي", "انكليزي", "فرنسي", "قومية",
                "التربية الدينية", "تاريخ", "جغرافيا"), new ArrayList<>(shown.keySet()));
        assertEquals(List.of("مذاكرة | 2026/01/10 | 15/20 | ", "امتحان | 2026/01/10 | صفر أو لم يقدم | غائب"),
                shown.get("رياضيات"));
    }

    @Test
    public void coursesWhoseNamesContainOneAnotherKeepTheirOwnMarks() {
        MarksFragment fragment = openMarksWithoutServer();

        long day = 1768035600000L;
        // "رياضيات" is contained in "رياضيات 2", so grouping must match whole names for each
        // course to keep only its own mark.
        fragment.showMarks(List.of(new Mark("التاسع", "رياضيات 2", day, "مذاكرة", 12, 20, ""),
                new Mark("التاسع", "رياضيات", day, "مذاكرة", 17, 20, ""),
                new Mark("التاسع", null, day, "مذاكرة", 9, 20, "")));

        Map<String, List<String>> shown = shownMarks();
        assertEquals(List.of("مذاكرة | 2026/01/10 | 12/20 | "), shown.get("رياضيات 2"));
        assertEquals(List.of("مذاكرة | 2026/01/10 | 17/20 | "), shown.get("رياضيات"));
        // A mark without a course is shown under an untitled one.
        assertEquals(List.of("مذاكرة | 2026/01/10 | 9/20 | "), shown.get(""));
    }
}
