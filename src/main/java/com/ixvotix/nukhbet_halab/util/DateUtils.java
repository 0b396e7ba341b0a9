package com.ixvotix.nukhbet_halab.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the default time zone, plus the app's uncached image loading.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Loads a drawable into the view with Glide, skipping both the memory and the disk cache.
     */
    public static void loadImageNoCache(Context context, ImageView view, int drawableRes) {
        Glide.with(context)
                .load(drawableRes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(view);
    }

    public static Date now() {
        return new Date();
    }

    public static Date fromMillis(long millis) {
        return new Date(millis);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Date addMinutes(Long millis, int minutes) {
        // The L makes the product long, so large minute counts cannot overflow int; e.g. 90
        // minutes adds 5,400,000 ms. A null millis throws on unboxing.
        return new Date(millis + minutes * 60_000L);
    }

    /**
     * The time of day of millis (hour, minute, second, ms) on today's date.
     */
    public static Date withTodayDate(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Only the time fields are copied; year, month and day stay today's. Example: 08:15 of any
        // date becomes 08:15 today.
        today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, time.get(Calendar.SECOND));
        today.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
        return today.getTime();
    }

    /**
     * Calendar.DAY_OF_WEEK: 1 for Sunday up to 7 for Saturday.
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * For example "2024/03/09".
     */
    public static String formatDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread safe; Locale.ENGLISH
        // keeps Latin digits whatever the default locale.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(date);
    }

    /**
     * For example "09:30 AM".
     */
    public static String formatTime(Date date) {
        // hh is the 12-hour clock, 01 to 12; a gives AM or PM in English.
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
    }
}
