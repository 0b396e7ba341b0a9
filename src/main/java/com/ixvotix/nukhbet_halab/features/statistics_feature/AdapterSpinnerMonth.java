/*
 * Adapts a list of Month objects to a spinner and shows each entry as its month name followed by
 * its year. The closed spinner uses one layout through getView, and the open list uses another
 * through getDropDownView. setMonths swaps in a new list and tells the spinner to redraw.
 */
package com.ixvotix.nukhbet_halab.features.statistics_feature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvotix.nukhbet_halab.R;

import java.util.List;
import java.util.Locale;

public class AdapterSpinnerMonth extends BaseAdapter {

    private Context context;
    /**
     * This field holds the caller's list by reference. The fragment passes its own list here and
     * later hands the same list to setMonths, so both sides read one list.
     */
    private List<Month> months;

    public AdapterSpinnerMonth(Context context, List<Month> months) {
        this.context = context;
        this.months = months;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh layout with no parent and does not reuse convertView. For
        // example, a month named M in year 2019 shows as "M 2019".
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.item_spinner_month_open, null);
        TextView txtSpinnerMonthOpen = view.findViewById(R.id.txtSpinnerMonthOpen);
        txtSpinnerMonthOpen.setText(String.format(Locale.getDefault(), "%s %s",months.get(position).getMonth(),months.get(position).getYear()));
        return view;
    }

    @Override
    public Object getItem(int position) {
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_spinner_month_close, null);
        TextView txtSpinnerMonthClose = view.findViewById(R.id.txtSpinnerMonthClose);
        txtSpinnerMonthClose.setText(String.format(Locale.getDefault(), "%s %s",months.get(position).getMonth(),months.get(position).getYear()));
        return view;
    }


    /**
     * Replaces the whole list, then notifyDataSetChanged makes the spinner call getCount and
     * getView again with the new entries.
     */
    public void setMonths(List<Month> months) {
        this.months = months;
        notifyDataSetChanged();
    }
}
