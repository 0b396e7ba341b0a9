/*
 * Draws a weekly lecture timetable as seven horizontal day rows inside a horizontal scroll view,
 * with one positioned text view per lecture, and marks today and the current time. onCreateView
 * binds the views, computes the x offset of the current time and scrolls to it once the first
 * layout is done, then starts a SchedulePresenter. showSchedules, the ScheduleView callback that
 * receives the loaded list, passes each schedule to addLecture and then calls updateActiveLine.
 * addLecture turns a start time and a duration into a pixel left margin and width with
 * computeStartX and computeWidth, which add the fixed dp gaps between quarter-hour slots, and it
 * flags a lecture that overlaps earlier ones on the same day. The seven per-day lists are the
 * shared state: overlap checks, tooltip toggling on tap, tooltip hiding on scroll and the
 * current-time bar all read them. bindViews must run before any lecture is added, because
 * addLecture writes into the rows it looks up.
 */
package com.ixvotix.nukhbet_halab.schedule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.base.BaseFragment;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.ixvotix.nukhbet_halab.util.UiUtils;
import com.ixvotix.nukhbet_halab.model.Schedule;
import com.ixvotix.nukhbet_halab.tooltips.ToolTipConfig;
import com.ixvotix.nukhbet_halab.tooltips.ToolTipRelativeLayout;
import com.ixvotix.nukhbet_halab.tooltips.ToolTipView;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the ScheduleView that receives loaded schedules or a load error, and as the one click
 * listener attached to every lecture view it creates.
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener, ScheduleView {

    //View
    private View rootView;
    /**
     * Holds all day rows side by side. It is scrolled to the current time once after the first
     * layout, and a touch on it attaches the scroll listener that hides tooltips.
     */
    private HorizontalScrollView scheduleScroll;
    /**
     * Container that shows lecture tooltips; toggleTooltip shows none while it is null.
     */
    private ToolTipRelativeLayout tooltipLayout;
    /**
     * One bar per day. getDayLine picks today's bar, and updateActiveLine stretches it from the
     * start of the running lecture to the current time.
     */
    private View saturdayLine, sundayLine, mondayLine;
    private View tuesdayLine, wednesdayLine, thursdayLine, fridayLine;
    /**
     * currentTimeLine gets the same margin and width as today's day bar; activeLine is moved under
     * whichever lecture was tapped last.
     */
    private View currentTimeLine, activeLine;
    /**
     * Day rows that receive the lecture views; onClick compares a tapped view's parent with them
     * to decide which day label to color.
     */
    private RelativeLayout saturdayLayout, sundayLayout, mondayLayout;
    private RelativeLayout tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout;
    /**
     * Order matters: bindViews fills dayTextViews[i] from entry i, so the first seven ids are the
     * day labels Saturday to Friday, which onClick indexes 0 to 6.
     */
    private int[] dayTextIds = {R.id.txtv_schedule_saturday, R.id.txtv_schedule_sunday, R.id.txtv_schedule_monday, R.id.txtv_schedule_tuesday,
                                R.id.txtv_schedule_wednesday, R.id.txtv_schedule_thursday, R.id.txtv_schedule_friday, R.id.txtv_schedule_eight, R.id.txtv_schedule_nine,
                                R.id.txtv_schedule_ten, R.id.txtv_schedule_eleven, R.id.txtv_schedule_twelve, R.id.txtv_schedule_onepm, R.id.txtv_schedule_twopm,
                                R.id.txtv_schedule_threepm, R.id.txtv_schedule_fourpm, R.id.txtv_schedule_fivepm, R.id.txtv_schedule_sixpm, R.id.txtv_schedule_sevenpm,
                                R.id.txtv_schedule_eightpm, R.id.txtv_schedule_ninepm, R.id.txtv_schedule_tenpm};
    private TextView saturdayText, sundayText, mondayText;

    private TextView tuesdayText, wednesdayText, thursdayText, fridayText;
    private TextView elevenPmText, twelvePmText;
    /**
     * Built from the label fields while they are still null, so it starts as nine null slots and
     * later assignments to those fields do not reach it; bindViews fills the slots from the first
     * nine entries of dayTextIds.
     */
    private TextView[] dayTextViews = {saturdayText, sundayText, mondayText, tuesdayText, wednesdayText, thursdayText,
                                       fridayText, elevenPmText, twelvePmText};

    //Current time x offset
    private float scrollOffset;

    //Lists
    private ArrayList<ScheduleTextView> saturdayLectures = new ArrayList<ScheduleTextView>();
    /**
     * Each day list, like the Saturday one above, keeps that day's lecture views in the order they
     * were added; a view's 1-based position forms its id, and overlap checks, tooltip toggling and
     * hiding, and the current-time bar all walk these lists.
     */
    private ArrayList<ScheduleTextView> sundayLectures = new ArrayList<ScheduleTextView>();
    private ArrayList<ScheduleTextView> mondayLectures = new ArrayList<ScheduleTextView>();
    private ArrayList<ScheduleTextView> tuesdayLectures = new ArrayList<ScheduleTextView>();
    private ArrayList<ScheduleTextView> wednesdayLectures = new ArrayList<ScheduleTextView>();
    private ArrayList<ScheduleTextView> thursdayLectures = new ArrayList<ScheduleTextView>();
    private ArrayList<ScheduleTextView> fridayLectures = new ArrayList<ScheduleTextView>();

    public ScheduleFragment() {
        // Required empty public constructor
    }

    /*
    takes lecture details, beginning and duration and adds the lecture to the row of its day
     */
    private void addLecture(String lectureName, String hallName, String teacherName, int day, long beginningDate, int duration) {

        // A new view for every call; its text size is picked below from the name length and from
        // whether the lecture lasts more than 45 minutes.
        ScheduleTextView lectureText = new ScheduleTextView(getActivity());
        // The length buckets are 1–5, 6–10, 11–15 and over 15, each split at 45 minutes. For
        // example, "Math I" (6 characters) for 60 minutes gets size 12 and the text "Math\nI".
        // Every branch puts each word on its own line, and an empty name matches no branch, so it
        // keeps the default size and its spaces.
        if (lectureName.length() > 0 && lectureName.length() <= 5 && duration > 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(17);
        } else if (lectureName.length() > 0 && lectureName.length() <= 5 && duration <= 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(10);
        } else if (5 < lectureName.length() && lectureName.length() <= 10 && duration > 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(12);
        } else if (5 < lectureName.length() && lectureName.length() <= 10 && duration <= 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(10);
        } else if (10 < lectureName.length() && lectureName.length() <= 15 && duration <= 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(10);
        } else if (10 < lectureName.length() && lectureName.length() <= 15 && duration > 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(13);
        } else if (lectureName.length() > 15 && duration <= 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(9);
        } else if (lectureName.length() > 15 && duration > 45) {
            if (lectureName.contains(" "))
                lectureName = lectureName.replaceAll(" ", "\n");
            lectureText.setTextSize(12);
        }
        lectureText.setText(lectureName);
        // The teacher name and the multi-line label are stored on the view for the tooltip that
        // toggleTooltip builds on tap.
        lectureText.tooltipText = teacherName;
        lectureText.label = lectureName;
        // Stops the view from wrapping, so the only line breaks are the newlines inserted above.
        lectureText.setHorizontallyScrolling(true);
        lectureText.setOnClickListener(this);
        lectureText.setTextColor(getResources().getColor(R.color.blue));
        lectureText.setGravity(Gravity.CENTER);
        lectureText.setBackground(getResources().getDrawable(R.drawable.day_shape));
        // The font is loaded from assets again for every lecture.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DROIDSANSARABIC.TTF");
        lectureText.setTypeface(type);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(beginningDate);
        // Calendar.HOUR is the 12-hour field, 0 to 11, so noon to 12:59 PM arrives as 0 with AM_PM
        // set to PM; computeStartX tells the two halves of the day apart by the AM flag.
        int hour = c.get(Calendar.HOUR);
        int minutes = c.get(Calendar.MINUTE);
        boolean isAm = false;
        if (c.get(Calendar.AM_PM) == Calendar.AM)
            isAm = true;

        //Get start x
        float startX = computeStartX(hour, minutes, isAm);
        //Get width
        int width = computeWidth(minutes, duration);

        // Full row height; the width is the pixel span computed from the start minute and the
        // duration.
        RelativeLayout.LayoutParams lectureParam = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Aligned to the row's left edge, leftMargin is measured from there, so startX is an
        // absolute position within the day row.
        lectureParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lectureParam.leftMargin = (int) startX;
        // Pixel positions within the day row; markOverlaps and updateActiveLine compare them.
        lectureText.startX = (int) startX;
        // computeWidth is called again with the same arguments, so endX - startX can
        // differ from the int width above only by the earlier (int) truncation of startX.
        lectureText.endX = (int) startX + computeWidth(minutes, duration);
        // Layout margins are raw pixels, so these 4 px are not scaled by density.
        lectureParam.topMargin = 4;
        lectureParam.bottomMargin = 4;

        //Mark the textview if it overlaps lectures of the same day
        switch (day) {
            // Schedule days run from 1 = Saturday to 7 = Friday, unlike Calendar.DAY_OF_WEEK,
            // where 1 is Sunday. This check runs before the view joins its list, so the view is
            // compared only with lectures added earlier that day.
            case 1:
                markOverlaps(saturdayLectures, lectureText);
                Log.d("day", "" + day);
                break;

            case 2:
                markOverlaps(sundayLectures, lectureText);
                Log.d("day", "" + day);
                break;

            case 3:
                markOverlaps(mondayLectures, lectureText);
                Log.d("day", "" + day);
                break;

            case 4:
                markOverlaps(tuesdayLectures, lectureText);
                Log.d("day", "" + day);
                break;

            case 5:
                markOverlaps(wednesdayLectures, lectureText);
                Log.d("day", "" + day);
                break;

            case 6:
                markOverlaps(thursdayLectures, lectureText);
                Log.d("day", "" + day);
                break;

            case 7:
                markOverlaps(fridayLectures, lectureText);
                Log.d("day", "" + day);
                break;
            // A day outside 1 to 7 is not checked here and is not added to any list or row below,
            // so the view is dropped.
            default:
                break;

        }

        //Add textview to lectures list of the corresponding day
        switch (day) {
            // The id is the day digit followed by the list size after adding: the third Saturday
            // lecture gets 13 and the tenth gets 110. toggleTooltip and onClick find the tapped
            // lecture by this id.
            case 1:
                saturdayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("1" + saturdayLectures.size()));
                saturdayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;

            case 2:
                sundayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("2" + sundayLectures.size()));
                sundayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;

            case 3:
                mondayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("3" + mondayLectures.size()));
                mondayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;

            case 4:
                tuesdayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("4" + tuesdayLectures.size()));
                tuesdayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;

            case 5:
                wednesdayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("5" + wednesdayLectures.size()));
                wednesdayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;

            case 6:
                thursdayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("6" + thursdayLectures.size()));
                thursdayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;

            case 7:
                fridayLectures.add(lectureText);
                //Set Unique ID
                lectureText.setId(Integer.parseInt("7" + fridayLectures.size()));
                fridayLayout.addView(lectureText, lectureParam);
                Log.d("day", "" + day);
                break;
            default:
                break;
        }

    }

    /**
     * Built with the root view so that the listener can remove itself from that root's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(final View rootView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                // The listener removes itself on its first call, so the jump to the current time
                // happens only once, after the first layout, when the scroll content has a size to
                // scroll into. Releases before Jelly Bean use the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    obs.removeOnGlobalLayoutListener(this);
                }
                // scrollOffset must already have been set by onCreateView.
                scheduleScroll.scrollBy((int) scrollOffset, 0);
            }
        };
    }

    private ViewTreeObserver.OnScrollChangedListener createScrollListener() {
        return new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any horizontal movement hides every open tooltip on all seven days.
                refreshTooltips();
            }
        };
    }

    /**
     * The scroll listener is attached lazily on the first touch. It is attached again to a fresh
     * observer whenever the held one has stopped being alive, because a dead ViewTreeObserver no
     * longer delivers callbacks, nor takes a listener off: it throws on any change.
     */
    private View.OnTouchListener createTouchListener(final ViewTreeObserver.OnScrollChangedListener listener) {
        return new View.OnTouchListener() {

            // The observer that this listener last added the scroll listener to.
            private ViewTreeObserver observer;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (observer == null || !observer.isAlive()) {
                    observer = scheduleScroll.getViewTreeObserver();
                    observer.addOnScrollChangedListener(listener);
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        };
    }

    /*
    Takes lecture start time and returns its x location
     */
    private float computeStartX(int hour, int minutes, boolean isAm) {
        float x;
        // x is the number of minutes after 07:00: 08:00 AM (HOUR 8, AM) gives 60, and 1:15 PM
        // (HOUR 1, PM) gives (1 + 5) * 60 + 15 = 375.
        if (isAm || hour == 12) {
            hour = hour - 7;
            x = hour * 60 + minutes;
        } else {
            hour += 5;
            x = hour * 60 + minutes;
        }
        // Whole quarter hours since 07:00; 08:00 gives row 4.
        int row = (int) x / 15;
        // The loop below visits gap indices 1 to row + 1. Even indices are 2 dp gaps at quarter
        // past and quarter to, indices 3, 7, 11 and so on are 3 dp gaps at half hours, and indices
        // 1, 5, 9 and so on are 4 dp gaps at whole hours, making 11 dp per hour. For 08:00, i =
        // 1..5 gives two 4 dp gaps, one 3 dp gap and two 2 dp gaps.
        int paddingMediumCount = 0;
        int paddingLargeCount = 0;
        int paddingSmallCount = 0;
        //Compute padding width
        for (int i = 1; i <= row + 1; i++)
            if (isEvenSlot(i))
                paddingSmallCount++;
            else if (isLongSlot(i))
                paddingLargeCount++;
            else
                paddingMediumCount++;

        //Convert to pixels
        int add = 0;
        int paddingLarge = 4;
        int paddingMedium = 3;
        int paddingSmall = 2;
        int slotLarge = 15;
        // Each count is paired with a size by gap index, not by its name: the count for i ≡ 1 uses
        // 4 dp and the count for i ≡ 3 uses 3 dp. For 08:00 this is 4*2 + 3*1 + 2*2 = 15, so the
        // lecture starts at dpToPx(60 + 15), which is 75 dp.
        add += paddingLarge * paddingMediumCount + paddingMedium * paddingLargeCount + paddingSmall * paddingSmallCount;
        //Rounding the error when converting to pixels
        float carry = 0;
        // For each counted gap, and for each of the row quarter-hour slots, this adds the
        // difference between the rounded and the exact pixel size. If dpToPx(3) were 4.5, each 3
        // dp gap would add 0.5 px.
        carry += (Math.round(UiUtils.dpToPx(paddingLarge)) - UiUtils.dpToPx(paddingLarge)) * paddingMediumCount;
        carry += (Math.round(UiUtils.dpToPx(paddingMedium)) - UiUtils.dpToPx(paddingMedium)) * paddingLargeCount;
        carry += (Math.round(UiUtils.dpToPx(paddingSmall)) - UiUtils.dpToPx(paddingSmall)) * paddingSmallCount;
        carry += (Math.round(UiUtils.dpToPx(slotLarge)) - UiUtils.dpToPx(slotLarge)) * row;

        //return start x location including the rounding carry
        return UiUtils.dpToPx((int) (x + add)) + carry;
    }

    /*
    Takes lecture duration and returns it x width
     */
    private int computeWidth(int minutes, int lectureDuration) {
        int width;
        // Quarter hours in the lecture, truncated: a 50-minute lecture gives 3. A lecture shorter
        // than 15 minutes counts no gaps and is dpToPx(duration) wide.
        int row = lectureDuration / 15;

        int paddingSmallCount = 0, paddingLargeCount = 0, paddingMediumCount = 0;
        //Compute padding width
        if (minutes >= 0 && minutes < 15) {
            // Only the gaps inside the lecture are counted. The start index moves up by one for
            // each quarter of the hour in which the lecture begins, which keeps the gap pattern of
            // computeStartX in phase. For 08:00 and 60 minutes, i = 2..4 gives 2 + 3 + 2 = 7 dp,
            // so the width is 67 dp and the lecture ends at 75 + 67 = 142 dp, one 4 dp gap before
            // a 09:00 lecture at 146 dp.
            for (int i = 2; i <= (row); i++)
                if (isEvenSlot(i))
                    paddingSmallCount++;
                else if (isLongSlot(i))
                    paddingMediumCount++;
                else
                    paddingLargeCount++;
        } else if (minutes >= 15 && minutes < 30) {
            for (int i = 3; i <= (row + 1); i++)
                if (isEvenSlot(i))
                    paddingSmallCount++;
                else if (isLongSlot(i))
                    paddingMediumCount++;
                else
                    paddingLargeCount++;
        } else if (minutes >= 30 && minutes < 45) {
            for (int i = 4; i <= (row + 2); i++)
                if (isEvenSlot(i))
                    paddingSmallCount++;
                else if (isLongSlot(i))
                    paddingMediumCount++;
                else
                    paddingLargeCount++;
        } else {
            // A lecture that starts at :45 or later begins the pattern at index 1: 08:45 for 30
            // minutes counts only i = 1, the 4 dp gap at 09:00.
            for (int i = 1; i < (row); i++)
                if (isEvenSlot(i))
                    paddingSmallCount++;
                else if (isLongSlot(i))
                    paddingMediumCount++;
                else
                    paddingLargeCount++;
        }

        //Compute width with padding
        int add = 0;
        int paddingLarge = 4;
        int paddingMedium = 3;
        int paddingSmall = 2;
        int slotLarge = 15;
        // Here the counters are named after the sizes they multiply, unlike in computeStartX; the
        // gap sizes per index are the same.
        add += paddingLarge * paddingLargeCount + paddingMedium * paddingMediumCount + paddingSmall * paddingSmallCount;

        //Rounding the error when converting to pixels
        float carry = 0;
        carry += (Math.round(UiUtils.dpToPx(paddingLarge)) - UiUtils.dpToPx(paddingLarge)) * paddingLargeCount;
        carry += (Math.round(UiUtils.dpToPx(paddingMedium)) - UiUtils.dpToPx(paddingMedium)) * paddingMediumCount;
        carry += (Math.round(UiUtils.dpToPx(paddingSmall)) - UiUtils.dpToPx(paddingSmall)) * paddingSmallCount;
        carry += (Math.round(UiUtils.dpToPx(slotLarge)) - UiUtils.dpToPx(slotLarge)) * row;

        //return width including the rounding carry
        width = (int) (UiUtils.dpToPx(lectureDuration + add) + carry);
        return width;
    }

    /*
    Returns the x offset of the current time
     */

    private float computeScrollOffset(Calendar c) {
        // Same arithmetic as computeStartX but with the origin at 08:00, so the result equals
        // computeStartX for one hour earlier: at 10:00 it returns the x of a lecture that starts
        // at 09:00.
        float x;
        int hour = c.get(Calendar.HOUR);
        int minutes = c.get(Calendar.MINUTE);
        // Times before 08:00 give a negative x and a negative row, so the gap loop adds nothing.
        if (c.get(Calendar.AM_PM) == Calendar.AM) {
            hour = hour - 8;
            x = hour * 60 + minutes;
        } else {
            // Noon arrives as HOUR 0 with PM, which gives 4 hours after 08:00.
            hour = hour + 4;
            x = hour * 60 + minutes;
        }

        int row = (int) x / 15;
        int paddingMediumCount = 0;
        int paddingLargeCount = 0;
        int paddingSmallCount = 0;
        //Compute padding width
        for (int i = 1; i <= row + 1; i++)
            if (isEvenSlot(i))
                paddingSmallCount++;
            else if (isLongSlot(i))
                paddingLargeCount++;
            else
                paddingMediumCount++;

        //Convert to pixels
        int add = 0;
        int paddingLarge = 4;
        int paddingMedium = 3;
        int paddingSmall = 2;
        int slotLarge = 15;
        add += paddingLarge * paddingMediumCount + paddingMedium * paddingLargeCount + paddingSmall * paddingSmallCount;
        //Rounding the error when converting to pixels
        float carry = 0;
        carry += (Math.round(UiUtils.dpToPx(paddingLarge)) - UiUtils.dpToPx(paddingLarge)) * paddingMediumCount;
        carry += (Math.round(UiUtils.dpToPx(paddingMedium)) - UiUtils.dpToPx(paddingMedium)) * paddingLargeCount;
        carry += (Math.round(UiUtils.dpToPx(paddingSmall)) - UiUtils.dpToPx(paddingSmall)) * paddingSmallCount;
        carry += (Math.round(UiUtils.dpToPx(slotLarge)) - UiUtils.dpToPx(slotLarge)) * row;

        //return current time x location including the rounding carry
        return UiUtils.dpToPx((int) (x + add)) + carry;
    }

    private View getDayLine(Calendar c) {
        // Calendar.DAY_OF_WEEK is always one of the seven cases, so a real Calendar never reaches
        // the null default.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                return saturdayLine;
            case Calendar.SUNDAY:
                return sundayLine;
            case Calendar.MONDAY:
                return mondayLine;
            case Calendar.TUESDAY:
                return tuesdayLine;
            case Calendar.WEDNESDAY:
                return wednesdayLine;
            case Calendar.THURSDAY:
                return thursdayLine;
            case Calendar.FRIDAY:
                return fridayLine;
            default:
                return null;
        }

    }

    private ArrayList<ScheduleTextView> getDayLectures(Calendar c) {
        // Same day mapping as getDayLine, but for the lecture lists; updateActiveLine iterates the
        // result.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                return saturdayLectures;
            case Calendar.SUNDAY:
                return sundayLectures;
            case Calendar.MONDAY:
                return mondayLectures;
            case Calendar.TUESDAY:
                return tuesdayLectures;
            case Calendar.WEDNESDAY:
                return wednesdayLectures;
            case Calendar.THURSDAY:
                return thursdayLectures;
            case Calendar.FRIDAY:
                return fridayLectures;
            default:
                return null;
        }
    }

    /**
     * Only text, colors and origin are set here; the anchor view is supplied when the tooltip is
     * shown.
     */
    private ToolTipConfig createToolTip(String text) {
        ToolTipConfig config = new ToolTipConfig();
        config.setText(text);
        config.setColor(getResources().getColor(R.color.lecture_tooltip_backround));
        config.setOrigin(ToolTipConfig.Origin.FROM_MASTER_VIEW);
        config.setTextColor(getResources().getColor(R.color.lecture_tooltip_text));
        return config;
    }

    private void bindViews(View root) {

        // Every other method uses these fields, so this lookup must come first in onCreateView and
        // before any lecture arrives.
        scheduleScroll = root.findViewById(R.id.scroll_schedule_horizontal);
        tooltipLayout = root.findViewById(R.id.tooltiprelativelayout_schedule_tooltip);

        // Initialize view
        saturdayLine = root.findViewById(R.id.v_schedule_currentlecture_satline);
        sundayLine = root.findViewById(R.id.v_schedule_currentlecture_sunline);
        mondayLine = root.findViewById(R.id.v_schedule_currentlecture_monline);
        tuesdayLine = root.findViewById(R.id.v_schedule_currentlecture_tueline);
        wednesdayLine = root.findViewById(R.id.v_schedule_currentlecture_wedline);
        thursdayLine = root.findViewById(R.id.v_schedule_currentlecture_thuline);
        fridayLine = root.findViewById(R.id.v_schedule_currentlecture_friline);
        currentTimeLine = root.findViewById(R.id.v_schedule_currentlecture_currenttime);
        activeLine = root.findViewById(R.id.v_schedule_currentlecture_activeline);

        saturdayLayout = root.findViewById(R.id.relativelayout_schedule_saturday);
        sundayLayout = root.findViewById(R.id.relativelayout_schedule_sunday);
        mondayLayout = root.findViewById(R.id.relativelayout_schedule_monday);
        tuesdayLayout = root.findViewById(R.id.relativelayout_schedule_tuesday);
        wednesdayLayout = root.findViewById(R.id.relativelayout_schedule_wednesday);
        thursdayLayout = root.findViewById(R.id.relativelayout_schedule_thursday);
        fridayLayout = root.findViewById(R.id.relativelayout_schedule_friday);

        saturdayText = root.findViewById(R.id.txtv_schedule_saturday);
        sundayText = root.findViewById(R.id.txtv_schedule_sunday);
        mondayText = root.findViewById(R.id.txtv_schedule_monday);
        tuesdayText = root.findViewById(R.id.txtv_schedule_tuesday);
        wednesdayText = root.findViewById(R.id.txtv_schedule_wednesday);
        thursdayText = root.findViewById(R.id.txtv_schedule_thursday);
        fridayText = root.findViewById(R.id.txtv_schedule_friday);
        // The two late-evening labels are looked up only on tablets.
        if (UiUtils.isTablet(getActivity())) {
            elevenPmText = root.findViewById(R.id.txtv_schedule_elevenpm);
            twelvePmText = root.findViewById(R.id.txtv_schedule_twelvepm);
        }
        // Fills the nine label slots. On screens whose system density is 0.75, their text is
        // shrunk to 12 in portrait or 10 in landscape.
        for (int i = 0; i < dayTextViews.length; i++) {
            dayTextViews[i] = root.findViewById(dayTextIds[i]);
            if ((Resources.getSystem().getDisplayMetrics().density == 0.75)) {
                if (i < dayTextViews.length) {
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dayTextViews[i].setTextSize(12);
                    } else {
                        dayTextViews[i].setTextSize(10);
                    }
                }
            }
        }
    }

    private boolean isEvenSlot(int index) {
        // True for every even index; the % 4 test adds no case.
        return ((index % 4) == 0) || ((index % 2) == 0);
    }

    private boolean isLongSlot(int slotIndex) {
        // True for indices 3, 7, 11 and so on, which are the half-hour gaps.
        return (slotIndex + 1) % 4 == 0;
    }

    /*
    Hide all tooltips after horizontal scrolling
     */
    private void refreshTooltips() {
        // Called on every scroll change and goes through all seven days, so no tooltip is left
        // showing.
        hideTooltips(saturdayLectures);
        hideTooltips(sundayLectures);
        hideTooltips(mondayLectures);
        hideTooltips(tuesdayLectures);
        hideTooltips(wednesdayLectures);
        hideTooltips(thursdayLectures);
        hideTooltips(fridayLectures);
    }

    private void onBackClicked(View view) {
        // Pops the back stack of the hosting activity's fragment manager.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void toggleTooltip(View view, final ArrayList<ScheduleTextView> lectures) {
        // Called once per day list for every tap. In the six lists that do not hold the tapped
        // view, every tooltip is removed; in the tapped view's list, the tapped lecture's tooltip
        // is toggled.
        for (int i = 0; i < lectures.size(); i++) {
            if (lectures.get(i).getId() != view.getId()) { //id not match
                if (lectures.get(i).tooltip != null) {
                    lectures.get(i).tooltip.remove();
                    lectures.get(i).tooltip = null;
                }
            } else if (lectures.get(i).tooltip == null) {
                String lecturerName = "";
                // A teacher name that is empty or the literal text "null" leaves the second line
                // blank; otherwise a fixed prefix is put before the name.
                if (lectures.get(i).tooltipText.equals("null") || lectures.get(i).tooltipText.equals(""))
                    lecturerName = "";
                else
                    lecturerName = "\u0623." + lectures.get(i).tooltipText;
                // The tooltip shows the label, which already has one word per line, followed by
                // the teacher line.
                ToolTipConfig config = createToolTip(lectures.get(i).label + "\n" + lecturerName);
                if (tooltipLayout != null) {
                    // Anchored to the view found by the tapped id in the activity. Without a
                    // tooltip layout nothing is shown and the reference stays null.
                    lectures.get(i).tooltip = tooltipLayout.showToolTip(config, getActivity().findViewById(view.getId()));
                    final int position = i;
                    // Tapping the tooltip clears the stored reference only if it still points to
                    // this tooltip, so a newer tooltip on the same lecture is not forgotten; the
                    // next tap on the lecture then opens a new one.
                    lectures.get(i).tooltip.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipClickListener() {
                        @Override
                        public void onToolTipClicked(ToolTipView view) {
                            if (lectures.get(position).tooltip == view) {
                                lectures.get(position).tooltip = null;
                            }
                        }
                    });
                }

            } else {
                // A second tap on a lecture whose tooltip is open closes it.
                lectures.get(i).tooltip.remove();
                lectures.get(i).tooltip = null;
            }
            // Every lecture's background is reset here, to the normal shape or the overlap color
            // according to its selected flag. This wipes the earlier tap highlight before onClick
            // paints the new one.
            if (lectures.get(i).selected == false)
                lectures.get(i).setBackground(getResources().getDrawable(R.drawable.day_shape));
            else {
                // Overlapping lectures get the same 0.7 opacity as in markOverlaps.
                lectures.get(i).setBackgroundColor(getResources().getColor(R.color.lecture_textv_interrupt));
                AlphaAnimation alpha = new AlphaAnimation(0.7f, 0.7f);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                lectures.get(i).startAnimation(alpha);
            }
        }
    }

    private void hideTooltips(ArrayList<ScheduleTextView> lectures) {
        // Removes each open tooltip and drops the reference, so the next tap opens a new tooltip.
        int size = lectures.size();
        for (int i = 0; i < size; i++) {
            if (lectures.get(i).tooltip != null) {
                lectures.get(i).tooltip.remove();
                lectures.get(i).tooltip = null;
            }
        }
    }

    /**
     * Greys the label of the calendar's day of the week.
     */
    private void resetDayColors(Calendar calendar) {
        // Only today's label is changed; the other labels keep whatever color they already have.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Activity activity = getActivity();
        // Skipped when the fragment is not attached to an activity.
        if (activity != null) {
            switch (dayOfWeek) {
                case Calendar.SATURDAY:
                    saturdayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
                case Calendar.SUNDAY:
                    sundayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
                case Calendar.MONDAY:
                    mondayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
                case Calendar.TUESDAY:
                    tuesdayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
                case Calendar.WEDNESDAY:
                    wednesdayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
                case Calendar.THURSDAY:
                    thursdayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
                case Calendar.FRIDAY:
                    fridayText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                    break;
            }
        }
    }

    /**
     * compare two lecture then mark lectures that interrupt each other
     * with different background color
     */
    private void markOverlaps(ArrayList<ScheduleTextView> array, ScheduleTextView scheduleTextView) {
        // Compares the new view with each lecture already in the day list. Only the new view is
        // flagged; the earlier lecture keeps its state.
        for (int i = 0; i < array.size(); i++) {
            // Two spans overlap when each starts before the other ends. Because the comparisons
            // are strict, a lecture ending at 142 and one starting at 142 are not marked.
            if ((scheduleTextView.startX < array.get(i).endX) && (scheduleTextView.endX > array.get(i).startX)) {
                // toggleTooltip later reads this flag to restore the overlap color.
                scheduleTextView.selected = true;
                scheduleTextView.setBackgroundColor(getResources().getColor(R.color.lecture_textv_interrupt));
                // A zero-length animation that is held after it ends keeps the view at 0.7
                // opacity.
                AlphaAnimation alpha = new AlphaAnimation(0.7f, 0.7f);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                scheduleTextView.startAnimation(alpha);
            }
        }
    }

    /*
    takes current date time and show horizontal line representing current time on the corresponding day
     */
    private void updateActiveLine(Calendar c, final ArrayList<ScheduleTextView> lectures, View dayLine, View currentTimeLine) {
        // "now" on the lectures' 07:00 origin
        float now = computeStartX(c.get(Calendar.HOUR), c.get(Calendar.MINUTE), c.get(Calendar.AM_PM) == Calendar.AM);
        // For a lecture from 08:00 to 09:00, which starts at 75 dp, and a time of 08:30, now is 90
        // + (4 + 2 + 3 + 2 + 4 + 2 + 3) = 110 dp before the rounding carry, so both bars span 35
        // dp.
        for (int i = 0; i < lectures.size(); i++) {
            ScheduleTextView textView = lectures.get(i);
            // A lecture matches only while it is running. If several contain now, the last one in
            // the list sets the bars; if none does, the bars stay where they were.
            if (now > textView.startX && now < textView.endX) {
                int endX = (int) now;
                // The params are cast, so dayLine and currentTimeLine must sit inside
                // RelativeLayouts.
                RelativeLayout.LayoutParams lectureActiveParam = (RelativeLayout.LayoutParams) dayLine.getLayoutParams();

                int width = endX - textView.startX;
                lectureActiveParam.leftMargin = textView.startX;
                lectureActiveParam.width = width;
                dayLine.setLayoutParams(lectureActiveParam);
                // Raised above its siblings so the bar is drawn on top.
                dayLine.bringToFront();
                AlphaAnimation alpha = new AlphaAnimation(0.6f, 0.6f);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                dayLine.startAnimation(alpha);

                RelativeLayout.LayoutParams ctLineParam = (RelativeLayout.LayoutParams) currentTimeLine.getLayoutParams();

                ctLineParam.leftMargin = textView.startX;
                ctLineParam.width = width;
                currentTimeLine.setLayoutParams(ctLineParam);
                currentTimeLine.startAnimation(alpha);
            }
        }
    }

    /**
     * init status bar layout flags and color
     */
    private void initStatusBar(){
        // Applies the stable-layout flag to the window's decor view and paints the status bar
        // purple.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));
    }

    /**
     * set up toolbar with background image pattern
     * and set the correct title text
     */
    private void initToolbar(){

        TextView toolbarTitleTxtv = rootView.findViewById(R.id.txtToolbarTitle);
        ImageView back = rootView.findViewById(R.id.imgToolbarBack);

        // The back arrow pops this screen off the back stack.
        back.setOnClickListener((view) -> onBackClicked(view));

        toolbarTitleTxtv.setText(getString(R.string.schedual_txtv_actionbar));

        //set pattern bg image
        ImageView patternImg = rootView.findViewById(R.id.imgSchedulePattern);
        DateUtils.loadImageNoCache(getContext(), patternImg, R.drawable.img_background_pattern);
    }

    @Override
    public void onLoadError() {
        // A NullPointerException thrown while showing the offline message is ignored.
        try {
            UiUtils.showToast(getActivity(), "لايوجد اتصال");
        }catch (NullPointerException e){}
    }

    @Override
    public void onClick(View v) {
        // Tooltips are toggled before the highlight below, because toggleTooltip resets every
        // lecture's background.
        toggleTooltip(v, saturdayLectures);
        toggleTooltip(v, sundayLectures);
        toggleTooltip(v, mondayLectures);
        toggleTooltip(v, tuesdayLectures);
        toggleTooltip(v, wednesdayLectures);
        toggleTooltip(v, thursdayLectures);
        toggleTooltip(v, fridayLectures);

        // Resets the seven day labels, indices 0 to 6, before coloring the tapped lecture's day.
        for (int i = 0; i <= 6; i++) {
            dayTextViews[i].setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
        // The view is found again by its id in the activity and cast to TextView; its background
        // gets the active color.
        TextView text = getActivity().findViewById(v.getId());
        text.setBackgroundColor(getActivity().getResources().getColor(R.color.active_lecture));

        // Moves activeLine to the tapped lecture's left edge and width within its row.
        RelativeLayout.LayoutParams activeLineParam = (RelativeLayout.LayoutParams) activeLine.getLayoutParams();
        activeLineParam.setMargins(v.getLeft(), 0, 0, 0);
        activeLineParam.width = v.getWidth();
        activeLine.setLayoutParams(activeLineParam);

        // Any parent other than the first six rows falls through to the last branch and colors the
        // Friday label.
        ViewParent parentLayout = v.getParent();
        if (parentLayout == saturdayLayout)
            dayTextViews[0].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));
        else if (parentLayout == sundayLayout)
            dayTextViews[1].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));
        else if (parentLayout == mondayLayout)
            dayTextViews[2].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));
        else if (parentLayout == tuesdayLayout)
            dayTextViews[3].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));
        else if (parentLayout == wednesdayLayout)
            dayTextViews[4].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));
        else if (parentLayout == thursdayLayout)
            dayTextViews[5].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));
        else
            dayTextViews[6].setTextColor(getActivity().getResources().getColor(R.color.lecture_textv_backround_onclick));

        // Runs last, so when the tapped lecture is on today's row, that day's label ends up grey.
        resetDayColors(Calendar.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        // Binding comes first, because every later step here uses the bound fields.
        bindViews(rootView);

        setActivityStatusBarColor(R.color.purple);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        //call status bar content and color
        initStatusBar();
        //call toolbar content  and background
        initToolbar();


        // Analytics
        AlbayanApplication application = (AlbayanApplication) getActivity().getApplication();
        // Reports a screen view named "schedule" each time the view is created.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("schedule");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // Large screens are locked to landscape.
        if (UiUtils.isLargeScreen(getActivity()))
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The touch listener adds this scroll listener lazily, on the first touch.
        ViewTreeObserver.OnScrollChangedListener onScroll = createScrollListener();
        scheduleScroll.setOnTouchListener(createTouchListener(onScroll));

        Calendar c = Calendar.getInstance();
        // The offset is computed before the layout listener is registered; the listener reads it.
        scrollOffset = computeScrollOffset(c);
        // Greys today's label before any lecture is loaded.
        resetDayColors(c);

        // Fires once the inflated layout has been measured and placed, and reads scrollOffset at
        // that time.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener(rootView));
        // The presenter is given this fragment as its ScheduleView before loading starts.
        SchedulePresenter schedulePresenter = new SchedulePresenter(this, getContext());
        schedulePresenter.loadSchedules();
        return rootView;

    }

    @Override
    public void showSchedules(List<Schedule> schedules) {
        // Lectures are added in list order. That order decides their ids and, of two overlapping
        // lectures, flags the later one.
        for (int i = 0; i < schedules.size(); i++) {
            try {
                String lectureName = schedules.get(i).getLecture_name();
                String hallName = schedules.get(i).getRoom_name();
                String teacherName = schedules.get(i).getTeacher_name();
                int day = schedules.get(i).getDay();
                // A null begin date throws when unboxed into addLecture's long parameter, and a
                // null name in addLecture. The catch below then skips that lecture alone.
                Long lectureBeginningDate = schedules.get(i).getBegin_date();
                int lectureDuration = schedules.get(i).getLecture_duration();
                /*
                we used this method to add lectures to the layout and place them on their proper row/column
                 */
                addLecture(lectureName, hallName, teacherName, day, lectureBeginningDate, lectureDuration);
            } catch (NullPointerException eNull) {
            }
        }
        // Runs after all lectures are placed and uses the time at which the data arrived to lay
        // today's bar over the lecture now running.
        Calendar c = Calendar.getInstance();
        updateActiveLine(c, getDayLectures(c), getDayLine(c), currentTimeLine);
    }
}
