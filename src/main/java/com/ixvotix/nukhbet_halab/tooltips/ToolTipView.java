package com.ixvotix.nukhbet_halab.tooltips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * A tooltip bubble: the config's text on a rounded background of its colour. A tap tells the
 * listener and removes the bubble.
 */
public class ToolTipView extends TextView {

    public interface OnToolTipClickListener {
        void onToolTipClicked(ToolTipView view);
    }

    private OnToolTipClickListener listener;

    public ToolTipView(Context context, ToolTipConfig config) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 8dp in pixels; at density 2 that is 16px at the sides and 8px above and below.
        int padding = Math.round(8 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(config.getColor());
        // 6dp, converted to pixels like the padding.
        background.setCornerRadius(6 * density);
        setBackground(background);

        setText(config.getText());
        setTextColor(config.getTextColor());
        setGravity(Gravity.CENTER);
        setPadding(padding, padding / 2, padding, padding / 2);

        setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolTipClicked(this);
            }
            // Removed only after the listener runs, so the listener still sees the bubble
            // attached.
            remove();
        });
    }

    public void setOnToolTipViewClickedListener(OnToolTipClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the bubble from its parent; does nothing when it is already removed.
     */
    public void remove() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
