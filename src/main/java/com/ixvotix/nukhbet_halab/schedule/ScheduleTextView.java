package com.ixvotix.nukhbet_halab.schedule;

import android.content.Context;

import com.ixvotix.nukhbet_halab.tooltips.ToolTipView;

import me.grantland.widget.AutofitTextView;

/**
 * Each lecture cell keeps its start and end x in the day row and its tooltip state, so click
 * handling can find the cell again.
 */
public class ScheduleTextView extends AutofitTextView {

    public int endX;
    public int startX;

    public String tooltipText;
    public String label;
    public boolean selected;

    /**
     * Stays null until a tooltip is attached.
     */
    public ToolTipView tooltip = null;

    public ScheduleTextView(Context context) {
        super(context);
    }
}
