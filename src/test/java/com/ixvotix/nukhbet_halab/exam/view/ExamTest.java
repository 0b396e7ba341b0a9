/*
 * Checks the exams screen reached from home's exam card. Its list has a title row per course, each
 * followed by that course's exam rows, which stay collapsed until the title is tapped. With the
 * server running it shows the stored user's exams. With the server stopped it waits for the
 * no-connection panel, then passes hand-built lists to ExamFragment.showExams. These check course
 * order, the day label for past, same-day and future exams, daysUntil, and a null list.
 */
package com.ixvotix.nukhbet_halab.exam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.model.Exam;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test stores a login first, because the exam card opens login when none is stored.
 */
public class ExamTest extends AppTestBase {

    private ViewGroup list() {
        return view(R.id.listview_exams_main);
    }

    /** Course titles of the list, top to bottom. */
    private List<String> courses() {
        return new ArrayList<>(sections(R.id.listview_exams_main).keySet());
    }

    private View title(String course) {
        // Matches the title text exactly. It fails, listing the courses, when no title has that
        // text.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (row.getId() == R.id.txtv_examslistitem_title && ((TextView) row).getText().toString().equals(course)) return row;
        }
        throw new AssertionError("no course " + course + " in " + courses());
    }

    /** The child rows under a course: "type | date | day label | details-or-empty". */
    private List<String> children(String course) {
        return sections(R.id.listview_exams_main).get(course);
    }

    private boolean childrenShown(String course) {
        // Only the first row after the title is checked, and it stands for the whole section, so
        // the course must have at least one exam.
        View first = list().getChildAt(indexOf(title(course)) + 1);
        return first.isShown();
    }

    private int indexOf(View row) {
        return list().indexOfChild(row);
    }

    private ExamFragment openExams() {
        launch();
        click(R.id.cardHomeExam);
        // click has already idled the looper, and shown runs pending transactions, so the exams
        // fragment is in place here.
        assertTrue(shown() instanceof ExamFragment);
        return (ExamFragment) shown();
    }

    private static long at(LocalDate day, int hour) {
        // An hour of the given day in the system zone, so hour 0 is that day's first millisecond.
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void examsAreGroupedByCourseWithTypeDateDaysAndDetails() {
        storeLogin("ahmad", 1);
        openExams();
        // The stored user's exams arrive from the server as four courses.
        await(() -> courses().size() == 4);

        assertEquals(List.of("رياضيات", "فيزياء", "عربي", "انكليزي"), courses());
        assertFalse("sections start collapsed", childrenShown("رياضيات"));
        title("رياضيات").performClick();
        assertTrue(childrenShown("رياضيات"));
        assertFalse(childrenShown("فيزياء"));

        // The day field depends on today, so it is read from the screen and then checked against
        // the rule. A negative count shows the check mark, zero shows the same-day word, and
        // anything else shows the number followed by the day word.
        String mathsDays = children("رياضيات").get(0).split(" \\| ")[2];
        assertEquals(List.of("مذاكرة | 2026/10/10 | " + mathsDays + " | الوحدة الأولى"), children("رياضيات"));
        long d = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2026, 10, 10));
        assertEquals(d < 0 ? "✓" : d == 0 ? "اليوم" : d + " يوم", mathsDays);
        // No details: the details row stays hidden.
        assertEquals(List.of("مذاكرة | 2026/11/14 | " + children("فيزياء").get(0).split(" \\| ")[2] + " | "),
                children("فيزياء"));
        assertEquals("القواعد", children("عربي").get(0).split(" \\| ")[3]);
        assertEquals(View.GONE, view(R.id.linear_test_noconnection).getVisibility());
    }

    @Test
    public void noConnectionShowsThePanel() {
        storeLogin("ahmad", 1);
        server.stop();
        openExams();
        await(() -> view(R.id.linear_test_noconnection).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), courses());
    }

    @Test
    public void coursesFollowTheSubjectOrderAndDayLabelsFollowTheDate() {
        storeLogin("ahmad", 1);
        server.stop();
        ExamFragment fragment = openExams();
        await(() -> view(R.id.linear_test_noconnection).getVisibility() == View.VISIBLE);

        LocalDate today = LocalDate.now();
        List<Exam> exams = new ArrayList<>();
        for (String course : new String[]{"تاريخ", "ديانة", "عربي", "فيزياء", "جغرافيا", "انكليزي", "التربية الوطنية",
                "كيمياء", "كيمياء عضوية", "فرنسي", "علوم", "الرياضيات"}) {
            exams.add(new Exam(course, at(today.plusDays(30), 9), "مذاكرة", ""));
        }
        // Today at 23:00 counts as 0 days and tomorrow at 00:00 as 1, though they are one hour
        // apart. Labels count calendar days, not 24-hour spans.
        exams.add(new Exam("الرياضيات", at(today, 23), "امتحان", "الوحدة الثانية"));
        exams.add(new Exam("الرياضيات", at(today.plusDays(1), 0), "سبر", null));
        exams.add(new Exam("الرياضيات", at(today.minusDays(1), 12), "مذاكرة", ""));
        // An exam without a course goes under an empty title, listed after every named course.
        exams.add(new Exam(null, at(today.plusDays(30), 9), "مذاكرة", ""));
        fragment.showExams(exams);

        assertEquals(View.GONE, view(R.id.linear_test_noconnection).getVisibility());
        // The courses were given in a different order, so the list follows a fixed subject order
        // rather than the order of arrival.
        assertEquals(List.of("الرياضيات", "فيزياء", "كيمياء", "كيمياء عضوية", "علوم", "عربي", "انكليزي", "فرنسي",
                "التربية الوطنية", "ديانة", "تاريخ", "جغرافيا", ""), courses());
        assertEquals(1, children("").size());
        // Each exam only under its own course, though one course name contains the other.
        assertEquals(1, children("كيمياء عضوية").size());
        String date = String.format("%d/%02d/%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        List<String> maths = children("الرياضيات");
        assertEquals(4, maths.size());
        // Rows keep the order they were given in, not date order: the 30-day exam added first
        // stays first, and yesterday's exam stays last.
        assertTrue(maths.get(0).endsWith(" | 30 يوم | "));
        assertEquals("امتحان | " + date + " | اليوم | الوحدة الثانية", maths.get(1));
        // Null details end the row in " | ", just as empty details do.
        assertTrue(maths.get(2), maths.get(2).startsWith("سبر | ") && maths.get(2).endsWith(" | 1 يوم | "));
        assertTrue(maths.get(3), maths.get(3).endsWith(" | ✓ | "));

        // Midnight today gives 0, 23:00 tomorrow gives 1, and midnight yesterday gives -1.
        assertEquals(0, fragment.daysUntil(at(today, 0)));
        assertEquals(1, fragment.daysUntil(at(today.plusDays(1), 23)));
        assertEquals(-1, fragment.daysUntil(at(today.minusDays(1), 0)));

        // A list that can't be built (a reply without a body) still stops the spinner.
        SwipeRefreshLayout swipe = view(R.id.swiperefresh_test_content);
        // The spinner is turned on first, so the test can see that a null list turns it off.
        swipe.setRefreshing(true);
        fragment.showExams(null);
        assertFalse(swipe.isRefreshing());
    }
}
