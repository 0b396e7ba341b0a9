/*
 * Builds one chat-bubble row per message for the messages screen. The constructor keeps the
 * activity, the message list and two loaded fonts. getView inflates a fresh row for the given
 * index and formats the message date as a year-month-day string. It then shows the white bubble
 * for admin messages or the purple bubble for all others, hiding the other one. The fragment calls
 * getView directly for each index and adds the returned rows to a table itself.
 */
package com.ixvotix.nukhbet_halab.messages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MessagesAdapter extends ArrayAdapter<String> {

    /**
     * Read by index in getView; the field holds the reference that was passed in, so it is the
     * caller's own list.
     */
    private List<Message> messages;
    private Activity activity;

    private Typeface bodyFont;
    private Typeface headingFont;

    public MessagesAdapter(Activity activity, List<Message> messages) {
        super(activity, R.layout.fragment_messages);
        this.activity = activity;
        this.messages = messages;
        // Both fonts are loaded once here and reused for every row: the heading font for message
        // text and the body font for dates.
        this.headingFont = ResourcesCompat.getFont(this.activity, R.font.el_messiri_regular);
        this.bodyFont = ResourcesCompat.getFont(this.activity, R.font.cairo_regular);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, and the view argument is not used, so every index gets its
        // own independent row.
        View rootView = inflater.inflate(R.layout.fragment_messages_container, null, false);

        TextView purpleText = rootView.findViewById(R.id.txtv_messages_purple_text);
        purpleText.setText(messages.get(position).content);

        rootView.findViewById(R.id.linear_messages_white).setBackgroundResource(R.drawable.gray);
        rootView.findViewById(R.id.linear_messages_purple).setBackgroundResource(R.drawable.blue);

        // The message date is taken as milliseconds since the epoch, as Date(long) expects; for
        // example, 0 formats as 1970-01-01 in a UTC zone.
        Date netDate = new Date(messages.get(position).date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Dates are formatted in the phone's zone, so the day shown is the local day.
        sdf.setTimeZone(TimeZone.getDefault()); // give a timezone reference for formatting
        String formattedDate = sdf.format(netDate);

        // Exactly one of the two containers is visible per row: white for admin messages, purple
        // for everything else.
        if (messages.get(position).fromAdmin) {
            rootView.findViewById(R.id.linear_messages_white).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.linear_messages_purple).setVisibility(View.GONE);

            ((TextView) rootView.findViewById(R.id.txtv_messages_white_date)).setTypeface(bodyFont);
            ((TextView) rootView.findViewById(R.id.txtv_messages_white_date)).setText(formattedDate);

            ((TextView) rootView.findViewById(R.id.txtv_messages_white_text)).setTypeface(headingFont);
            ((TextView) rootView.findViewById(R.id.txtv_messages_white_text)).setText(messages.get(position).content + "\n");
        } else {
            // In both branches the text gets a trailing newline, which adds an empty line under
            // the content inside the bubble.
            rootView.findViewById(R.id.linear_messages_white).setVisibility(View.GONE);
            rootView.findViewById(R.id.linear_messages_purple).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.txtv_messages_purple_date)).setTypeface(bodyFont);
            ((TextView) rootView.findViewById(R.id.txtv_messages_purple_date)).setText(formattedDate);

            ((TextView) rootView.findViewById(R.id.txtv_messages_purple_text)).setTypeface(headingFont);
            ((TextView) rootView.findViewById(R.id.txtv_messages_purple_text)).setText(messages.get(position).content + "\n");
        }
        return rootView;
    }
}
